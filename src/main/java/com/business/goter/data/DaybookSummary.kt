package com.business.goter.data

/**
 * Missing totals read as zero, indistinguishable from a real zero value.
 */
data class DaybookSummary(
    val opening: Double = 0.0,
    val closing: Double = 0.0,
    val credit: Double = 0.0,
    val debit: Double = 0.0,
    val recharge_count: Int = 0,
    val recharge_sales: Double = 0.0,
    val commission: Double = 0.0,
)
