package com.business.goter.data

/** Mobile and 4-digit PIN for a PIN sign-in. */
data class LoginPinRequest(
    val mobile: String,
    val pin: String
)
