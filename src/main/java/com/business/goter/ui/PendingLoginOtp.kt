package com.business.goter.ui

/** An OTP step the server asked for before it opens a session. */
data class PendingLoginOtp(
    val token: String,
    val message: String?,
    val masked: String?,
    val testMode: Boolean
)
