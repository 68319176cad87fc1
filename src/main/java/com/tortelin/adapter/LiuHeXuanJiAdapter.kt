/*
 * Binds a list of strings to a layout chosen by the caller and hides two views in every row whose
 * item is non-null; the string itself is not displayed.
 */
package com.tortelin.adapter

import com.tortelin.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiuHeXuanJiAdapter(layoutId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        if (item != null) {
            gone(helper)
        }
    }

    private fun gone(helper: BaseViewHolder) {
        helper.setVisible(R.id.iv_item_invitation_quintessence, false)
                .setVisible(R.id.tv_item_invitation_watch, false)
    }
}
