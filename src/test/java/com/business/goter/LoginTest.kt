/*
 * Exercises the login screen's password, PIN, OTP and fingerprint paths against a fresh stub
 * backend, checking the server's message on each refusal. The fingerprint tests share
 * relaunchWithFingerprint: it makes biometrics available, signs in with the opt-in turned on, then
 * swaps in a second MainActivity as a new start. Whatever the second activity shows therefore
 * depends on what the app saved before the swap.
 */
package com.business.goter

import android.hardware.biometrics.BiometricManager
import androidx.activity.compose.HostedContent
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import com.business.goter.HostSupport.click
import com.business.goter.HostSupport.has
import com.business.goter.HostSupport.launch
import com.business.goter.HostSupport.signIn
import com.business.goter.HostSupport.type
import com.business.goter.HostSupport.waitFor
import com.business.goter.HostSupport.waitUntilMain
import com.business.goter.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val compose = HostRule()
    private lateinit var backend: StubBackend

    @Before fun start() { backend = HostSupport.startBackend() }
    @After fun stop() = backend.stop()

    @Test
    fun startShowsServerBranding() {
        compose.launch()
        // Both texts are expected to come from the server's branding, so seeing them shows the
        // start-up fetch finished.
        compose.waitFor("Goter Pay")
        compose.waitFor("Recharge & bill payments for your shop")
    }

    @Test
    fun passwordSignInReachesHomeAndWrongPasswordShowsServerMessage() {
        compose.launch()
        compose.waitFor("Welcome back")
        compose.type(0, "9876543210")
        // Field 0 is the mobile and 1 the password; typing index 1 again below replaces only the
        // password and keeps the mobile.
        compose.type(1, "wrong-pass")
        compose.click("Sign in")
        compose.waitFor("Invalid mobile number or password")
        compose.type(1, "ravi@123")
        compose.click("Sign in")
        compose.waitFor("Wallet balance")
    }

    @Test
    fun wrongPinEmptiesThePinAndTheRightPinReachesHome() {
        compose.launch()
        // Switches to PIN mode, where field 1 becomes the PIN.
        compose.click("PIN")
        compose.type(0, "9876543210")
        compose.type(1, "9999")
        compose.click("Sign in with PIN")
        compose.waitFor("Invalid mobile number or PIN")
        // Reads the PIN field's EditableText directly: a refused PIN must empty the field, which
        // the visible texts alone would not show.
        val pin = compose.onAllNodes(hasSetTextAction())[1].fetchSemanticsNode().config[SemanticsProperties.EditableText]
        assertEquals("", pin.text)
        compose.type(1, "1234")
        compose.click("Sign in with PIN")
        compose.waitFor("Wallet balance")
    }

    @Test
    fun otpStepRefusesAWrongCodeAndAcceptsTheTestCode() {
        compose.launch()
        // This seeded user is asked for an OTP after a correct password, unlike the retailer
        // signed in above; the OTP input appears as field 2.
        compose.type(0, "9876500002")
        compose.type(1, "sunita@123")
        compose.click("Sign in")
        compose.waitFor("Test mode — use 123456")
        compose.type(2, "111111")
        compose.click("Verify")
        compose.waitFor("Invalid OTP")
        compose.type(2, "123456")
        compose.click("Verify")
        compose.waitFor("Wallet balance")
    }

    /** Signs in with the fingerprint opt-in on, "Keep me signed in" as given, then launches the app again. */
    private fun relaunchWithFingerprint(keep: Boolean = true) {
        val bio = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // The shadow BiometricManager is told authentication is possible, so the app offers the
        // fingerprint opt-in.
        Shadow.extract<ShadowBiometricManager>(bio).setCanAuthenticate(true)
        // The content is keyed on the activity held in this state; replacing it disposes the old
        // composition and composes the new activity from scratch, as a restart would.
        val shown = mutableStateOf(HostSupport.newActivity())
        compose.setContent { key(shown.value) { shown.value.HostedContent() } }
        compose.click("Enable fingerprint unlock")
        // The box is clicked only when keep is false, so these tests take "Keep me signed in" as
        // checked unless clicked.
        if (!keep) compose.click("Keep me signed in")
        compose.signIn("9876543210", "ravi@123")
        val next = HostSupport.newActivity()
        // The state is written on the UI thread, where composition reads it.
        compose.runOnUiThread { shown.value = next }
        // With a kept session, the new start must open the biometric prompt without any click;
        // this waits until the shadow records one.
        if (keep) compose.waitUntilMain { ShadowBiometricPrompt.getCurrentPrompt() != null }
    }

    @Test
    fun anUnkeptSessionOffersNoFingerprintUnlockNextStart() {
        relaunchWithFingerprint(keep = false)
        compose.waitFor("Welcome back")
        compose.waitForIdle()
        assertFalse(compose.has("Unlock with fingerprint"))
        // An unkept session must not even open the prompt, not just hide the button.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
    }

    @Test
    fun fingerprintUnlocksTheSavedSession() {
        relaunchWithFingerprint()
        // Succeeding on the shadow's current prompt must restore the saved session without typing
        // credentials.
        compose.runOnUiThread { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        compose.waitFor("Wallet balance")
    }

    @Test
    fun aRefusedSavedSessionIsForgottenWithItsError() {
        relaunchWithFingerprint()
        // Clearing sessions after the swap makes the saved token unknown, so the unlock is
        // refused; the server's "Unauthenticated" message is shown and the saved session is
        // dropped, hence no fingerprint offer.
        backend.sessions.clear()
        compose.runOnUiThread { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        compose.waitFor("Unauthenticated")
        assertFalse(compose.has("Unlock with fingerprint"))
    }
}
