package com.business.goter.data

/** A new complaint. */
data class RaiseComplaintRequest(
    val subject: String,
    val message: String
)
