package com.business.goter.data

/** Amount moved to or from a member. */
data class FundMoveRequest(
    val amount: Double
)
