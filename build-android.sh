#!/usr/bin/env bash
# The Android part of the build that Maven can't do by itself (called by pom.xml at generate-sources):
# puts each AAR's classes on the class paths, links the app's and the AARs' resources with Debian's
# aapt into target/app.ap_ (which Robolectric reads), writes the libraries' R classes, and checks
# that the app's own R.java holds the ids aapt gave.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/lstar"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/lstar/res/values"

RES=() PKGS=()
unpack() { # $1: folder of AARs, $2: classes folder
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    local d="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    if [ "$2" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 reads <id name="x"/> only as <item type="id" name="x"/>
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
      RES+=(-S "$d/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$T/aar/compile" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

# android:lStar (API 31) is newer than Debian's framework-res: a second "android" package declares it
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/lstar/res/values/attrs.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -I "$FRAMEWORK" -F "$T/lstar.apk"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FRAMEWORK" -I "$T/lstar.apk" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/app.ap_" 2>&1 | grep -v "entry index" || true
[ -f "$T/app.ap_" ]
# the app keeps its own R.java
rm -f "$T/generated-sources/r/com/milarel/modiresabzdiamond/R.java"

# every id that R.java and aapt both name must agree
python3 - "$T/R.txt" src/main/java/com/milarel/modiresabzdiamond/R.java <<'PY'
import re, sys
aapt = {(t, n): v for t, n, v in re.findall(r"^int (\w+) (\w+) (0x[0-9a-f]+)$", open(sys.argv[1]).read(), re.M)}
own, bad, kind = {}, [], None
for line in open(sys.argv[2]):
    m = re.search(r"class (\w+) \{", line)
    if m: kind = m.group(1)
    m = re.search(r"int (\w+) = (0x[0-9a-f]+);", line)
    if m and (kind, m.group(1)) in aapt and aapt[(kind, m.group(1))] != m.group(2):
        bad.append(f"{kind}.{m.group(1)}: R.java {m.group(2)}, aapt {aapt[(kind, m.group(1))]}")
if bad:
    sys.exit("R.java and aapt disagree:\n" + "\n".join(bad))
PY
# the manifest too, so that the host runs the app at the SDK it targets
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
