package com.tortelin.model

/**
 * What a WeChat web-page share shows.
 */
data class ShareEntity(val title: String?, val content: String?, val targetUrl: String?)
