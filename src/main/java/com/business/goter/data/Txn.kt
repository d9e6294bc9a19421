package com.business.goter.data

/** One transaction as the history lists it. */
data class Txn(
    val status: String? = null,
    val operator: String? = null,
    val number: String? = null,
    val amount: Double = 0.0
)
