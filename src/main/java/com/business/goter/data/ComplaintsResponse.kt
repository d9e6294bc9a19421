package com.business.goter.data

/** The user's complaints, newest first. */
data class ComplaintsResponse(
    val data: List<Complaint> = emptyList()
)
