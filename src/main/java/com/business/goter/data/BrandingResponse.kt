package com.business.goter.data

/** Admin-set name, logos, tagline and support contacts. */
data class BrandingResponse(
    val app_name: String? = null,
    val logo: String? = null,
    val logo_white: String? = null,
    val tagline: String? = null,
    val support_phone: String? = null,
    val support_email: String? = null
)
