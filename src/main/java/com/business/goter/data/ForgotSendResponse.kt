package com.business.goter.data

/** Where the reset OTP went; test_mode when the server accepts 123456. */
data class ForgotSendResponse(
    val message: String? = null,
    val masked: String? = null,
    val test_mode: Boolean = false
)
