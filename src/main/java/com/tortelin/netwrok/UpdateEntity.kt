package com.tortelin.netwrok

/**
 * Upgrade info: status 1 means a newer version exists.
 */
data class UpdateEntity(val status: Int, val data: DataBean?) {
    data class DataBean(val content: String?, val download_url: String?)
}
