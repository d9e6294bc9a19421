package com.business.goter.data

/** Mobile whose password is to be reset. */
data class ForgotSendRequest(
    val mobile: String
)
