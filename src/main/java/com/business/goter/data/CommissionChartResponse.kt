package com.business.goter.data

/** The user's commission rates. */
data class CommissionChartResponse(
    val data: List<CommissionRate> = emptyList()
)
