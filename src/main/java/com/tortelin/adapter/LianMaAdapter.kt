/*
 * Fills each row of a draw history list with a period label and seven numbers, and marks
 * neighbouring numbers that differ by exactly one. convert shades every other row, then calls
 * showTip on the six neighbouring pairs, first/second through sixth/seventh, in order. Each pair's
 * first slot is the previous pair's second slot, and showTip reads that slot's icon visibility to
 * decide whether to keep an earlier highlight. Rows are recycled, so iv1 is hidden before the
 * first pair, and each later icon is set by the call that treats it as the second slot.
 */
package com.tortelin.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortelin.R
import com.tortelin.model.KaiJiangHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.textColor

class LianMaAdapter(val list: List<KaiJiangHistoryEntity.History>) : BaseQuickAdapter<KaiJiangHistoryEntity.History, BaseViewHolder>(R.layout.item_history) {
    var selected: String? = null

    override fun convert(helper: BaseViewHolder, item: KaiJiangHistoryEntity.History?) {
        // indexOf returns the first equal element, so rows alternate transparent and light by
        // their place in data; a duplicate item takes the shade of its first copy.
        if (data.indexOf(item) %2 == 0) {
            helper.itemView?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            helper.itemView?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.separate_line_light))
        }
        helper.getView<TextView>(R.id.tv_year)?.text = "${item?.year}-${item?.nper}"
        // No showTip call writes iv1 as a second slot, so it is reset here to keep a recycled row
        // from showing a stale mark on the first number.
        helper.getView<ImageView>(R.id.iv1)?.visibility = View.GONE
        // Every ball from first to seventh needs a non-null number, or !! throws.
        showTip(helper, R.id.tv1, R.id.tv2, R.id.iv1, R.id.iv2, item?.first?.number!!, item?.second?.number!!)
        showTip(helper, R.id.tv2, R.id.tv3, R.id.iv2, R.id.iv3, item?.second?.number!!, item?.third?.number!!)
        showTip(helper, R.id.tv3, R.id.tv4, R.id.iv3, R.id.iv4, item?.third?.number!!, item?.fourth?.number!!)
        showTip(helper, R.id.tv4, R.id.tv5, R.id.iv4, R.id.iv5, item?.fourth?.number!!, item?.fifth?.number!!)
        showTip(helper, R.id.tv5, R.id.tv6, R.id.iv5, R.id.iv6, item?.fifth?.number!!, item?.sixth?.number!!)
        showTip(helper, R.id.tv6, R.id.tv7, R.id.iv6, R.id.iv7, item?.sixth?.number!!, item?.seventh?.number!!)
    }

    private fun showTip(helper: BaseViewHolder?, tvId1: Int, tvId2: Int, ivId1: Int, ivId2: Int, one: String?, two: String?) {
        helper?.getView<TextView>(tvId1)?.text = one
        helper?.getView<TextView>(tvId2)?.text = two
        // Both numbers must parse as Int: "05" and "06" give |5 - 6| = 1, a match, while "06" and
        // "20" give 14.
        if (Math.abs(one?.toInt()!! - two?.toInt()!!) == 1) {
            // 变色，显示图标
            if (helper?.getView<TextView>(tvId1) != null) {
                helper.getView<TextView>(tvId1)?.textColor = Color.WHITE
            }
            if (helper?.getView<ImageView>(ivId1) != null) {
                helper.getView<ImageView>(ivId1)?.visibility = View.VISIBLE
            }
            if (helper?.getView<TextView>(tvId2) != null) {
                helper.getView<TextView>(tvId2)?.textColor = Color.WHITE
            }
            if (helper?.getView<ImageView>(ivId2) != null) {
                helper.getView<ImageView>(ivId2)?.visibility = View.VISIBLE
            }
        } else {
            // 保持图标的显示状态，取消变色
            if (helper?.getView<ImageView>(ivId1) != null && helper.getView<ImageView>(ivId1)?.visibility == View.GONE) {
                helper.getView<TextView>(tvId1)?.textColor = ContextCompat.getColor(mContext, R.color.black_222222)
                helper.getView<ImageView>(ivId1)?.visibility = View.GONE
            } else {
                if (helper?.getView<TextView>(tvId1) != null) {
                    helper.getView<TextView>(tvId1)?.textColor = Color.WHITE
                }
                if (helper?.getView<ImageView>(ivId1) != null) {
                    helper.getView<ImageView>(ivId1)?.visibility = View.VISIBLE
                }
            }
            // The second slot is always reset on no match, so the next call reads a fresh state
            // for its first slot.
            if (helper?.getView<TextView>(tvId2) != null) {
                helper.getView<TextView>(tvId2)?.textColor = ContextCompat.getColor(mContext, R.color.black_222222)
            }
            if (helper?.getView<ImageView>(ivId2) != null) {
                helper.getView<ImageView>(ivId2)?.visibility = View.GONE
            }
        }
    }
}
