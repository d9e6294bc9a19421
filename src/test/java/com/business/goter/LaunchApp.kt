package com.business.goter

import androidx.activity.compose.HostedContent
import androidx.compose.ui.awt.ComposeWindow
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.visibleTexts
import com.business.goter.HostSupport.waitUntilMain
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.swing.SwingUtilities
import javax.swing.WindowConstants

/**
 * Starts the app: mvn -q test -Dtest=LaunchApp [-Dapi.base.url=http://host:port/api/]
 * Without api.base.url the stub backend runs in-process on a free loopback port.
 * Headless: prints the login screen's visible texts and writes target/screens/launch.png.
 * With a display (xvfb-run -a mvn ..., or a desktop): a real window, open for -Dlaunch.seconds (600).
 * Not matched by surefire's default includes, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @get:Rule
    val compose = HostRule()

    @Test
    fun launch() {
        // A given api.base.url points at another server. Only without it is the stub started, and
        // only then is it stopped.
        val backend = if (System.getProperty("api.base.url") == null) HostSupport.startBackend() else null
        try {
            // The DISPLAY variable chooses between a real window and a headless screenshot.
            if (System.getenv("DISPLAY") != null) window() else {
                val activity = compose.launch()
                // runCatching lets a timeout still print what is on screen and write the
                // screenshot, instead of failing before both.
                runCatching { compose.waitUntilMain { activity.vm.branding != null && compose.has("Welcome back") } }
                compose.waitForIdle()
                println("visible texts: " + compose.visibleTexts())
                println("screenshot: " + compose.screenshot("launch").absolutePath)
            }
        } finally {
            backend?.stop()
        }
    }

    companion object {
        /** RobolectricTestRunner forces java.awt.headless=true; with a display, undo it before AWT starts. */
        @JvmStatic
        @BeforeClass
        fun display() {
            if (System.getenv("DISPLAY") != null) System.setProperty("java.awt.headless", "false")
        }
    }

    private fun window() {
        // Software rendering is used unless -Dskiko.renderApi picks another API.
        if (System.getProperty("skiko.renderApi") == null) System.setProperty("skiko.renderApi", "SOFTWARE")
        val activity = HostSupport.newActivity()
        lateinit var window: ComposeWindow
        SwingUtilities.invokeAndWait {
            window = ComposeWindow().apply {
                title = activity.vm.appName
                setSize(420, 820)
                // Closing the window disposes it, which ends the wait loop below through
                // isDisplayable.
                defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
                setContent { activity.HostedContent() }
                isVisible = true
            }
        }
        // launch.seconds defaults to 600, which is 600,000 ms.
        val end = System.currentTimeMillis() + System.getProperty("launch.seconds", "600").toLong() * 1000
        // Keeps draining the main Looper so the app's posted work runs while the window is open,
        // checking every 100 ms.
        while (window.isDisplayable && System.currentTimeMillis() < end) {
            HostSupport.idleMain()
            Thread.sleep(100)
        }
        // Disposes on the Swing thread, whether the time ran out or the window was already closed.
        SwingUtilities.invokeAndWait { window.dispose() }
    }
}
