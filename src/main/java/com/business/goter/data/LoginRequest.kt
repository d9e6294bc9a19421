package com.business.goter.data

/** Mobile and password for a password sign-in. */
data class LoginRequest(
    val mobile: String,
    val password: String
)
