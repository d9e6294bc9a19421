package com.business.goter.ui

import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.business.goter.data.ApiClient
import com.business.goter.data.BrandingResponse
import com.business.goter.data.DashboardResponse
import com.business.goter.data.LoginOtpVerifyRequest
import com.business.goter.data.LoginPinRequest
import com.business.goter.data.LoginRequest
import com.business.goter.data.LoginResponse
import com.business.goter.data.MeResponse
import com.business.goter.data.Txn
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * App-wide state: branding, the session (token, saved mobile and fingerprint opt-in kept in
 * [prefs] so they outlive the activity), sign-in with its OTP step, and the signed-in user's data.
 */
class AppViewModel(private val prefs: SharedPreferences, val appName: String) : ViewModel() {
    var savedMobile: String = prefs.getString(KEY_MOBILE, null).orEmpty()
        private set
    var branding by mutableStateOf<BrandingResponse?>(null)
        private set
    var hasSavedSession by mutableStateOf(prefs.contains(KEY_TOKEN))
        private set
    var biometricEnabled by mutableStateOf(prefs.getBoolean(KEY_BIOMETRIC, false))
        private set
    var loading by mutableStateOf(false)
        private set
    var loginError by mutableStateOf<String?>(null)
        @JvmName("updateLoginError") private set
    var pendingLoginOtp by mutableStateOf<PendingLoginOtp?>(null)
        private set
    var otpError by mutableStateOf<String?>(null)
        private set
    var dashboard by mutableStateOf<DashboardResponse?>(null)
        private set
    var me by mutableStateOf<MeResponse?>(null)
        private set
    var history by mutableStateOf<List<Txn>>(emptyList())
        private set
    /** The payment awaiting confirmation at checkout. */
    private var pending: PendingPayment? = null
    /** Set when the server refused the session; the navigation graph then returns to login. */
    var sessionExpired by mutableStateOf(false)
    /** "Keep me signed in": the token is saved for the next start only when set. */
    var keepSignedIn = true

    private var otpMobile = ""

    init {
        ApiClient.token = prefs.getString(KEY_TOKEN, null)
        viewModelScope.launch { branding = runCatching { ApiClient.service.branding() }.getOrNull() }
    }

    fun setBiometric(on: Boolean) {
        biometricEnabled = on
        prefs.edit().putBoolean(KEY_BIOMETRIC, on).apply()
    }

    fun clearLoginError() { loginError = null }
    fun setLoginError(msg: String) { loginError = msg }
    fun setPending(p: PendingPayment) { pending = p }

    fun login(mobile: String, password: String, onResult: (Boolean) -> Unit) =
        signIn(mobile, onResult) { ApiClient.service.login(LoginRequest(mobile, password)) }

    fun loginPin(mobile: String, pin: String, onResult: (Boolean) -> Unit) =
        signIn(mobile, onResult) { ApiClient.service.loginPin(LoginPinRequest(mobile, pin)) }

    /** Starts the session, or the OTP step when the server asks for one (onResult is then left for the step). */
    fun signIn(mobile: String, onResult: (Boolean) -> Unit, call: suspend () -> LoginResponse) {
        viewModelScope.launch {
            loading = true; loginError = null
            try {
                val r = call()
                when {
                    r.otp_required && r.otp_token != null -> {
                        otpMobile = mobile; otpError = null
                        pendingLoginOtp = PendingLoginOtp(r.otp_token, r.message, r.masked, r.test_mode)
                    }
                    r.token != null -> { startSession(mobile, r.token); onResult(true) }
                    else -> { loginError = r.message ?: "Sign in failed, please try again."; onResult(false) }
                }
            } catch (e: Exception) {
                loginError = ApiClient.cleanError(e, "Sign in failed, please try again.")
                onResult(false)
            } finally { loading = false }
        }
    }

    fun verifyLoginOtp(code: String, onResult: (Boolean) -> Unit) {
        val p = pendingLoginOtp ?: return
        viewModelScope.launch {
            loading = true; otpError = null
            try {
                val token = ApiClient.service.loginVerifyOtp(LoginOtpVerifyRequest(p.token, code)).token
                if (token == null) { otpError = "Invalid OTP"; onResult(false) } else {
                    pendingLoginOtp = null
                    startSession(otpMobile, token)
                    onResult(true)
                }
            } catch (e: Exception) {
                otpError = ApiClient.cleanError(e, "Invalid OTP")
                onResult(false)
            } finally { loading = false }
        }
    }

    fun cancelLoginOtp() { pendingLoginOtp = null; otpError = null }

    /** Resumes the saved session once the fingerprint matched; a refused one is forgotten. */
    fun unlockWithBiometric(onSuccess: () -> Unit) {
        viewModelScope.launch {
            loading = true
            try {
                ApiClient.token = prefs.getString(KEY_TOKEN, null)
                me = ApiClient.service.me()
                onSuccess()
            } catch (e: Exception) {
                forgetSession()
                loginError = ApiClient.cleanError(e, "Your session has ended, please sign in again.")
            } finally { loading = false }
        }
    }

    /** Ends the session on the server and here; the saved mobile stays. */
    fun logout() {
        val token = ApiClient.token
        forgetSession()
        ApiClient.token = token
        viewModelScope.launch {
            runCatching { ApiClient.service.logout() }
            if (ApiClient.token == token) ApiClient.token = null
        }
    }

    fun onUnauthorized() {
        forgetSession()
        sessionExpired = true
    }

    fun loadDashboard() = load { dashboard = ApiClient.service.dashboard() }
    fun loadMe() = load { me = ApiClient.service.me() }
    fun loadHistory() = load { history = ApiClient.service.history().data }

    private fun load(block: suspend () -> Unit) {
        viewModelScope.launch {
            try { block() } catch (e: HttpException) {
                if (e.code() == 401) onUnauthorized()
            } catch (_: Exception) {
            }
        }
    }

    private fun startSession(mobile: String, token: String) {
        ApiClient.token = token
        prefs.edit().putString(KEY_TOKEN, token.takeIf { keepSignedIn }).putString(KEY_MOBILE, mobile).apply()
        savedMobile = mobile
        hasSavedSession = keepSignedIn
        sessionExpired = false
    }

    private fun forgetSession() {
        ApiClient.token = null
        prefs.edit().remove(KEY_TOKEN).apply()
        hasSavedSession = false
        me = null; dashboard = null; history = emptyList()
    }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_MOBILE = "mobile"
        const val KEY_BIOMETRIC = "biometric"
    }
}
