/*
 * Counts how often each of the twelve zodiac signs is the attribute of the seventh number in a
 * list of draws, and how many draws each sign went without appearing, then draws one of those
 * tallies as a pie chart. loadHistory requests the current year's draws with count as the last
 * argument, resets both tallies through clearMap, and fills hotMap with one count per appearance
 * and coolMap with one count per draw before a sign first shows. It then passes the map for the
 * selected tab to showPie. The tab choice lives in the string tags of tv_hot and tv_cool, and
 * count, changed through showDialog, goes into the next request.
 */
package com.tortelin.statistics

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.tortelin.base.BaseFragment
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ToastShow
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zhizun.center.R
import kotlinx.android.synthetic.main.fragment_shengxiao_special_num.*
import java.util.Calendar

/**
 * Clicks on the back icon, the count label and the two tabs all come back to onClick, which
 * viewCreated registers.
 */
class ShengxiaoSpecialNumberFragment : BaseFragment(), View.OnClickListener {

    /**
     * There is one flag per sign, in the order of the map keys, from flag0 for 鼠 to flag11 for 猪.
     * A flag turns true once its sign has been the seventh attribute in the current pass over the
     * list, and from then on its miss count stops growing.
     */
    private var flag0 = false
    private var flag1 = false
    private var flag2 = false
    private var flag3 = false
    private var flag4 = false
    private var flag5 = false
    private var flag6 = false
    private var flag7 = false
    private var flag8 = false
    private var flag9 = false
    private var flag10 = false
    private var flag11 = false

    /**
     * Both maps are keyed by the twelve sign names that clearMap puts in. setData only raises keys
     * already present, so an attribute outside these names is never counted.
     */
    private var hotMap: MutableMap<String, Int> = mutableMapOf()
    private var coolMap: MutableMap<String, Int> = mutableMapOf()

    /**
     * This is the last argument of the history request. showDialog only replaces it with a value
     * from 1 to 200.
     */
    private var count = 100

    companion object {
        const val TAG = "shengxiaotema"
    }

    /**
     * Only the hot and cool branches touch the chart. Each one swaps the selected look between the
     * two tabs and redraws from a map that is already tallied, without a new request.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }
            R.id.tv_count -> {
                showDialog()
            }
            R.id.tv_hot -> {
                // The tag holds "true" or "false" as text. A null tag becomes "null" through
                // toString and parses as false, so the tab counts as unselected. Clicking a tab
                // that is already selected changes nothing.
                val hot = tv_hot.tag.toString().toBoolean()
                if (!hot) {
                    tv_hot.tag = (!hot).toString()
                    tv_hot.setTextColor(resources.getColor(com.tortelin.R.color.white))
                    tv_hot.setBackgroundResource(com.tortelin.R.drawable.hot_red_shape_select)

                    // hot is false on this branch, so the cool tab is marked unselected while the
                    // hot tab becomes selected.
                    tv_cool.tag = hot.toString()
                    tv_cool.setTextColor(resources.getColor(com.tortelin.R.color.red_D33031))
                    tv_cool.setBackgroundResource(com.tortelin.R.drawable.cool_red_shape_normal)

                    showPie(hotMap)
                    tv_desc.text = "出现次数（所选期数范围内出现的次数）"
                }
            }
            R.id.tv_cool -> {
                val cool = tv_cool.tag.toString().toBoolean()
                if (!cool) {
                    tv_hot.tag = cool.toString()
                    tv_hot.setTextColor(resources.getColor(com.tortelin.R.color.red_D33031))
                    tv_hot.setBackgroundResource(com.tortelin.R.drawable.hot_red_shape_normal)

                    tv_cool.tag = (!cool).toString()
                    tv_cool.setTextColor(resources.getColor(com.tortelin.R.color.white))
                    tv_cool.setBackgroundResource(com.tortelin.R.drawable.cool_red_shape_select)
                    showPie(coolMap)
                    tv_desc.text = "未出现次数（当前遗漏次数）"
                }
            }
        }
    }

    override fun getLayoutRES(): Int = com.tortelin.R.layout.fragment_shengxiao_special_num

    override fun viewCreated(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)
        tv_hot.setOnClickListener(this)
        tv_cool.setOnClickListener(this)
        tv_count.setOnClickListener(this)

        // tv_currentCount shows the starting count before the first request returns.
        tv_currentCount.text = count.toString()
        loadHistory()
    }


    /**
     * Writes each sign's value as "sign:value" into its own label and builds a percent pie from
     * the same map. Entries follow the map's iteration order, which for these insertion-ordered
     * maps is the order clearMap set, so the n-th color goes to the n-th sign, starting with 鼠.
     */
    @SuppressLint("SetTextI18n")
    private fun showPie(map: Map<String, Int>) {
        val entries = arrayListOf<PieEntry>()
        map.forEach { (t, u) ->
            entries.add(PieEntry(u.toFloat(), t))
            when (t) {
                "鼠" -> tv_0.text = "$t:$u"
                "牛" -> tv_1.text = "$t:$u"
                "虎" -> tv_2.text = "$t:$u"
                "兔" -> tv_3.text = "$t:$u"
                "龙" -> tv_4.text = "$t:$u"
                "蛇" -> tv_5.text = "$t:$u"
                "马" -> tv_6.text = "$t:$u"
                "羊" -> tv_7.text = "$t:$u"
                "猴" -> tv_8.text = "$t:$u"
                "鸡" -> tv_9.text = "$t:$u"
                "狗" -> tv_10.text = "$t:$u"
                "猪" -> tv_11.text = "$t:$u"
            }
        }
        // With percent values each slice shows its share of the map's total; for example 鼠:5 out
        // of a total of 100 shows 5%. Signs with a value of zero still get an entry.
        pie_chart.setUsePercentValues(true)
        pie_chart.description.isEnabled = false
        pie_chart.setExtraOffsets(5f, 15f, 5f, 15f)
        pie_chart.dragDecelerationFrictionCoef = 0.95f

        pie_chart.isDrawHoleEnabled = true
        pie_chart.setHoleColor(Color.WHITE)

        pie_chart.setTransparentCircleColor(Color.WHITE)
        pie_chart.setTransparentCircleAlpha(110)

        pie_chart.holeRadius = 30f
        pie_chart.transparentCircleRadius = 31f

        pie_chart.rotationAngle = 0f
        pie_chart.isRotationEnabled = true
        pie_chart.isHighlightPerTapEnabled = true

        val legend: Legend = pie_chart.legend
        legend.isEnabled = false

        pie_chart.setEntryLabelColor(Color.BLACK)
        pie_chart.setEntryLabelTextSize(12f)

        val dataSet = PieDataSet(entries, "Election Results")

        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 0f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 8f
        dataSet.valueLinePart2Length = 0.8f
        dataSet.valueLinePart2Length = 0.8f
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)

        // Twelve colors for twelve entries, matched by position.
        val colors = arrayListOf<Int>()
        colors.add(resources.getColor(com.tortelin.R.color.special0))
        colors.add(resources.getColor(com.tortelin.R.color.special1))
        colors.add(resources.getColor(com.tortelin.R.color.special2))
        colors.add(resources.getColor(com.tortelin.R.color.special3))
        colors.add(resources.getColor(com.tortelin.R.color.special4))
        colors.add(resources.getColor(com.tortelin.R.color.special5))
        colors.add(resources.getColor(com.tortelin.R.color.special6))
        colors.add(resources.getColor(com.tortelin.R.color.special7))
        colors.add(resources.getColor(com.tortelin.R.color.special8))
        colors.add(resources.getColor(com.tortelin.R.color.special9))
        colors.add(resources.getColor(com.tortelin.R.color.special10))
        colors.add(resources.getColor(com.tortelin.R.color.special11))
        dataSet.colors = colors

        val pieData = PieData(dataSet)
        pieData.setValueFormatter(PercentFormatter(pie_chart))
        pieData.setValueTextSize(12f)
        pieData.setValueTextColor(Color.BLACK)
        pie_chart.data = pieData
        // Clears any slice still highlighted from an earlier map before the redraw.
        pie_chart.highlightValues(null)
        pie_chart.invalidate()
    }

    /**
     * Must run before each tally pass. The maps and flags are fields, so without it a reload would
     * add onto the previous counts, and flags set last time would keep signs from collecting
     * misses.
     */
    private fun clearMap() {
        flag0 = false
        flag1 = false
        flag2 = false
        flag3 = false
        flag4 = false
        flag5 = false
        flag6 = false
        flag7 = false
        flag8 = false
        flag9 = false
        flag10 = false
        flag11 = false

        hotMap.clear()
        hotMap["鼠"] = 0
        hotMap["牛"] = 0
        hotMap["虎"] = 0
        hotMap["兔"] = 0
        hotMap["龙"] = 0
        hotMap["蛇"] = 0
        hotMap["马"] = 0
        hotMap["羊"] = 0
        hotMap["猴"] = 0
        hotMap["鸡"] = 0
        hotMap["狗"] = 0
        hotMap["猪"] = 0

        coolMap.clear()
        coolMap["鼠"] = 0
        coolMap["牛"] = 0
        coolMap["虎"] = 0
        coolMap["兔"] = 0
        coolMap["龙"] = 0
        coolMap["蛇"] = 0
        coolMap["马"] = 0
        coolMap["羊"] = 0
        coolMap["猴"] = 0
        coolMap["鸡"] = 0
        coolMap["狗"] = 0
        coolMap["猪"] = 0
    }

    /**
     * Opens a number-only input prefilled with count. On confirm, a value from 1 to 200 replaces
     * count, updates both labels and reloads. Blank input or "0" shows a toast and leaves count as
     * it was.
     */
    private fun showDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(context)
        builder.setTitle("")
                .setPlaceholder("请输入期数")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setDefaultText(count.toString())
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction("确定") { dialog, index ->
                    val text: CharSequence = builder.editText.text.toString()
                    val countStr = text.trim().toString()
                    // Accepts 1 to 200. A value over 200 (digits too many for an Int too) shows a
                    // toast and keeps the dialog open so the number can be corrected.
                    if (!TextUtils.isEmpty(countStr) && (countStr.toIntOrNull() ?: Int.MAX_VALUE) > 0) {
                        if ((countStr.toIntOrNull() ?: Int.MAX_VALUE) > 200) {
                            showToast("最大期数不得超过200")
                        } else {
                            dialog.dismiss()
                            // toInt cannot fail here, because the checks above already let through
                            // only a value from 1 to 200.
                            count = countStr.toInt()
                            tv_currentCount.text = count.toString()
                            tv_count.text = count.toString()
                            loadHistory()
                        }
                    } else {
                        ToastShow.showToast("请填写正确的期数")
                    }
                }
                .create().show()
    }

    /**
     * Requests the draws for the current calendar year, retallies both maps and redraws the pie
     * for the selected tab. An empty list leaves the maps and the chart as they were, and an
     * unsuccessful result shows a toast.
     */
    @SuppressLint("CheckResult")
    private fun loadHistory() {
        addDisposabe(RxHelper.createRequest().history(0, "0", Calendar.getInstance().get(Calendar.YEAR), count)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                    override fun _onNext(result: AResult<KaiJiangHistoryEntity>?) {
                        if (result != null && result.isSuccess) {
                            val data = result.data
                            data?.let {
                                it.list?.let { list ->
                                    if (list.size > 0) {
                                        clearMap()
                                        for (history in list) {
                                            val seventh = history.seventh
                                            val attribute = seventh.attribute
                                            // Each draw adds one appearance for its sign in
                                            // hotMap.
                                            setData(attribute, hotMap)
                                            // a flag marks a sign already drawn; until then it adds one miss per draw
                                            when(attribute) {
                                                "鼠" -> flag0 = true
                                                "牛" -> flag1 = true
                                                "虎" -> flag2 = true
                                                "兔" -> flag3 = true
                                                "龙" -> flag4 = true
                                                "蛇" -> flag5 = true
                                                "马" -> flag6 = true
                                                "羊" -> flag7 = true
                                                "猴" -> flag8 = true
                                                "鸡" -> flag9 = true
                                                "狗" -> flag10 = true
                                                "猪" -> flag11 = true
                                            }

                                            // The flag for this draw's sign is set just above
                                            // these calls, so the drawn sign gets no miss for its
                                            // own draw. For example, with attributes 牛, 鼠, 牛 in
                                            // list order, 牛 ends with 0 misses, 鼠 with 1 and every
                                            // other sign with 3, while hotMap holds 牛=2 and 鼠=1.
                                            setData("鼠", coolMap, flag0)
                                            setData("牛", coolMap, flag1)
                                            setData("虎", coolMap, flag2)
                                            setData("兔", coolMap, flag3)
                                            setData("龙", coolMap, flag4)
                                            setData("蛇", coolMap, flag5)
                                            setData("马", coolMap, flag6)
                                            setData("羊", coolMap, flag7)
                                            setData("猴", coolMap, flag8)
                                            setData("鸡", coolMap, flag9)
                                            setData("狗", coolMap, flag10)
                                            setData("猪", coolMap, flag11)
                                        }

                                        // If neither tag reads true, the tallies are still updated
                                        // but no chart is drawn.
                                        val isHot = tv_hot.tag.toString().toBoolean()
                                        val isCool = tv_cool.tag.toString().toBoolean()

                                        if (isHot) {
                                            showPie(hotMap)
                                        }

                                        if (isCool) {
                                            showPie(coolMap)
                                        }
                                    }
                                }
                            }
                        } else {
                            showToast("查询失败，请稍候再试")
                        }
                    }

                    override fun _onError(msg: String?) {
                    }
                }))
    }

    /**
     * Adds one to an existing key. A key not in the map stays absent and is not created.
     */
    private fun setData(key: String, map: MutableMap<String, Int>) {
        val value = map[key]
        value?.let {
            map.put(key, value + 1)
        }
    }

    /**
     * Does the same increment, but skips it once flag is true, so a sign's miss count stops at the
     * number of draws before its first appearance.
     */
    private fun setData(key: String, map: MutableMap<String, Int>, flag: Boolean) {
        if (!flag) {
            val value = map[key]
            value?.let {
                map.put(key, value + 1)
            }
        }
    }
}
