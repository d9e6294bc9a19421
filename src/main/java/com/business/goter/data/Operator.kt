package com.business.goter.data

/** A recharge operator. */
data class Operator(
    val code: String,
    val name: String? = null
)
