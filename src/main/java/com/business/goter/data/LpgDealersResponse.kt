package com.business.goter.data

/** LPG dealers of a district. */
data class LpgDealersResponse(
    val data: List<LpgDealer> = emptyList()
)
