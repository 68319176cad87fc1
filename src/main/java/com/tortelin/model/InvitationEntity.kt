package com.tortelin.model

/**
 * One page of posts; next == 1 means another page exists.
 */
data class InvitationEntity(val next: Int, val list: List<Invitation>) {
    /**
     * A post row with its author's ranking. status: -1 rejected, 0 pending, 1 approved.
     */
    data class Invitation(
        val id: Int,
        val user_id: Int,
        val nickname: String,
        val avatar_url: String,
        val rank: Int,
        val follow: Int,
        val win: Int,
        val lost: Int,
        val max_continue: Int,
        val winrate: Int,
        val title: String,
        val create_time: String,
        val commit_count: Int,
        var praise: Int,
        val is_quintessence: Int,
        var look_count: Int,
        val status: Int
    )
}
