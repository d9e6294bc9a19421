package com.business.goter.data

/** A bank account the company takes deposits in. */
data class DepositBank(
    val id: Int,
    val name: String? = null,
    val account_no: String? = null,
    val ifsc: String? = null
)
