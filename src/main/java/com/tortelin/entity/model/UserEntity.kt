package com.tortelin.entity.model

/**
 * Sign-in reply: the session token and the user.
 */
data class UserEntity(val token: String?, val info: User?)
