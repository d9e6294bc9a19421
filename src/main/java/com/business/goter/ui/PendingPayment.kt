package com.business.goter.ui

/**
 * UI model for a payment awaiting user confirmation, with the data
 * needed to submit it.
 */
data class PendingPayment(
    val service: String,
    val heading: String,
    val subtitle: String,
    val rows: List<Pair<String, String>>,  // key-value lines
    val operatorCode: String,
    val number: String,
    val amount: Double,
    val circle: String? = null,
    val optional1: String? = null,
    val refid: String? = null,
    val downMessage: String? = null,
    val requirePin: Boolean = false
)
