package com.tortelin.event

import com.tortelin.model.VersionBean

/**
 * 项目：Tortelin
 * 包名：com.tortelin.event
 */
class ShareEvent(override val name: String, val share: VersionBean?) : MessageEvent(name)
