package com.business.goter.data

/** The reset OTP with the new password. */
data class ForgotResetRequest(
    val mobile: String,
    val otp: String,
    val password: String
)
