/*
 * Shows each draw as a row of seven cells, marking each ball's belong value as "家" in blue when it
 * equals "家禽" and "野" in red otherwise. Row backgrounds alternate by the item's position in the
 * adapter data. The year-nper label uses the same format as the history list.
 */
package com.tortelin.adapter

import android.graphics.Color
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tortelin.R
import com.tortelin.model.KaiJiangHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class JYAdapter(val list: List<KaiJiangHistoryEntity.History>) :
        BaseQuickAdapter<KaiJiangHistoryEntity.History, BaseViewHolder>(R.layout.item_weishu) {

    var selected: String? = null

    override fun convert(helper: BaseViewHolder, item: KaiJiangHistoryEntity.History?) {

        // Position is taken from data.indexOf, so duplicate equal items all get the parity of the
        // first one.
        val indexOf = data.indexOf(item)

        // Even positions get background 0, which is fully transparent, and odd positions get the
        // light separator color, producing stripes.
        if (indexOf % 2 == 0) {
            helper.itemView?.setBackgroundColor(0)
        } else {
            helper.itemView?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.separate_line_light))
        }

        helper.getView<TextView>(com.zhizun.center.R.id.tv_year)?.setText("${item?.year}-${item?.nper}")

        // Each of the seven balls must have a non-null belong value, because all of them are
        // asserted.
        bindViews(helper, R.id.tv1, item!!.first!!.belong!!)
        bindViews(helper, com.zhizun.center.R.id.tv2, item.second!!.belong!!)
        bindViews(helper, com.zhizun.center.R.id.tv3, item.third!!.belong!!)
        bindViews(helper, com.zhizun.center.R.id.tv4, item.fourth!!.belong!!)
        bindViews(helper, com.zhizun.center.R.id.tv5, item.fifth!!.belong!!)
        bindViews(helper, com.zhizun.center.R.id.tv6, item.sixth!!.belong!!)
        bindViews(helper, com.zhizun.center.R.id.tv7, item.seventh!!.belong!!)
    }

    private fun bindViews(holder: BaseViewHolder?, tvId: Int, number: String) {

        // Only the exact string "家禽" gives the blue "家". Every other value, including empty text,
        // shows the red "野".
        if ("家禽" == number) {
            holder?.getView<TextView>(tvId)?.setText("家")
            holder?.getView<TextView>(tvId)?.setTextColor(Color.BLUE)
        } else {
            holder?.getView<TextView>(tvId)?.setText("野")
            holder?.getView<TextView>(tvId)?.setTextColor(Color.RED)
        }

    }

}
