package com.business.goter.data

/** UPI details of a gateway order. */
data class Upi(
    val vpa: String? = null,
    val link: String? = null
)
