/*
 * Drives the password-reset and registration screens through the UI against a fresh stub backend
 * for each test, then checks both what the screen shows and what the backend stored. Each test
 * launches the activity itself, and reset and register hold the shared click paths. The assertions
 * read the backend's user records directly after the UI flow ends.
 */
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
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgotRegisterTest {
    @get:Rule val compose = HostRule()
    private lateinit var backend: StubBackend
    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    /**
     * Field indices follow on-screen order: 0 is the mobile, 1 the OTP and 2 the new password. The
     * OTP and password fields appear only after Send OTP, so it waits for the test-mode hint
     * before typing index 1.
     */
    private fun reset(otp: String) {
        compose.launch(); compose.waitFor("Welcome back"); compose.click("Forgot?")
        compose.type(0, "9876543210"); compose.click("Send OTP")
        compose.waitFor("Test mode — use 123456")
        compose.type(1, otp); compose.type(2, "new@123"); compose.click("Reset password")
    }

    /**
     * Fields are 0 name, 1 mobile and 2 password; it clicks Register and leaves the outcome for
     * the caller to wait on.
     */
    private fun register(mobile: String) {
        compose.launch(); compose.waitFor("Welcome back"); compose.click("Create an account")
        compose.type(0, "Kiran Rao"); compose.type(1, mobile); compose.type(2, "kiran@123")
        compose.click("Register")
    }

    @Test fun resetWithTheRightOtpLetsTheNewPasswordSignIn() {
        reset("123456")
        // signIn waits for "Wallet balance", so this login with the new password proves the reset
        // was stored.
        compose.signIn("9876543210", "new@123")
    }

    @Test fun resendAndAWrongOtp() {
        compose.launch(); compose.waitFor("Welcome back"); compose.click("Forgot?")
        compose.type(0, "9876543210"); compose.click("Send OTP")
        // The resend message masks all but the last four digits of the mobile.
        compose.click("Resend OTP"); compose.waitFor("OTP sent again to ******3210")
        compose.type(1, "111111"); compose.type(2, "new@123"); compose.click("Reset password")
        compose.waitFor("Invalid OTP")
        compose.screenshot("forgot-wrong-otp")
        // A refused OTP must leave the stored password at the value the other tests sign in with.
        assertEquals("ravi@123", backend.userByMobile("9876543210")!!.password)
    }

    @Test fun aNewUserRegistersAndLandsOnHome() {
        register("9876512345")
        compose.waitFor("Home")
        // A newly registered account is stored with the RETAILER role.
        assertEquals("RETAILER", backend.userByMobile("9876512345")!!.role)
    }

    @Test fun aTakenMobileIsRefused() {
        // This mobile is the one the seeded retailer signs in with, so registering it again must
        // be refused.
        register("9876543210")
        compose.waitFor("This mobile number is already registered")
        compose.screenshot("register-taken")
    }
}
