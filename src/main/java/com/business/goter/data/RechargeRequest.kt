package com.business.goter.data

/**
 * Request payload for a recharge call; circle, optionals, pin and refid may be omitted.
 */
data class RechargeRequest(
    val operator: String,
    val number: String,
    val amount: Double,
    val circle: String? = null,
    val optional1: String? = null,
    val optional2: String? = null,
    val pin: String? = null,
    // Client reference id for the recharge call
    val refid: String? = null
)
