package com.business.goter.data

/** Amount to add to the wallet through the payment gateway. */
data class AddMoneyRequest(
    val amount: Double
)
