package com.business.goter.data

/** The user's commission on one operator. */
data class CommissionRate(
    val operator: String? = null,
    val type: String? = null,
    val rate: Double = 0.0
)
