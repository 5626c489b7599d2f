// The start (README): MainActivity under Robolectric, which plays the phone, against the
// stand-in server; prints the texts on screen and writes target/screen.png. Not a test.
package stubserver

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class RunApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val scenario = AndroidHost.launch()
        var texts = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        AndroidHost.waitFor(compose, 60_000) {
            val now = AndroidHost.texts(compose)
            if (now != texts) {
                texts = now
                stableSince = System.currentTimeMillis()
            }
            now.isNotEmpty() && System.currentTimeMillis() - stableSince > 2_000
        }
        println("== Texts on screen ==")
        texts.forEach(::println)
        scenario.onActivity { AndroidHost.screenshot(it, File("target/screen.png")) }
        println("== Screen written to target/screen.png ==")
    }
}
