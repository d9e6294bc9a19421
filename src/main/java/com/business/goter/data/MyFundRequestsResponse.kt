package com.business.goter.data

/** The user's fund requests, newest first. */
data class MyFundRequestsResponse(
    val data: List<FundRequest> = emptyList()
)
