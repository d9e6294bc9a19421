package com.business.goter

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.home
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.type
import com.business.goter.HostSupport.waitFor
import com.business.goter.HostSupport.waitUntilMain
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

@RunWith(RobolectricTestRunner::class)
class BbpsTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    private fun open(category: String, biller: String) {
        compose.launch(); compose.signIn("9876543210", "ravi@123")
        compose.home("Bill Pay"); compose.click(category); compose.click("Choose biller"); compose.click(biller)
    }

    @Test fun fetchesAndPaysElectricityBill() {
        open("Electricity", "Maharashtra State Electricity")
        compose.type(0, "123456789"); compose.click("Fetch Bill")
        compose.waitFor("BILL DETAILS")
        assertTrue(compose.has("Ravi Kumar") && compose.has("1240.50") && compose.has("Fixed by the biller"))
        compose.screenshot("bbps-fetched")
        compose.click("Pay Bill", substring = true)
        compose.waitFor("Payment initiated")
        assertEquals(3759.5, backend.user(1).balance, 0.001)
        val t = backend.state.transactions.last()
        assertEquals("MSEB" to 1240.5, t.operator_code to t.amount)
    }

    @Test fun unknownNumberShowsFetchPopup() {
        open("Electricity", "Maharashtra State Electricity")
        compose.type(0, "111"); compose.click("Fetch Bill")
        compose.waitFor("Could not fetch the bill")
        assertTrue(compose.has("No bill found for this consumer number"))
    }

    @Test fun downBillerShowsReason() {
        open("Electricity", "Bangalore Electricity (BESCOM)")
        compose.waitFor("BESCOM is under maintenance until 6 PM")
    }

    @Test fun hpGasCascade() {
        open("LPG", "HP Gas")
        compose.click("Choose state"); compose.click("Maharashtra")
        compose.click("Choose district"); compose.waitFor("Mumbai"); compose.click("Pune")
        // the dealer picker opens once the district's dealers have loaded
        compose.waitUntilMain {
            if (!compose.has("Select dealer")) compose.runOnUiThread { compose.onAllNodesWithText("Choose dealer")[0].performClick() }
            compose.has("Select dealer")
        }
        assertTrue(compose.has("Shree Gas Agency  ·  HP0001") && compose.has("Pune Gas Service  ·  HP0002"))
        compose.click("Shree Gas Agency  ·  HP0001")
        compose.type(0, "7000123456"); compose.click("Fetch Bill")
        compose.waitFor("BILL DETAILS")
        assertTrue(compose.has("Priya Patil") && compose.has("Pay Bill · ₹903.00"))
        // a new state drops the bill fetched for the old dealer
        compose.click("Maharashtra"); compose.click("Karnataka")
        assertFalse(compose.has("BILL DETAILS"))
        compose.onNodeWithText("Pay Bill").assertIsNotEnabled()
    }
}
