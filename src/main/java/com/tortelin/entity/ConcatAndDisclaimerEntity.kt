/*
 * Immutable record carrying an integer id, a URL string and disclaimer text.
 */
package com.tortelin.entity

data class ConcatAndDisclaimerEntity(
    val id: Int,
    val concat_url: String,
    val disclaimer: String
)
