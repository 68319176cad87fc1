package com.tortelin.event

/**
 * Base of the named EventBus events.
 */
open class MessageEvent(open val name: String)
