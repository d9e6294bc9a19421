/*
 * Covers the transaction history and the wallet's add-money and fund-request flows. open signs in
 * and taps a bottom-nav icon by description, and every test gets a freshly seeded backend.
 * Completion of an add-money payment is simulated on the backend side with markPaid, and the app
 * only learns of it through Check status.
 */
package com.business.goter

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.type
import com.business.goter.HostSupport.waitFor
import com.business.goter.backend.StubBackend
import com.business.goter.backend.markPaid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletHistoryTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    /**
     * Defaults to the seeded retailer; another mobile and password open the screen as that user.
     */
    private fun open(screen: String, mobile: String = "9876543210", password: String = "ravi@123"): MainActivity {
        val activity = compose.launch(); compose.signIn(mobile, password); compose.tap(screen)
        return activity
    }

    @Test fun historyListsAPaymentMadeEarlier() {
        // The payment is made through the backend before launch, so the history fetched on open
        // already includes it.
        backend.pay(backend.user(1), "recharge", "VI", "Vi", "9811100000", 150.0)
        open("History")
        compose.waitFor("9811100000"); compose.waitFor("₹150.00")
        compose.screenshot("history")
    }

    @Test fun historyWithoutTransactionsShowsTheNote() {
        // This seeded user has no transactions, so the empty-list note must show.
        open("History", "9876500005", "anil@123")
        compose.waitFor("No transactions yet. They will appear here.")
    }

    @Test fun addMoneyStaysPendingUntilPaid() {
        val activity = open("Wallet")
        compose.waitFor("₹5,000.00")
        compose.type(0, "500"); compose.click("Proceed to pay")
        // The test expects ORD1001 as the id of the fresh backend's first order; markPaid below
        // uses the same id.
        compose.waitFor("Order ORD1001 for ₹500.00", substring = true)
        compose.click("Pay now")
        val intent = shadowOf(activity).nextStartedActivity
        assertTrue(intent.action == Intent.ACTION_VIEW && intent.dataString!!.startsWith("upi://pay"))
        compose.click("Check status"); compose.waitFor("Status: PENDING", substring = true)
        compose.screenshot("wallet-pending")
        // Once the backend marks the order paid, Check status must report SUCCESS and the balance
        // must rise from 5000 to 5500.
        backend.markPaid("ORD1001")
        compose.click("Check status"); compose.waitFor("Status: SUCCESS", substring = true)
        compose.waitFor("₹5,500.00")
    }

    @Test fun aFundRequestIsListedPending() {
        open("Wallet")
        // Matched as substring, since the bank entry shows more than the bank's name.
        compose.click("HDFC Bank", substring = true)
        // Field 0 is the add-money amount, so the fund request's amount and reference are fields 1
        // and 2.
        compose.type(1, "2000"); compose.type(2, "UTR12345"); compose.click("Send request")
        compose.waitFor("Fund request sent for approval"); compose.waitFor("UTR12345")
        assertTrue(compose.has("PENDING"))
        compose.screenshot("wallet-fund-request")
    }

    @Test fun anEmptyAmountIsRefusedBeforeSending() {
        open("Wallet")
        compose.click("Proceed to pay"); compose.waitFor("Enter a valid amount")
        compose.click("Send request"); compose.waitFor("Choose a deposit bank")
        compose.click("HDFC Bank", substring = true); compose.click("Send request")
        // Both forms now show the same error, so two nodes carry the text.
        compose.waitUntil { compose.onAllNodesWithText("Enter a valid amount").fetchSemanticsNodes().size == 2 }
        // Neither an order nor a fund request may reach the backend when the amount is empty.
        assertEquals(0, backend.state.orders.size + backend.state.fund_requests.size)
    }
}
