package com.tortelin.model

/**
 * Register frame sent over the push socket: {"info":{token, device_number, access_token, user_id}}.
 */
class PushEntity {
    var info: PushInfo? = null

    class PushInfo {
        var token: String? = null
        var device_number: String? = null
        var access_token: String? = null
        var user_id: String? = null
    }
}
