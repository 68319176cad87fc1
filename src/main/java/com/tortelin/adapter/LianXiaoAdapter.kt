/*
 * Fills each row of a draw history list with a period label and seven attribute strings, and marks
 * neighbouring attributes whose ranks in KEY_MAP differ by exactly one. The pass matches the
 * number-based rows: convert shades every other row, hides iv1, then calls showTip on the six
 * neighbouring pairs in order. Each call reads its first slot's icon to keep a highlight left by
 * the pair before it. Only the rank lookup differs.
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

class LianXiaoAdapter(val list: List<KaiJiangHistoryEntity.History>) : BaseQuickAdapter<KaiJiangHistoryEntity.History, BaseViewHolder>(R.layout.item_history) {
    companion object {
        /**
         * Ranks each of the twelve accepted attribute strings from 1 to 12; "狗" ranks 11 and "猪"
         * ranks 12, though they are listed the other way round. Ranks 12 and 1 differ by 11, so
         * the two ends do not count as neighbours.
         */
        val KEY_MAP = mapOf(
                "鼠" to 1,
                "牛" to 2,
                "虎" to 3,
                "兔" to 4,
                "龙" to 5,
                "蛇" to 6,
                "马" to 7,
                "羊" to 8,
                "猴" to 9,
                "鸡" to 10,
                "猪" to 12,
                "狗" to 11
        )
    }

    var selected: String? = null

    override fun convert(helper: BaseViewHolder, item: KaiJiangHistoryEntity.History?) {
        // Rows alternate shade by their first index in data, so duplicate items share the shade of
        // the first copy.
        if (data.indexOf(item) %2 == 0) {
            helper.itemView?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            helper.itemView?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.separate_line_light))
        }
        helper.getView<TextView>(R.id.tv_year)?.text = "${item?.year}-${item?.nper}"
        // No call writes iv1 as a second slot, so it is cleared here for recycled rows.
        helper.getView<ImageView>(R.id.iv1)?.visibility = View.GONE
        // Each of the seven balls needs a non-null attribute, or !! throws.
        showTip(helper, R.id.tv1, R.id.tv2, R.id.iv1, R.id.iv2, item?.first?.attribute!!, item?.second?.attribute!!)
        showTip(helper, R.id.tv2, R.id.tv3, R.id.iv2, R.id.iv3, item?.second?.attribute!!, item?.third?.attribute!!)
        showTip(helper, R.id.tv3, R.id.tv4, R.id.iv3, R.id.iv4, item?.third?.attribute!!, item?.fourth?.attribute!!)
        showTip(helper, R.id.tv4, R.id.tv5, R.id.iv4, R.id.iv5, item?.fourth?.attribute!!, item?.fifth?.attribute!!)
        showTip(helper, R.id.tv5, R.id.tv6, R.id.iv5, R.id.iv6, item?.fifth?.attribute!!, item?.sixth?.attribute!!)
        showTip(helper, R.id.tv6, R.id.tv7, R.id.iv6, R.id.iv7, item?.sixth?.attribute!!, item?.seventh?.attribute!!)
    }

    private fun showTip(helper: BaseViewHolder?, tvId1: Int, tvId2: Int, ivId1: Int, ivId2: Int, one: String?, two: String?) {
        helper?.getView<TextView>(tvId1)?.text = one
        helper?.getView<TextView>(tvId2)?.text = two
        // An attribute that is not a key of KEY_MAP makes !! throw. "鼠" and "牛" give |1 - 2| = 1
        // and match; "鼠" and "虎" give 2 and do not.
        val order1 = KEY_MAP[one]!!
        val order2 = KEY_MAP[two]!!
        if (Math.abs(order1 - order2) == 1) {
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
            // On no match the second slot is always reset to dark with its icon gone, which leaves
            // a known state for the next call to read as its first slot.
            if (helper?.getView<TextView>(tvId2) != null) {
                helper.getView<TextView>(tvId2)?.textColor = ContextCompat.getColor(mContext, R.color.black_222222)
            }
            if (helper?.getView<ImageView>(ivId2) != null) {
                helper.getView<ImageView>(ivId2)?.visibility = View.GONE
            }
        }
    }
}
