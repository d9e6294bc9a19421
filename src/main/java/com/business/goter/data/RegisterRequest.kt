package com.business.goter.data

/** Sign-up form sent to register. */
data class RegisterRequest(
    val name: String,
    val mobile: String,
    val password: String
)
