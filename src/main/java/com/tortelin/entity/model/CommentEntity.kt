/*
 * Comment record with the author's nickname and avatar; only praise is var, so that count can
 * change in place.
 */
package com.tortelin.entity.model

data class CommentEntity(
    val id: Int,
    val user_id: Int,
    val invitation_id: Int,
    val content: String,
    var praise: Int,
    val follow: Int,
    val status: Int,
    val create_time: String,
    val update_time: String,
    val is_deleted: Int,
    val nickname: String,
    val avatar_url: String
)
