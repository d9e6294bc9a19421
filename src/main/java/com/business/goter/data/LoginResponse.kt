package com.business.goter.data

/** A session token, or, when otp_required, the OTP step's token and hints instead. */
data class LoginResponse(
    val message: String? = null,
    val token: String? = null,
    val otp_required: Boolean = false,
    val otp_token: String? = null,
    val masked: String? = null,
    val test_mode: Boolean = false
)
