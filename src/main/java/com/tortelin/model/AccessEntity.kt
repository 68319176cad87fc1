package com.tortelin.model

import com.tortelin.entity.model.User

/**
 * Payload of the start handshake. The user key is camelCase, the others snake_case.
 */
data class AccessEntity(
    val userInfo: User?,
    val access_token: String,
    val start_banner: BannerEntity?,
    val start_configs: StarConfigsEntity?
)
