/*
 * Holds one message with its type, user_ids string, Long timestamps and deletion flag.
 */
package com.tortelin.entity.model

data class MsgEntity(
    val id: Int,
    val type: Int,
    val message: String,    //消息内容
    val user_ids: String,
    val create_time: Long,
    val update_time: Long,
    val is_deleted: Int
)
