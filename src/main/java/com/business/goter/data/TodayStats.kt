package com.business.goter.data

/** Today's transaction count, successes and amount. */
data class TodayStats(
    val count: Int = 0,
    val success: Int = 0,
    val amount: Double = 0.0
)
