package com.tortelin.entity.model

/**
 * Profile-update reply: the name (keyed username) and avatar now stored.
 */
data class UpdateUserEntity(val username: String, val avatar_url: String)
