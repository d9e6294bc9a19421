package com.business.goter.data

/** Banks a fund request can name. */
data class DepositBanksResponse(
    val data: List<DepositBank> = emptyList()
)
