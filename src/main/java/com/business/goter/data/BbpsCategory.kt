package com.business.goter.data

/** A bill category and its billers. */
data class BbpsCategory(
    val key: String,
    val label: String? = null,
    val billers: List<Biller> = emptyList()
)
