package com.business.goter.data

/** Bill categories with their billers. */
data class BbpsBillersResponse(
    val categories: List<BbpsCategory> = emptyList()
)
