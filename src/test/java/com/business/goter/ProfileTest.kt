/*
 * Walks the profile screen and its sub-pages as the seeded retailer, along with logout, outgoing
 * intents and the notifications list. openProfile signs in and opens the profile, returning the
 * activity whose started intents are then read through Robolectric's shadow. The logout test adds
 * its own input to the navigation event dispatcher so that a system back press can be sent.
 */
package com.business.goter

import android.content.Intent
import androidx.activity.compose.HostedContent
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.backhandler.LocalCompatNavigationEventDispatcherOwner
import androidx.navigationevent.NavigationEventInput
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.waitFor
import com.business.goter.backend.StubBackend
import com.business.goter.data.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    /**
     * The activity is returned so callers can read the intents it starts.
     */
    private fun openProfile(): MainActivity =
        compose.launch().also { compose.signIn("9876543210", "ravi@123"); compose.click("Profile"); compose.waitFor("Ravi Kumar") }

    /**
     * Presses the top bar's Back icon, not a system back.
     */
    private fun back() = compose.runOnUiThread { compose.onNodeWithContentDescription("Back").performClick() }

    @Test fun profileShowsUserAndOpensEachPage() {
        openProfile()
        // has matches whole text by default, so the two spaces on each side of the dot must match
        // exactly.
        assertTrue(compose.has("9876543210") && compose.has("Retailer  ·  KYC approved"))
        // A retailer gets no members row.
        assertFalse(compose.has("My Members"))
        compose.screenshot("profile")
        // Each pair is a row to click and a text its page must show, matched as substring; after
        // Back, waiting for "Log out" confirms the profile is showing again before the next row is
        // clicked.
        for ((row, shown) in listOf("KYC" to "KYC status", "Day Book" to "Operator Summary", "Complaints" to "Raise a complaint",
            "Contact Us" to "Call support", "Refer & Earn" to "RAVI1001", "Notifications" to "Scheduled maintenance on Sunday 2 AM - 4 AM")) {
            compose.click(row)
            compose.waitFor(shown, substring = true)
            back()
            compose.waitFor("Log out")
        }
    }

    /** A system back press, fed to the dispatcher the NavHost listens to. */
    private class BackInput : NavigationEventInput() { fun press() = dispatchOnBackCompleted() }

    @OptIn(InternalComposeUiApi::class)
    @Suppress("DEPRECATION")
    @Test fun logoutEndsSessionAndBackStaysOnLogin() {
        val activity = HostSupport.newActivity()
        val input = BackInput()
        // The input is added to the dispatcher of the composition's owner while the content is
        // composed and removed on dispose, so press reaches the same dispatcher the NavHost
        // listens to.
        compose.setContent {
            val dispatcher = LocalCompatNavigationEventDispatcherOwner.current!!.navigationEventDispatcher
            DisposableEffect(dispatcher) { dispatcher.addInput(input); onDispose { dispatcher.removeInput(input) } }
            activity.HostedContent()
        }
        // A system back through the dispatcher, unlike back() above; waitForIdle lets navigation
        // settle.
        val back = { compose.runOnUiThread { input.press() }; compose.waitForIdle() }
        compose.signIn("9876543210", "ravi@123")
        compose.click("Profile")
        compose.click("Complaints")
        back()
        compose.waitFor("Log out")
        // Captured before logout so the same token can be replayed against the server afterwards.
        val token = ApiClient.token
        compose.click("Log out")
        compose.waitFor("Welcome back")
        // The server drops the session asynchronously to the UI, so this waits until the backend
        // no longer holds the token.
        compose.waitUntil { !backend.sessions.containsKey(token) }
        // Replays the old token straight through the client; only a 401 HttpException shows the
        // server ended the session. The token is set back to null at once so the app is not left
        // holding it.
        val refused = runCatching { runBlocking { ApiClient.token = token; ApiClient.service.me() } }.exceptionOrNull()
        ApiClient.token = null
        assertEquals(401, (refused as HttpException).code())
        // A system back on the login screen must not return to signed-in screens, shown by Home
        // being absent.
        back()
        assertTrue(compose.has("Welcome back"))
        assertFalse(compose.has("Home"))
    }

    @Test fun notificationsListNews() {
        openProfile()
        compose.click("Notifications")
        compose.waitFor("Electricity bill payments now settle instantly")
        compose.screenshot("notifications")
    }

    @Test fun notificationsShowEmptyNote() {
        backend.stop()
        // The regex empties the seed's news array by matching up to its first closing bracket, so
        // it only works while no news entry contains a ']'. The new base URL is set before
        // openProfile launches the app, so the app talks to this backend.
        backend = StubBackend(StubBackend.defaultSeed().replace(Regex("\"news\": \\[[^\\]]*]"), "\"news\": []"))
        System.setProperty("api.base.url", backend.start())
        openProfile()
        compose.click("Notifications")
        compose.waitFor("No notifications yet.")
    }

    @Test fun contactDialsMailsAndOpensComplaints() {
        val activity = openProfile()
        compose.click("Contact Us")
        compose.click("Call support")
        // nextStartedActivity hands out started intents in order, so each check reads the intent
        // of the click just before it.
        shadowOf(activity).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+918000012345", it.dataString) }
        compose.click("E-mail support")
        shadowOf(activity).nextStartedActivity.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:support@goterpay.in", it.dataString) }
        compose.click("Raise a complaint")
        compose.waitFor("Describe the problem")
    }

    @Test fun referralShowsCodeAndShares() {
        val activity = openProfile()
        compose.click("Refer & Earn")
        compose.waitFor("RAVI1001")
        compose.screenshot("referral")
        compose.click("Share")
        // The started intent carries the send intent as EXTRA_INTENT, which is how a chooser wraps
        // it.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the failure message, so a failing check prints what was shared.
        assertTrue(text, "RAVI1001" in text && activity.vm.appName in text)
    }
}
