package com.business.goter.data

/** The created gateway order. */
data class AddMoneyResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: AddMoneyData? = null
)
