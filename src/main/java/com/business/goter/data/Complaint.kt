package com.business.goter.data

/** A complaint the user raised. */
data class Complaint(
    val subject: String? = null,
    val message: String? = null,
    val status: String? = null,
    val created_at: String? = null
)
