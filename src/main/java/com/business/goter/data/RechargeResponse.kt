package com.business.goter.data

/** Outcome of a recharge or bill payment. */
data class RechargeResponse(
    val status: String? = null,
    val message: String? = null
)
