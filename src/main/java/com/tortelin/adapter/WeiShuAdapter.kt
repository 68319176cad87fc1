/*
 * Lists history entries in a striped table. Each row shows the entry's year and period, and each
 * of its seven numbers is marked with one of two coloured labels, chosen by comparing the number
 * with 25.
 */
package com.tortelin.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortelin.R
import com.tortelin.model.KaiJiangHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.textColor

class WeiShuAdapter(list: List<KaiJiangHistoryEntity.History>) : BaseQuickAdapter<KaiJiangHistoryEntity.History, BaseViewHolder>(R.layout.item_weishu) {
    var selected: String? = null
    val list = list
    override fun convert(helper: BaseViewHolder, item: KaiJiangHistoryEntity.History?) {
        // Stripes by the item's position in data; equal items share the first matching index, and
        // a missing item gives -1, which takes the tinted branch.
        if (data.indexOf(item) % 2 == 0) {
            helper.itemView?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            helper.itemView?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.separate_line_light))
        }
        helper.getView<TextView>(R.id.tv_year)?.text = "${item?.year}-${item?.nper}"
        // Each of the seven slots must have a non-null number, or the !! throws and the row fails
        // to bind.
        bindViews(helper, R.id.tv1, item?.first?.number!!)
        bindViews(helper, R.id.tv2, item.second?.number!!)
        bindViews(helper, R.id.tv3, item.third?.number!!)
        bindViews(helper, R.id.tv4, item.fourth?.number!!)
        bindViews(helper, R.id.tv5, item.fifth?.number!!)
        bindViews(helper, R.id.tv6, item.sixth?.number!!)
        bindViews(helper, R.id.tv7, item.seventh?.number!!)
    }

    private fun bindViews(helper: BaseViewHolder?, tvId: Int, number: String) {
        // Numbers of 25 and up get the red label and lower ones the blue label; for example "07"
        // parses to 7 and goes blue, and text that is not an integer throws.
        if (number.toInt() >= 25) {
            helper?.getView<TextView>(tvId)?.text = "大"
            helper?.getView<TextView>(tvId)?.textColor = Color.RED
        } else {
            helper?.getView<TextView>(tvId)?.text = "小"
            helper?.getView<TextView>(tvId)?.textColor = Color.BLUE
        }
    }
}
