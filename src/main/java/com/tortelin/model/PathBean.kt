package com.tortelin.model

/**
 * Where the server stored an uploaded file.
 */
data class PathBean(val path: String)
