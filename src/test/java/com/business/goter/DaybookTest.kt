package com.business.goter

import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.home
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.screenshot
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.scrollTo
import com.business.goter.HostSupport.waitFor
import com.business.goter.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaybookTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    @Test fun showsTheDaysBillPayment() {
        backend.pay(backend.user(1), "bbps", "MSEB", "Maharashtra State Electricity", "123456789", 1240.5)
        compose.launch(); compose.signIn("9876543210", "ravi@123")
        compose.home("Day Book")
        compose.scrollTo("Maharashtra State Electricity 123456789")
        compose.screenshot("daybook")
        assertTrue(compose.has("Maharashtra State Electricity") && compose.has("1 txns") && compose.has("+₹6.20"))
        assertTrue(compose.has("₹1,240.50") && compose.has("-₹1,240.50") && compose.has("Bal ₹3,759.50"))
    }

    @Test fun noWorkShowsEmptyNotes() {
        compose.launch(); compose.signIn("9876500005", "anil@123")
        compose.home("Day Book")
        compose.scrollTo("No entries for today yet.")
        assertTrue(compose.has("No operator work entered today."))
    }
}
