package com.business.goter.data

/** The user's transactions, newest first. */
data class HistoryResponse(
    val data: List<Txn> = emptyList()
)
