/*
 * Holds a day's aggregate daybook figures: balances, credit, debit, recharge, commission and other
 * totals.
 */
package com.business.goter.data

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the camel-case fields onto snake_case JSON keys; the recharge fields already
 * match theirs.
 */
data class DaybookSummary(
    val opening: Double = 0.0,
    val closing: Double = 0.0,
    val credit: Double = 0.0,
    val debit: Double = 0.0,
    val recharge_count: Int = 0,
    val recharge_sales: Double = 0.0,
    val commission: Double = 0.0,
    @SerializedName("grand_total") val grandTotal: Double = 0.0,
    @SerializedName("work_total") val workTotal: Double = 0.0,
    @SerializedName("road_tax_total") val roadTaxTotal: Double = 0.0,
    @SerializedName("operator_count") val operatorCount: Int = 0,
)
