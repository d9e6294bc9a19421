package com.business.goter.data

/** The signed-in user. */
data class MeResponse(
    val name: String? = null,
    val mobile: String? = null,
    val role: String? = null,
    val balance: Double = 0.0,
    val kyc_status: String? = null,
    val has_pin: Boolean = false,
    val referral_code: String? = null
)
