/*
 * Binds each string item into the tv_item_bottom text view of whatever row layout the caller
 * passes in.
 */
package com.tortelin.adapter

import com.tortelin.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectYearAdapter(layoutId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_item_bottom, item)
    }
}
