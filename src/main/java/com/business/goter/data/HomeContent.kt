/*
 * Groups banner and news lists, each defaulting to an empty list.
 */
package com.business.goter.data

data class HomeContent(
    val banners: List<AppBanner> = emptyList(),
    val news: List<FlashNewsItem> = emptyList(),
)
