/*
 * Holds one daybook ledger line; every field has a default value.
 */
package com.business.goter.data

data class DaybookEntry(
    val type: String? = null,
    val amount: Double = 0.0,
    val balance: Double = 0.0,
    val description: String? = null,
    val reference: String? = null,
    val date: String? = null
)
