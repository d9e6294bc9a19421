package com.business.goter.data

/** The created gateway order. */
data class AddMoneyResponse(
    val data: AddMoneyData? = null
)
