package com.business.goter.data

/** KYC status and the documents on file. */
data class KycResponse(
    val status: String? = null,
    val documents: List<KycDocument> = emptyList()
)
