package com.tortelin.model

/**
 * A banner picture or a text notice; both open target_url when tapped.
 */
data class BannerEntity(
    val image_url: String,
    val target_url: String,
    val content: String
)
