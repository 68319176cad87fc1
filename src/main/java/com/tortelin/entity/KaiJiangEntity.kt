/*
 * Mutable pair of a date string and an isCurrentMonth flag.
 */
package com.tortelin.entity

data class KaiJiangEntity(
    var isCurrentMonth: Boolean,
    var date: String
)
