/*
 * Shows each message row with its text and its create_time, formatted by TimeUtils as
 * year-month-day.
 */
package com.tortelin.adapter

import android.widget.TextView
import com.tortelin.R
import com.tortelin.entity.model.MsgEntity
import com.tortelin.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MsgAdapter(val list: List<MsgEntity>) : BaseQuickAdapter<MsgEntity, BaseViewHolder>(R.layout.item_msg) {
    override fun convert(helper: BaseViewHolder, item: MsgEntity?) {
        // Both views must exist in item_msg and item must be non-null, or !! throws.
        val tvContent = helper.getView<TextView>(R.id.tv_content)!!
        tvContent.text = item!!.message
        val tvTime = helper.getView<TextView>(R.id.tv_time)!!
        tvTime.text = TimeUtils.formatTimeWithFormat(item.create_time, "yyyy-MM-dd")
    }
}
