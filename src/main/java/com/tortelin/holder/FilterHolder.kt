/*
 * Looks up a row view's title TextView and check ImageView once, so callers reuse them without
 * repeated findViewById calls.
 */
package com.tortelin.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zhizun.center.R

/**
 * 项目：Tortelin
 * 包名：com.tortelin.holder
 */
class FilterHolder(val view: View) {
    val tv: TextView = view.findViewById(R.id.tv_title)
    val iv: ImageView = view.findViewById(com.tortelin.R.id.iv_checked)
}
