package com.business.goter.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import com.business.goter.data.ApiClient
import com.business.goter.data.ForgotResendRequest
import com.business.goter.data.ForgotResetRequest
import com.business.goter.data.ForgotSendRequest
import com.business.goter.data.ForgotSendResponse
import kotlinx.coroutines.launch

/** Password reset: the mobile gets an OTP, then the OTP and a new password; success goes back to login. */
@Composable
fun ForgotPasswordScreen(onBack: () -> Unit) {
    var mobile by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var sent by remember { mutableStateOf<ForgotSendResponse?>(null) }
    var note by remember { mutableStateOf<String?>(null) }
    var err by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    fun run(block: suspend () -> Unit) = scope.launch {
        busy = true; err = null
        try { block() } catch (e: Exception) { err = ApiClient.cleanError(e, "Something went wrong, please try again.") } finally { busy = false }
    }

    BrandScaffold("Forgot password", onBack) { pad ->
        FormColumn(pad) {
            FormField(mobile, { mobile = it.filter(Char::isDigit).take(10) }, "Mobile number", KeyboardType.Phone)
            val s = sent
            if (s == null) {
                FormButton("Send OTP", !busy && mobile.length == 10) { run { sent = ApiClient.service.forgotSend(ForgotSendRequest(mobile)) } }
            } else {
                FormNote(note ?: s.message ?: "OTP sent to ${s.masked ?: "your number"}")
                if (s.test_mode) FormNote("Test mode — use 123456")
                FormField(otp, { otp = it.filter(Char::isDigit).take(6) }, "OTP", KeyboardType.NumberPassword)
                FormField(password, { password = it }, "New password", KeyboardType.Password)
                FormButton("Reset password", !busy && otp.length >= 4 && password.isNotBlank()) {
                    run {
                        val r = ApiClient.service.forgotReset(ForgotResetRequest(mobile, otp, password))
                        if (r.success) onBack() else err = r.message ?: "Could not reset the password"
                    }
                }
                TextButton(onClick = { run { note = ApiClient.service.forgotResend(ForgotResendRequest(mobile)).message } }, enabled = !busy) {
                    Text("Resend OTP")
                }
            }
            err?.let { FormNote(it, error = true) }
        }
    }
}
