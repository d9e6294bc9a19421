/*
 * Carries one add-money order's id, amount, payment URL, QR image, UPI details and optional SDK
 * token.
 */
package com.business.goter.data

data class AddMoneyData(
    val order_id: String?,
    val amount: Double = 0.0,
    val payment_url: String?,
    val qr_image: String?,
    val upi: Upi?,
    val sdk_token: String? = null
)
