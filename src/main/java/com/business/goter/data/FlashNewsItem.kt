/*
 * One news message with an id and a type defaulting to info.
 */
package com.business.goter.data

data class FlashNewsItem(
    val id: Int,
    val message: String,
    val type: String? = "info",
)
