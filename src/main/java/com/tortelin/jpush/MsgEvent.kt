package com.tortelin.jpush

/**
 * Sticky event for MainActivity: type 1 sends data over the push socket, 2 starts WeChat login,
 * 3 QQ login.
 */
class MsgEvent(val type: Int, val data: Any?)
