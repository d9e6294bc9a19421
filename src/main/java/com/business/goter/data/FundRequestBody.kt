package com.business.goter.data

/** A request to credit the wallet for a bank deposit. */
data class FundRequestBody(
    val bank_id: Int,
    val amount: Double,
    val reference: String
)
