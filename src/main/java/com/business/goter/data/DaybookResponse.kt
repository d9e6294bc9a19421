/*
 * Wraps one day's daybook result: a success flag, summary, operators and entries.
 */
package com.business.goter.data

data class DaybookResponse(
    val success: Boolean = false,
    val date: String? = null,
    val summary: DaybookSummary? = null,
    val operators: List<DaybookOperator> = emptyList(),
    val entries: List<DaybookEntry> = emptyList()
)
