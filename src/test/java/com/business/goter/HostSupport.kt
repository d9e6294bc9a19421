package com.business.goter

import android.os.Looper
import androidx.activity.compose.HostedContent
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.business.goter.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import javax.imageio.ImageIO

/** Helpers shared by the tests and the launcher. */
object HostSupport {
    /** A fresh backend from the seed, on a free loopback port, with the app pointed at it. */
    fun startBackend(): StubBackend = StubBackend().also { System.setProperty("api.base.url", it.start()) }

    /** Runs what Robolectric's main Looper has queued. Test thread only. */
    fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Creates and starts MainActivity as the launcher would. */
    fun newActivity(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Launches MainActivity and renders its content. */
    fun ComposeContentTestRule.launch(): MainActivity {
        val activity = newActivity()
        setContent { activity.HostedContent() }
        return activity
    }

    /** compose.waitUntil that also idles the Android main Looper. */
    fun ComposeContentTestRule.waitUntilMain(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        // Each poll first drains the main Looper. Robolectric runs posted Android work, such as
        // toasts and callbacks, only when the Looper is idled.
        waitUntil(timeoutMs) {
            idleMain()
            condition()
        }
    }

    /**
     * Uses the unmerged tree so that texts inside merged nodes, such as buttons, are matched on
     * their own.
     */
    fun ComposeContentTestRule.has(text: String, substring: Boolean = false) =
        onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits until the text is shown. */
    fun ComposeContentTestRule.waitFor(text: String, substring: Boolean = false) = waitShown(text) { has(text, substring) }

    /** Waits until a list scrolled to the text shows it (a lazy list composes only what is on screen). */
    fun ComposeContentTestRule.scrollTo(text: String) = waitShown(text) {
        val lists = onAllNodes(hasScrollToNodeAction())
        // Every scrollable list is tried. runCatching skips the lists that do not hold the text,
        // because the scroll throws there.
        lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(hasText(text)) } }
        has(text)
    }

    private fun ComposeContentTestRule.waitShown(text: String, condition: () -> Boolean) {
        try {
            waitUntilMain(condition = condition)
        } catch (e: ComposeTimeoutException) {
            // Lists what is on screen, so a failure shows where the app actually was.
            throw AssertionError("'$text' not shown; visible: ${visibleTexts()}", e)
        }
    }

    /** Clicks the first node showing the text, on the UI thread. */
    fun ComposeContentTestRule.click(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        // When several nodes show the text, the first in tree order is clicked.
        runOnUiThread { onAllNodesWithText(text, substring = substring, useUnmergedTree = true)[0].performClick() }
        waitForIdle()
    }

    /** Opens a home screen tile or action. */
    fun ComposeContentTestRule.home(tile: String) {
        scrollTo(tile)
        click(tile)
    }

    /** Replaces the text of the index-th editable field on screen. */
    fun ComposeContentTestRule.type(index: Int, text: String) {
        // Fields appear only after the screen composes, so wait until the index-th one exists. The
        // index is 0-based over editable nodes in tree order.
        waitUntilMain { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        // Replaces rather than appends, so retyping a field clears its old value, as after a wrong
        // password.
        runOnUiThread { onAllNodes(hasSetTextAction())[index].performTextReplacement(text) }
        waitForIdle()
    }

    /** Signs in with mobile and password through the login screen and waits for home. */
    fun ComposeContentTestRule.signIn(mobile: String, password: String) {
        waitFor("Welcome back")
        type(0, mobile)
        type(1, password)
        click("Sign in")
        waitFor("Wallet balance")
    }

    fun ComposeContentTestRule.screenshot(name: String): File {
        // The directory can be overridden with -Dscreens.dir and is created on first use.
        val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
        val file = File(dir, "$name.png")
        ImageIO.write(onRoot().captureToImage().toAwtImage(), "png", file)
        return file
    }

    fun ComposeContentTestRule.visibleTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            // Content descriptions are bracketed to tell them apart from shown text.
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
            n.children.forEach(::walk)
        }
        walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return out
    }
}
