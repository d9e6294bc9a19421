package com.business.goter.data

/**
 * Result of ApiService.billFetch: status flags, message, amount text, editable flag, table rows as
 * string lists, and reference id.
 */
data class BillFetchResponse(
    val ok: Boolean = false,
    val disabled: Boolean = false,
    val message: String? = null,
    val amount: String? = null,
    val editable: Boolean = false,
    val rows: List<List<String>> = emptyList(),
    val refid: String? = null
)
