/*
 * Binds one calendar day cell per KaiJiangEntity. Current-month days get a white cell, and they
 * are highlighted when their date appears in luckyList. Days outside the month get a grey cell
 * with muted text. The text state is reset before each branch so that recycled cells start clean.
 */
package com.tortelin.adapter

import android.widget.TextView

import com.tortelin.R
import com.tortelin.base.BaseRecycleAdapter
import com.tortelin.base.BaseRecycleHolder
import com.tortelin.entity.KaiJiangEntity
import com.tortelin.util.Global

import java.util.ArrayList

/**
 * 日历适配器
 */
class KaiJiangRvAdapter (layoutID: Int) :  BaseRecycleAdapter<KaiJiangEntity>(layoutID){

    /**
     * Dates here are compared to item.date by string equality, so both must use the same format.
     * The callers fill this list, and existing rows change only after a rebind.
     */
    var luckyList = ArrayList<String>()
    override fun convert(holder: BaseRecycleHolder?, item: KaiJiangEntity?, position: Int) {

        if (item == null || holder == null) return

        val text = holder.getView<TextView>(R.id.tv_item_day)
        // A recycled row may still carry another day's highlight or muted text.
        text.background = null
        text.setTextColor(Global.getContext().resources.getColor(R.color.black_222222))
        if (item.isCurrentMonth) {
            holder.setText(R.id.tv_item_day, item.date)
                    .setBackgroundColor(R.id.ll_day_root, R.color.white)
            // The highlight applies only to current-month days, so a lucky date shown from a
            // neighbouring month stays muted.
            if (luckyList.size > 0 && luckyList.contains(item.date)) {
               holder.setBackgroundColor(R.id.tv_item_day, R.drawable.rili_luck_text_bg)
                text.setTextColor(Global.getContext().resources.getColor(R.color.white))
            }
        } else {//非当前月日期显示
            holder.setText(R.id.tv_item_day, item.date)
                    .setBackgroundColor(R.id.ll_day_root, R.color.grey_DDDDDD)
            text.setTextColor(Global.getContext().resources.getColor(R.color.rili_up_month_text))
        }
    }

}
