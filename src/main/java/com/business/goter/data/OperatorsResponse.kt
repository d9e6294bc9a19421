package com.business.goter.data

/** Operators of the asked type. */
data class OperatorsResponse(
    val data: List<Operator> = emptyList()
)
