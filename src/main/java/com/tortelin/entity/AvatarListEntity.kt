/*
 * Immutable record pairing an avatar image URL with an id and status string.
 */
package com.tortelin.entity

data class AvatarListEntity(
    val avatar_url: String,
    val id: String,
    val status: String
)
