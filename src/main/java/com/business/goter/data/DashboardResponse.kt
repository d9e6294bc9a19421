package com.business.goter.data

/** Home figures: who, balance, and today's totals. */
data class DashboardResponse(
    val name: String? = null,
    val role: String? = null,
    val balance: Double = 0.0,
    val refer_earn: Boolean = false,
    val today: TodayStats? = null
)
