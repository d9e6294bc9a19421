package com.business.goter.data

/** An LPG dealer of a district. */
data class LpgDealer(
    val code: String? = null,
    val name: String? = null
)
