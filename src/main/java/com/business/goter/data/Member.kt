package com.business.goter.data

/** A downline member. */
data class Member(
    val id: Int = 0,
    val name: String? = null,
    val mobile: String? = null,
    val balance: Double = 0.0,
    val active: Boolean = true
)
