// Stand-in for what Android itself does for the app (not app code): under Robolectric it puts the
// phone in touch mode, gives the app a validated network, binds the app's media session service when
// the MediaController asks for it, and runs the services the app starts (MyDownload). It also starts
// the stand-in server on the port that cms.base.url names.
package stubserver

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.milarel.modiresabzdiamond.MainActivity
import com.milarel.modiresabzdiamond.MilaRelDiamondApplication
import com.milarel.modiresabzdiamond.data.MyDownload
import com.milarel.modiresabzdiamond.ui.player.PlaybackService
import java.io.File
import java.net.URI
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities

object AndroidHost {
    /** The stand-in server, one for the whole run, on the port of cms.base.url. */
    val stub: StubServer by lazy {
        StubServer(URI(System.getProperty("cms.base.url") ?: error("set cms.base.url")).port)
    }

    private var downloadService: ServiceController<MyDownload>? = null
    private var playbackService: ServiceController<PlaybackService>? = null
    private var startId = 0

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** What the phone does before the app starts. */
    fun prepare() {
        stub
        downloadService = null
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The network always reads as validated Wi-Fi with internet, whereas on Android these
        // capabilities follow the real connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val component = ComponentName(app, PlaybackService::class.java)
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component)
        val service = Robolectric.buildService(PlaybackService::class.java, intent).create()
        playbackService = service
        // PlaybackService is created up front and answers only the session-interface intent,
        // whereas Android creates a bound service at its first bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.get().onBind(intent))
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    fun launch(): ActivityScenario<MainActivity> {
        prepare()
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    fun launch(intent: Intent): ActivityScenario<MainActivity> {
        prepare()
        return ActivityScenario.launch<MainActivity>(intent).also { scenario = it }
    }

    /** What ending the app's process does: the activity, the services and the media parts stop. */
    fun shutdown() {
        val container = (app as MilaRelDiamondApplication).container
        // Unlike a killed Android process, where onDestroy is not called, this destroys both
        // services and releases the download manager and cache.
        listOf({ scenario?.close() }, { downloadService?.destroy() }, { playbackService?.destroy() },
            { container.downloadManager.release() }, { container.downloadCache.release() },
            { shadowOf(Looper.getMainLooper()).idle() }).forEach { runCatching(it) }
        scenario = null
        downloadService = null
        playbackService = null
    }

    /** Runs the services the app asked to start since the last call. */
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // Started services other than MyDownload are taken off the queue and never run, unlike
            // Android, which runs every service the app starts.
            if (intent.component?.className != MyDownload::class.java.name) continue
            val service = downloadService ?: Robolectric.buildService(MyDownload::class.java, intent).create()
            downloadService = service
            service.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** Lets the main thread, the services and the network run until the condition holds. */
    fun waitFor(compose: ComposeTestRule?, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            runStartedServices()
            compose?.waitForIdle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    /** The texts on screen, in order. */
    fun texts(compose: ComposeTestRule): List<String> =
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node ->
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).map { it.text }
            }
            .filter { it.isNotBlank() }

    /** Draws the activity's window into a PNG. */
    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
