package com.tortelin.model

/**
 * Category table: named groups, each with its sub-categories.
 */
data class ConfigEntity(val list: List<Config>?) {
    data class Config(val id: Int, val name: String, val list: List<ConfigSub>?) {
        /**
         * Defaults give a no-arg constructor, so Gson keeps "" for a missing text.
         */
        data class ConfigSub(
            val id: Int = 0,
            val name: String = "",
            val icon: String = "",
            val key: String = "",
            val value: String = ""
        )
    }
}
