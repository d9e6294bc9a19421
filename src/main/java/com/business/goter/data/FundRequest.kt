package com.business.goter.data

/** One of the user's fund requests. */
data class FundRequest(
    val bank: String? = null,
    val amount: Double = 0.0,
    val reference: String? = null,
    val status: String? = null
)
