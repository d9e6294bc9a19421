/*
 * Pairs a success flag with optional home content, null when absent.
 */
package com.business.goter.data

data class HomeContentResponse(
    val success: Boolean,
    val data: HomeContent? = null,
)
