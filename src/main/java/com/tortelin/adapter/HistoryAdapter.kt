/*
 * Lists past draws, one row per History with a "year-nper" label and seven ball cells. Each cell
 * shows one attribute of the ball, chosen by mType through getShowText. A cell is highlighted when
 * that text matches mSelected under isSame's rules. updateSelected and clearSelected are the only
 * writers of this state, and each one rebinds every row.
 */
package com.tortelin.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tortelin.R
import com.tortelin.model.KaiJiangHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HistoryAdapter(val list: List<KaiJiangHistoryEntity.History>)
    : BaseQuickAdapter<KaiJiangHistoryEntity.History, BaseViewHolder>(R.layout.item_history) {

    /**
     * -1 together with a null mSelected is the cleared state that clearSelected restores, and
     * getShowText then shows plain numbers.
     */
    private var mType = -1
    private var mSelected: String? = null


    override fun convert(helper: BaseViewHolder, item: KaiJiangHistoryEntity.History?) {
        item?.let {
            helper.getView<TextView>(com.zhizun.center.R.id.tv_year)?.text = "${item.year}-${item.nper}"

            bindViews(helper, R.id.iv1, R.id.tv1, getShowText(item.first!!))
            bindViews(helper, R.id.iv2, com.zhizun.center.R.id.tv2, getShowText(item.second!!))
            bindViews(helper, R.id.iv3, com.zhizun.center.R.id.tv3, getShowText(item.third!!))
            bindViews(helper, R.id.iv4, com.zhizun.center.R.id.tv4, getShowText(item.fourth!!))
            bindViews(helper, R.id.iv5, com.zhizun.center.R.id.tv5, getShowText(item.fifth!!))
            bindViews(helper, R.id.iv6, com.zhizun.center.R.id.tv6, getShowText(item.sixth!!))
            bindViews(helper, R.id.iv7, com.zhizun.center.R.id.tv7, getShowText(item.seventh!!))
        }
    }

    /**
     * Modes -1, 0 and 5 show the number, 1 to 4 show attribute, elements, color and belong in
     * turn, and any other value falls back to the number.
     */
    private fun getShowText(entity: KaiJiangHistoryEntity.History.BaseBean): String {
        when (mType) {
            -1, 0, 5 -> return entity.number
            1 -> return entity.attribute
            2 -> return entity.elements
            3 -> return entity.color
            4 -> return entity.belong
            else -> return entity.number
        }
    }

    /**
     * A match shows the marker image and white text, and any other value hides the image and uses
     * dark text. Both branches set both properties so a recycled cell never keeps an old
     * highlight.
     */
    private fun bindViews(holder: BaseViewHolder?, ivId: Int, tvId: Int, number: String) {
        if (isSame(number)) {
            holder?.getView<ImageView>(ivId)?.visibility = View.VISIBLE
            holder?.getView<TextView>(tvId)?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            holder?.getView<ImageView>(ivId)?.visibility = View.GONE
            holder?.getView<TextView>(tvId)?.setTextColor(ContextCompat.getColor(mContext, R.color.black_222222))
        }
        holder?.getView<TextView>(tvId)?.text = number
    }

    /**
     * A selection ending in "尾" becomes a suffix test with every "尾" removed; for example "3尾"
     * matches "23" and "03". Any other selection needs exact equality. A null selection matches
     * nothing.
     */
    private fun isSame(text: String): Boolean {
        if (null == mSelected) return false
        if (mSelected!!.endsWith("尾")) {
            return text.endsWith(mSelected!!.replace("尾", ""))
        }
        return text == mSelected
    }

    val selected: String?
        get() = mSelected

    val type: Int
        get() = mType

    /**
     * notifyDataSetChanged rebinds every row, because any cell in any row may gain or lose its
     * highlight.
     */
    fun updateSelected(type: Int, selected: String?) {
        this.mType = type
        this.mSelected = selected
        notifyDataSetChanged()
    }

    fun clearSelected() {
        this.mType = -1
        this.mSelected = null
        notifyDataSetChanged()
    }
}
