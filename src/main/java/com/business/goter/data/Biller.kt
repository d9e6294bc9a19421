package com.business.goter.data

/** A biller and how its form asks for the consumer's details. */
data class Biller(
    val code: String,
    val name: String? = null,
    val opt_input: String? = null,
    val opt_input2: String? = null,
    val opt_msg: String? = null,
    val bill_fetch: Boolean = false,
    val opt_input_type: String? = null,
    val opt_input2_type: String? = null
)
