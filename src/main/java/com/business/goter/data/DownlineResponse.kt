package com.business.goter.data

/** Members whose parent is the caller. */
data class DownlineResponse(
    val members: List<Member> = emptyList()
)
