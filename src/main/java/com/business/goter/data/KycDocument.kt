package com.business.goter.data

/** A KYC document on file. */
data class KycDocument(
    val doc_name: String? = null,
    val file_name: String? = null,
    val status: String? = null
)
