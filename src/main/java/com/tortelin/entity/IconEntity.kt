/*
 * Mutable holder pairing a title string with an Int resId value.
 */
package com.tortelin.entity

data class IconEntity(
    var title: String,
    var resId: Int
)
