package com.business.goter.data

/** State of a gateway order: PENDING, SUCCESS or FAILED. */
data class AddMoneyStatusResponse(
    val status: String? = null,
    val message: String? = null
)
