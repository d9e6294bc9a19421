package com.business.goter.data

/** The OTP step's token with the code the user typed. */
data class LoginOtpVerifyRequest(
    val otp_token: String,
    val otp: String
)
