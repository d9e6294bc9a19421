package com.business.goter.data

/** Mobile to send the reset OTP to again. */
data class ForgotResendRequest(
    val mobile: String
)
