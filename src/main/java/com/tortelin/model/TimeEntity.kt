package com.tortelin.model

/**
 * The draw days of one month.
 */
data class TimeEntity(val list: List<DrawDay>?) {
    data class DrawDay(val date: String)
}
