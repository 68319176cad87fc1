/*
 * A string-list adapter whose layout is given by the caller. For each non-null item it hides the
 * watch-count view and binds nothing else.
 */
package com.tortelin.adapter

import com.tortelin.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class JingHuaTieZiAdapter(layoutId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        // Null items leave the watch view as the layout inflated it.
        if (item != null) {
            gone(helper)
        }
    }

    private fun gone(helper: BaseViewHolder) {
        // setVisible(false) keeps the view's space in the layout rather than collapsing it.
        helper.setVisible(R.id.tv_item_invitation_watch, false)

    }
}
