package com.tortelin.entity.model

/**
 * The signed-in user; User(true) is the offline placeholder. is_mobile_bind: 1 bound, 0 not.
 */
data class User @JvmOverloads constructor(
    var offline: Boolean = false,
    var user_id: String = "",
    var user_name: String = "",
    var avatar_url: String = "",
    var is_mobile_bind: Int = 0
)
