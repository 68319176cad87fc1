package com.tortelin.event

import com.tortelin.entity.model.User

/**
 * 项目：Tortelin
 * 包名：com.tortelin.event
 */
/**
 * 账号信息更新通知事件
 * @Param：name 事件名称 标识
 */
class UserStateEvent(val user: User, override val name: String) : MessageEvent(name) {
    /**
     * The constructor takes any name, so this constant is not applied automatically.
     */
    companion object {
        const val EVENT_NAME = "UserStateEvent"
    }
}
