package com.tortelin.model

/**
 * Post detail: the post, its counters and whether the reader follows the author.
 */
data class DetailInvitationEntity(
    val data: DetailInvitation,
    val list: List<Any>?,
    val praise: Int,
    val look_count: Int,
    val user_follow_status: FollowStatus?
) {
    data class DetailInvitation(
        val id: Int,
        val user_id: Int,
        val nickname: String?,
        val avatar_url: String?,
        val title: String,
        val content: String,
        val follow: Int,
        val is_quintessence: Int,
        val is_ace: Int,
        val commit_count: Int
    )

    /**
     * follow_id -1 means not following.
     */
    data class FollowStatus(val follow_id: Int)
}
