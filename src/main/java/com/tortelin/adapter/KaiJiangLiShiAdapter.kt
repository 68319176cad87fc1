/*
 * Binds one result row per History item in a list, showing seven numbered balls, a label under
 * each ball and a title with the item's date and nper value. Two flags set from outside change how
 * every row is drawn: one adds the elements value to each label, the other reorders the first six
 * balls. Each flag setter redraws the list, and convert then reads the flags for each row it
 * binds.
 */
package com.tortelin.adapter

import com.tortelin.R
import com.tortelin.model.KaiJiangHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Each row inflates the layout id handed to the base adapter and reads its seven fields named
 * first through seventh.
 */
class KaiJiangLiShiAdapter(layoutResId: Int): BaseQuickAdapter<KaiJiangHistoryEntity.History,BaseViewHolder>(layoutResId) {
    /**
     * When true, each label reads "attribute/elements"; when false, it shows attribute alone.
     */
    private var isShow = false
    /**
     * When true, the first six balls are shown in ascending order of number, and the seventh keeps
     * its place at the end.
     */
    private var serialNumber = false
    /**
     * Parses each item's date string with the yyyy-MM-dd pattern; one instance serves every row.
     */
    val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    //显示生肖
    fun setShowWx(show: Boolean){
        isShow = show
        // Rebinds every row so all of them pick up the new label format.
        notifyDataSetChanged()
    }
    //按号码排序显示
    fun setSerialNumber(show: Boolean){
        this.serialNumber = show
        // Rebinds every row so the new ordering applies everywhere, not only to rows bound later.
        notifyDataSetChanged()
    }

    /**
     * A null item leaves the recycled view as it was, with no text or backgrounds reset.
     */
    override fun convert(helper: BaseViewHolder, item: KaiJiangHistoryEntity.History?) {
        item?.run {
            // The parsed date goes into a Calendar so the title can be built from its year, month
            // and day fields.
            val date = dateFormat.parse(this.date)
            val rightNow = Calendar.getInstance()
            rightNow.time = date
            //隔行变色
            if (helper.layoutPosition%2 != 0){
                helper.setBackgroundRes(R.id.ll_item_kjls_root, R.color.blue_DCE4F1)
            }else{
                helper.setBackgroundRes(R.id.ll_item_kjls_root, R.color.white)
            }
            if (serialNumber){
                // Only the first six results are copied for sorting, so the seventh is never moved
                // among them.
                val list = arrayListOf<KaiJiangHistoryEntity.History.BaseBean>().apply {
                    add(this@run.first)
                    add(this@run.second)
                    add(this@run.third)
                    add(this@run.fourth)
                    add(this@run.fifth)
                    add(this@run.sixth)
                }
                // Bubble sort: each pass pushes the largest remaining number to the end of the
                // unsorted part, so the inner bound shrinks by i. With six items there are at most
                // 15 comparisons. A pair is swapped only when the left number compares greater, so
                // equal numbers keep their order.
                for (i in 0 until list.size){
                    for (j in 0 until list.size -i -1){
                        if (list[j].number > list[j+1].number){
                            val temp = list[j]
                            list[j] = list[j+1]
                            list[j+1] = temp
                        }
                    }
                }
                //显示生肖
                if (isShow){
                    // Labels follow the sorted order, so each label stays under the ball it
                    // belongs to.
                    setType(helper, R.id.tv_item_kjls_first_type, "${list[0].attribute}/${list[0].elements}")
                    setType(helper, R.id.tv_item_kjls_second_type, "${list[1].attribute}/${list[1].elements}")
                    setType(helper, R.id.tv_item_kjls_third_type, "${list[2].attribute}/${list[2].elements}")
                    setType(helper, R.id.tv_item_kjls_fourth_type, "${list[3].attribute}/${list[3].elements}")
                    setType(helper, R.id.tv_item_kjls_fifth_type, "${list[4].attribute}/${list[4].elements}")
                    setType(helper, R.id.tv_item_kjls_sixth_type, "${list[5].attribute}/${list[5].elements}")
                    // The seventh label always comes from the item itself, since it is not part of
                    // the sorted list.
                    setType(helper, R.id.tv_item_kjls_seventh_type, "${this@run.seventh.attribute}/${seventh.elements}")
                }else{
                    setType(helper, R.id.tv_item_kjls_first_type, list[0].attribute)
                    setType(helper, R.id.tv_item_kjls_second_type, list[1].attribute)
                    setType(helper, R.id.tv_item_kjls_third_type, list[2].attribute)
                    setType(helper, R.id.tv_item_kjls_fourth_type, list[3].attribute)
                    setType(helper, R.id.tv_item_kjls_fifth_type, list[4].attribute)
                    setType(helper, R.id.tv_item_kjls_sixth_type, list[5].attribute)
                    setType(helper, R.id.tv_item_kjls_seventh_type, this@run.seventh.attribute)
                }
                //显示球号
                setNumber(helper,R.id.tv_item_kjls_first_ball,  list[0].number, list[0].color)
                setNumber(helper,R.id.tv_item_kjls_second_ball,  list[1].number, list[1].color)
                setNumber(helper,R.id.tv_item_kjls_third_ball,  list[2].number, list[2].color)
                setNumber(helper,R.id.tv_item_kjls_fourth_ball,  list[3].number, list[3].color)
                setNumber(helper,R.id.tv_item_kjls_fifth_ball,  list[4].number, list[4].color)
                setNumber(helper,R.id.tv_item_kjls_sixth_ball,  list[5].number, list[5].color)
                setNumber(helper,R.id.tv_item_kjls_seventh_ball,  this@run.seventh.number, this@run.seventh.color)
            }else{
                //显示生肖
                if (isShow){
                    // In the unsorted branch, the slots follow the item's own first to seventh
                    // order.
                    setType(helper, R.id.tv_item_kjls_first_type, "${this@run.first.attribute}/${this.first.elements}")
                    setType(helper, R.id.tv_item_kjls_second_type, "${this@run.second.attribute}/${this.second.elements}")
                    setType(helper, R.id.tv_item_kjls_third_type, "${this@run.third.attribute}/${this.third.elements}")
                    setType(helper, R.id.tv_item_kjls_fourth_type, "${this@run.fourth.attribute}/${this.fourth.elements}")
                    setType(helper, R.id.tv_item_kjls_fifth_type, "${this@run.fifth.attribute}/${this.fifth.elements}")
                    setType(helper, R.id.tv_item_kjls_sixth_type, "${this@run.sixth.attribute}/${this.sixth.elements}")
                    setType(helper, R.id.tv_item_kjls_seventh_type, "${this@run.seventh.attribute}/${seventh.elements}")
                }else{
                    setType(helper, R.id.tv_item_kjls_first_type, this@run.first.attribute)
                    setType(helper, R.id.tv_item_kjls_second_type, this@run.second.attribute)
                    setType(helper, R.id.tv_item_kjls_third_type, this@run.third.attribute)
                    setType(helper, R.id.tv_item_kjls_fourth_type, this@run.fourth.attribute)
                    setType(helper, R.id.tv_item_kjls_fifth_type, this@run.fifth.attribute)
                    setType(helper, R.id.tv_item_kjls_sixth_type, this@run.sixth.attribute)
                    setType(helper, R.id.tv_item_kjls_seventh_type, this@run.seventh.attribute)
                }
                //显示球号
                setNumber(helper, R.id.tv_item_kjls_first_ball,  this@run.first.number, this@run.first.color)
                setNumber(helper, R.id.tv_item_kjls_second_ball,  this@run.second.number, this@run.second.color)
                setNumber(helper, R.id.tv_item_kjls_third_ball,  this@run.third.number, this@run.third.color)
                setNumber(helper, R.id.tv_item_kjls_fourth_ball,  this@run.fourth.number, this@run.fourth.color)
                setNumber(helper, R.id.tv_item_kjls_fifth_ball,  this@run.fifth.number, this@run.fifth.color)
                setNumber(helper, R.id.tv_item_kjls_sixth_ball,  this@run.sixth.number, this@run.sixth.color)
                setNumber(helper, R.id.tv_item_kjls_seventh_ball,  this@run.seventh.number, this@run.seventh.color)

            }
            // Calendar.MONTH counts from 0, so 1 is added to show months as 1 to 12.
            helper.setText(R.id.tv_item_kjls_title, "${rightNow[Calendar.YEAR]}年${rightNow[Calendar.MONTH] + 1}月${rightNow[Calendar.DAY_OF_MONTH]}日第${nper}期")
        }
    }

    /**
     * 显示生肖
     *
     * @param view
     * @param data
     */
    private fun setType(helper: BaseViewHolder, view: Int, data: String) {
        // Sets the label text only; background and colour are left as the layout gives them.
        helper.setText(view, data)
    }

    /**
     * 显示球号
     *
     * @param view
     * @param number
     * @param color
     */
    private fun setNumber(helper: BaseViewHolder, view: Int, number: String, color: String) {
        // The ball background is chosen by an exact match on the colour text. Any value other than
        // the three listed gets the grey ball.
        when (color) {
            "红波" -> helper.setBackgroundRes(view, R.mipmap.ic_red)
            "绿波" -> helper.setBackgroundRes(view, R.mipmap.ic_green)
            "蓝波" -> helper.setBackgroundRes(view, R.mipmap.ic_blue)
            else -> helper.setBackgroundRes(view, R.mipmap.grey_ball)
        }
        // The number is written after the background, on the same view.
        helper.setText(view, number)
    }
}
