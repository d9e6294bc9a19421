package com.business.goter.data

/** Outcome of a downline action. */
data class DownlineActionResponse(
    val message: String? = null
)
