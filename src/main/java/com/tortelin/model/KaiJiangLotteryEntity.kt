package com.tortelin.model

/**
 * The latest draw; a ball not drawn yet is null.
 */
data class KaiJiangLotteryEntity(
    val nper: Int,
    val date: String,
    val china_time: String,
    val first: BaseBean?,
    val second: BaseBean?,
    val third: BaseBean?,
    val fourth: BaseBean?,
    val fifth: BaseBean?,
    val sixth: BaseBean?,
    val seventh: BaseBean?
) {
    data class BaseBean(val number: String, val color: String, val attribute: String)
}
