/*
 * Checks what the home screen shows for each role after sign-in, and that a session the backend no
 * longer knows sends the app back to login. The retailer test pays through the backend before
 * launch, so the dashboard's balance, today's figures and recent list already include that payment
 * when they load.
 */
package com.business.goter

import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.idleMain
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.scrollTo
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.waitFor
import com.business.goter.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = HostRule()
    private lateinit var backend: StubBackend

    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    @Test
    fun retailerSeesBalanceTodaysFiguresNewsAndRecentTransactions() {
        // The payment is taken from user 1 before launch; from the 5000.0 balance that
        // RechargeTest asserts, 5000 − 150 gives the ₹4,850.00 shown, and ₹150.00 is the payment
        // itself.
        backend.pay(backend.user(1), "recharge", "JIO", "Jio", "9811100000", 150.0)
        compose.launch()
        compose.signIn("9876543210", "ravi@123")
        compose.waitFor("₹4,850.00")
        compose.waitFor("₹150.00")
        compose.waitFor("100%")
        compose.waitFor("Electricity bill payments now settle instantly", substring = true)
        // Recent transactions lie further down a lazy list, which composes only visible rows, so
        // scrollTo is needed before the number can be found.
        compose.scrollTo("9811100000")
        assertFalse(compose.has("Manage Retailers"))
        compose.click("Home")
        // The Looper queue is drained here so the toast is in place before ShadowToast reads the
        // latest one.
        idleMain()
        assertEquals("You're on Home", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun distributorSeesMembersInsteadOfTransactions() {
        compose.launch()
        compose.signIn("9876500003", "deepak@123")
        compose.scrollTo("Manage Retailers")
        compose.scrollTo("Anil Shah")
        // A distributor's home lists members, so the transactions heading must be absent.
        assertFalse(compose.has("Recent transactions"))
    }

    @Test
    fun aRefusedSessionReturnsToLogin() {
        val activity = compose.launch()
        compose.signIn("9876543210", "ravi@123")
        // Clearing the backend's sessions makes the token the app holds unknown; reloading the
        // dashboard must then end on the login screen.
        backend.sessions.clear()
        compose.runOnUiThread { activity.vm.loadDashboard() }
        compose.waitFor("Welcome back")
    }
}
