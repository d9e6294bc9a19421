package com.business.goter.data

/**
 * Describes a banner by id and image, with optional title and link.
 */
data class AppBanner(
    val id: Int,
    val image: String,
    val title: String? = null,
    val link: String? = null
)
