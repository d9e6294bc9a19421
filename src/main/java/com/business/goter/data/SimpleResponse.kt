package com.business.goter.data

/** Plain outcome of an action. */
data class SimpleResponse(
    val success: Boolean = false,
    val message: String? = null
)
