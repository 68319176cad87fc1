/*
 * Pairs an InsiderImageEntity with its vote result, counts and nper list.
 */
package com.tortelin.entity.model

data class InsiderEntity(
    var voteResult: VoteResult,
    val data: InsiderImageEntity,
    val praise: Int,
    val look_count: Int,
    val nperList: List<Int>
)
