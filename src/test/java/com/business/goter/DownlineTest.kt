package com.business.goter

import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.type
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

@RunWith(RobolectricTestRunner::class)
class DownlineTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    private fun openMembers() {
        compose.launch(); compose.signIn("9876500003", "deepak@123"); compose.click("Profile"); compose.click("My Members"); compose.waitFor("Anil Shah")
    }

    @Test fun distributorAddsTransfersReversesAndDeactivates() {
        openMembers()
        compose.click("Add Member")
        compose.type(0, "Kiran Store"); compose.type(1, "9876500099"); compose.type(2, "kiran@123")
        compose.click("Save Member")
        compose.waitFor("Kiran Store added")
        val kiran = backend.userByMobile("9876500099")!!
        val me = backend.user(3)
        compose.click("Kiran Store")
        compose.type(0, "500")
        compose.click("Transfer")
        compose.waitFor("Transferred ₹500.00 to Kiran Store")
        assertEquals(listOf(500.0, 19500.0), listOf(kiran.balance, me.balance))
        compose.type(0, "200")
        compose.click("Reverse")
        compose.waitFor("Reversed ₹200.00 from Kiran Store")
        assertEquals(listOf(300.0, 19700.0), listOf(kiran.balance, me.balance))
        compose.waitFor("₹19,700.00")
        compose.click("Deactivate")
        compose.waitFor("Kiran Store deactivated")
        compose.waitFor("Inactive")
        compose.screenshot("downline")
        assertFalse(kiran.active)
    }

    @Test fun refusalsShowTheirMessage() {
        openMembers()
        compose.click("Add Member")
        compose.click("Save Member")
        compose.waitFor("Enter a name, a 10-digit mobile and a password of 6+ characters.")
        compose.click("Close")
        compose.click("Anil Shah")
        compose.type(0, "0")
        compose.click("Transfer")
        compose.waitFor("Enter a valid amount.")
        compose.type(0, "50000")
        compose.click("Transfer")
        compose.waitFor("Insufficient balance")
        compose.type(0, "101")
        compose.click("Reverse")
        compose.waitFor("Insufficient balance")
        assertEquals(listOf(100.0, 20000.0), listOf(backend.user(5).balance, backend.user(3).balance))
    }
}
