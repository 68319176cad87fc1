/*
 * Rows bind nothing, so each one shows its layout exactly as inflated.
 */
package com.tortelin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiShiKaiJiangAdapter(layoutId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: String?) {

    }

}
