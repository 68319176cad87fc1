package com.tortelin.model

/**
 * Past draws, newest first.
 */
data class KaiJiangHistoryEntity(val list: List<History>) {
    /**
     * One draw: six balls plus the special seventh; date is yyyy-MM-dd.
     */
    data class History(
        val year: Int,
        val nper: Int,
        val date: String,
        val first: BaseBean,
        val second: BaseBean,
        val third: BaseBean,
        val fourth: BaseBean,
        val fifth: BaseBean,
        val sixth: BaseBean,
        val seventh: BaseBean
    ) {
        /**
         * A ball: number "01".."49", zodiac, element, wave colour and 家禽/野兽.
         */
        data class BaseBean(
            val number: String,
            val attribute: String,
            val elements: String,
            val color: String,
            val belong: String
        )
    }
}
