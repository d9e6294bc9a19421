/*
 * Drives mobile and DTH recharges, the checks made before sending, and the commission list as the
 * seeded retailer. Every test starts signed in, since @Before starts the backend and then launches
 * and signs in, in that order. The tap helper, also used by WalletHistoryTest, clicks by content
 * description rather than by text.
 */
package com.business.goter

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.home
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.type
import com.business.goter.HostSupport.waitFor
import com.business.goter.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Clicks the first node described so (the top bar's "Back", the bottom nav's icons). */
internal fun ComposeContentTestRule.tap(description: String) {
    // It does not wait first, so a node with that description must already exist; index 0 is taken
    // when several share it.
    runOnUiThread { onAllNodesWithContentDescription(description)[0].performClick() }
    waitForIdle()
}

@RunWith(RobolectricTestRunner::class)
class RechargeTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    /**
     * The backend must start first: startBackend sets api.base.url, which the app needs before
     * launch.
     */
    @Before fun start() { backend = HostSupport.startBackend(); compose.launch(); compose.signIn("9876543210", "ravi@123") }
    @After fun stop() = backend.stop()

    /**
     * After the operator is picked, field 0 is the number and field 1 the amount.
     */
    private fun recharge(tile: String, operator: String, number: String, amount: String) {
        compose.home(tile); compose.click(operator)
        compose.type(0, number); compose.type(1, amount); compose.click("Recharge")
    }

    @Test fun mobileAndDthRechargesShowInBalanceAndHistory() {
        recharge("Recharge", "Airtel", "9811177788", "199")
        // From the seeded 5000, a 199 recharge leaves 4801; the DTH one below takes 300 more,
        // leaving 4501.
        compose.waitFor("SUCCESS", substring = true); compose.waitFor("Balance ₹4,801.00")
        compose.screenshot("recharge-mobile")
        compose.tap("Back")
        recharge("DTH", "Tata Play", "1234567890", "300")
        compose.waitFor("Balance ₹4,501.00")
        compose.tap("Back"); compose.tap("History")
        compose.waitFor("9811177788"); compose.waitFor("1234567890")
        // The backend stores operator codes, and the last two transactions must be the Airtel then
        // the Tata Play one.
        assertEquals(listOf("AT", "TSKY"), backend.state.transactions.takeLast(2).map { it.operator_code })
    }

    @Test fun checksBeforeSendingAndAboveTheBalanceIsRefused() {
        // The first "Recharge" is the home tile and the second the submit button, clicked with no
        // operator chosen.
        compose.home("Recharge"); compose.click("Recharge")
        compose.waitFor("Choose an operator")
        compose.click("Jio"); compose.type(0, "98111"); compose.click("Recharge")
        compose.waitFor("Enter a 10-digit mobile number")
        compose.type(0, "9811177788"); compose.click("Recharge")
        compose.waitFor("Enter a valid amount")
        compose.type(1, "6000"); compose.click("Recharge")
        compose.waitFor("Insufficient balance")
        // A refused amount charges nothing: the balance stays at 5000 and the transaction count at
        // 2.
        assertEquals(5000.0, backend.user(1).balance, 0.001)
        assertEquals(2, backend.state.transactions.size)
    }

    @Test fun commissionListsTheSeededRates() {
        compose.home("Commission"); compose.waitFor("Tata Play")
        assertTrue(compose.has("2.50%") && compose.has("3.50%") && compose.has("BBPS"))
        // Only rates in the seed may be shown, so this rate must be absent.
        assertFalse(compose.has("0.40%"))
        compose.screenshot("commission")
    }
}
