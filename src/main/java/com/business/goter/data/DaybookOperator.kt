/*
 * Per-operator daybook figures: a count plus sales and profit totals.
 */
package com.business.goter.data

data class DaybookOperator(
    val code: String? = null,
    val name: String? = null,
    val count: Int = 0,
    val sales: Double = 0.0,
    val profit: Double = 0.0
)
