package com.business.goter.data

/** A new member under the caller. */
data class AddMemberRequest(
    val name: String,
    val mobile: String,
    val password: String
)
