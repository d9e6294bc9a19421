package com.business.goter.data

/** LPG states or districts. */
data class LpgListResponse(
    val data: List<String> = emptyList()
)
