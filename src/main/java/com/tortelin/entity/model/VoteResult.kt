package com.tortelin.entity.model

/**
 * Vote tallies per zodiac for entry id. As a vote, the chosen zodiac is 1 and the rest 0.
 */
data class VoteResult(
    var id: Int,
    var rat: Int,
    var cattle: Int,
    var tiger: Int,
    var rabbit: Int,
    var loong: Int,
    var snake: Int,
    var horse: Int,
    var sheep: Int,
    var monkey: Int,
    var chicken: Int,
    var dog: Int,
    var pig: Int
)
