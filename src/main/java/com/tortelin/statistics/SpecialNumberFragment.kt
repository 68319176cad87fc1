/*
 * Fetches draw records for the current year, limited to count, and charts how the tail of each
 * record's seventh number is spread across the digits 0 to 9. loadHistory resets both tallies
 * through clearMap. It then fills hotMap with how often each tail occurs and coolMap with how many
 * records come before each tail first appears. Finally it redraws the pie for whichever of tv_hot
 * or tv_cool is tagged "true". The two buttons act as a pair: clicking the unselected one swaps
 * their tags and styles and redraws from the map already computed, with no new request. The
 * tv_count dialog changes count and starts a fresh load.
 */
package com.tortelin.statistics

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
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zhizun.center.R

import java.util.Calendar

/**
 * Every method here reaches widgets through view!!, so each may only run while the fragment's view
 * exists.
 */
class SpecialNumberFragment : BaseFragment(), View.OnClickListener {
    /**
     * Each flagN becomes true once tail N has been seen in the current pass over the list, and
     * stays true until clearMap resets it; while false, each further record adds one to N's miss
     * count.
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
    /**
     * Maps a tail digit string to how many loaded records end in it. Its keys "0" to "9" exist
     * only after clearMap has run, so both maps stay empty until the first non-empty load.
     */
    private var hotMap = mutableMapOf<String, Int>()
    /**
     * Maps a tail digit string to how many records precede that tail's first appearance in the
     * list; a tail never seen gets the full list size.
     */
    private var coolMap = mutableMapOf<String, Int>()
    /**
     * Number of records requested; the dialog only lets it change to a value from 1 to 200.
     */
    private var count = 100

    override fun getLayoutRES(): Int {
        return R.layout.fragment_special_num
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        view!!.findViewById<View>(R.id.iv_back).setOnClickListener(this)
        view!!.findViewById<View>(R.id.tv_hot).setOnClickListener(this)
        view!!.findViewById<View>(R.id.tv_cool).setOnClickListener(this)
        view!!.findViewById<View>(R.id.tv_count).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_currentCount).text = count.toString()
        // The first request starts as soon as the view exists; the chart stays empty until it
        // returns with records.
        loadHistory()
    }

    /**
     * Rebuilds the pie and the ten tv_0 to tv_9 labels from hotMap or coolMap. Since mutableMapOf
     * keeps insertion order and clearMap inserts "0" to "9" in that order, entry i is digit i and
     * takes color special i below. Called on an empty map, before the first load, it draws a chart
     * with no slices.
     */
    private fun showPie(map: MutableMap<String, Int>) {
        val entries: ArrayList<PieEntry> = ArrayList<PieEntry>()
        for (mutableEntry in map) {
            // Key "3" with value 12 yields a slice labelled "3尾" and sets tv_3 to "3尾12".
            entries.add(PieEntry(mutableEntry.value.toFloat(), mutableEntry.key + "尾"))
            when (mutableEntry.key) {
                "0" -> {
                    view!!.findViewById<TextView>(R.id.tv_0).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "1" -> {
                    view!!.findViewById<TextView>(R.id.tv_1).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "2" -> {
                    view!!.findViewById<TextView>(R.id.tv_2).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "3" -> {
                    view!!.findViewById<TextView>(R.id.tv_3).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "4" -> {
                    view!!.findViewById<TextView>(R.id.tv_4).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "5" -> {
                    view!!.findViewById<TextView>(R.id.tv_5).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "6" -> {
                    view!!.findViewById<TextView>(R.id.tv_6).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "7" -> {
                    view!!.findViewById<TextView>(R.id.tv_7).text =
                        mutableEntry.key + "尾" + mutableEntry.value

                }
                "8" -> {
                    view!!.findViewById<TextView>(R.id.tv_8).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
                "9" -> {
                    view!!.findViewById<TextView>(R.id.tv_9).text =
                        mutableEntry.key + "尾" + mutableEntry.value
                }
            }

        }
        // Slices show their share of the map's total. With count 100, a tail seen 12 times in
        // hotMap reads 12%; coolMap slices are shares of the summed miss counts instead.
        view!!.findViewById<PieChart>(R.id.pie_chart).setUsePercentValues(true)
        view!!.findViewById<PieChart>(R.id.pie_chart).getDescription().setEnabled(false)
        view!!.findViewById<PieChart>(R.id.pie_chart)
            .setExtraOffsets(5f, 15f, 5f, 15f)

        view!!.findViewById<PieChart>(R.id.pie_chart).setDragDecelerationFrictionCoef(0.95f)


        view!!.findViewById<PieChart>(R.id.pie_chart).setDrawHoleEnabled(true)
        view!!.findViewById<PieChart>(R.id.pie_chart).setHoleColor(Color.WHITE)

        view!!.findViewById<PieChart>(R.id.pie_chart).setTransparentCircleColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pie_chart).setTransparentCircleAlpha(110)

        // The hole radius of 30 and transparent circle radius of 31 leave a thin translucent ring
        // around the white hole.
        view!!.findViewById<PieChart>(R.id.pie_chart).setHoleRadius(30f)
        view!!.findViewById<PieChart>(R.id.pie_chart).setTransparentCircleRadius(31f)

        view!!.findViewById<PieChart>(R.id.pie_chart).setRotationAngle(0f)
        // enable rotation of the chart by touch
        view!!.findViewById<PieChart>(R.id.pie_chart).setRotationEnabled(true)
        view!!.findViewById<PieChart>(R.id.pie_chart).setHighlightPerTapEnabled(true)

        val legend = view!!.findViewById<PieChart>(R.id.pie_chart).getLegend()
        legend.setEnabled(false)

        // entry label styling
        view!!.findViewById<PieChart>(R.id.pie_chart).setEntryLabelColor(Color.BLACK)
        view!!.findViewById<PieChart>(R.id.pie_chart).setEntryLabelTextSize(12f)

        //set data
        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(0f)
        dataSet.setIconsOffset(MPPointF(0f, 40f))
        dataSet.setSelectionShift(8f)

        dataSet.setValueLinePart2Length(0.8f);
        dataSet.setValueLinePart2Length(0.8f);

        // Both labels and percentages sit outside the slices, joined to them by value lines.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)

        val colors = ArrayList<Int>()

        colors.add(resources.getColor(R.color.special0))
        colors.add(resources.getColor(R.color.special1))
        colors.add(resources.getColor(R.color.special2))
        colors.add(resources.getColor(R.color.special3))
        colors.add(resources.getColor(R.color.special4))
        colors.add(resources.getColor(R.color.special5))
        colors.add(resources.getColor(R.color.special6))
        colors.add(resources.getColor(R.color.special7))
        colors.add(resources.getColor(R.color.special8))
        colors.add(resources.getColor(R.color.special9))
        // Colors are matched to entries by index, ten colors for the ten digit keys.
        dataSet.setColors(colors)

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(view!!.findViewById<PieChart>(R.id.pie_chart)))
        data.setValueTextSize(12f)
        data.setValueTextColor(Color.BLACK)
        view!!.findViewById<PieChart>(R.id.pie_chart).setData(data)

        // undo all highlights
        view!!.findViewById<PieChart>(R.id.pie_chart).highlightValues(null);

        // Required after setData so the new data is drawn.
        view!!.findViewById<PieChart>(R.id.pie_chart).invalidate()
    }


    /**
     * Must run before each recount. Without it a reload would add to the old tallies, and flags
     * still true from the last pass would stop miss counting at once.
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
        hotMap.clear()
        // Keys are preset to 0 because both setData overloads only increment keys that already
        // exist.
        hotMap["0"] = 0
        hotMap["1"] = 0
        hotMap["2"] = 0
        hotMap["3"] = 0
        hotMap["4"] = 0
        hotMap["5"] = 0
        hotMap["6"] = 0
        hotMap["7"] = 0
        hotMap["8"] = 0
        hotMap["9"] = 0

        coolMap.clear()
        coolMap["0"] = 0
        coolMap["1"] = 0
        coolMap["2"] = 0
        coolMap["3"] = 0
        coolMap["4"] = 0
        coolMap["5"] = 0
        coolMap["6"] = 0
        coolMap["7"] = 0
        coolMap["8"] = 0
        coolMap["9"] = 0
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> activity?.onBackPressed()
            R.id.tv_count -> showDialog()
            R.id.tv_hot -> {
                // The tag is parsed as a boolean, so any value other than "true" (in any case)
                // counts as unselected.
                val hot = view!!.findViewById<TextView>(R.id.tv_hot).tag.toString().toBoolean()
                // Clicking the button that is already selected does nothing.
                if (!hot) {
                    // hot is false here, so this marks tv_cool as unselected before tv_hot is
                    // marked selected.
                    view!!.findViewById<TextView>(R.id.tv_cool).tag = hot.toString()
                    view!!.findViewById<TextView>(R.id.tv_cool)
                        .setTextColor(resources.getColor(R.color.red_D33031))
                    view!!.findViewById<TextView>(R.id.tv_cool)
                        .setBackgroundResource(R.drawable.cool_red_shape_normal)
                    view!!.findViewById<TextView>(R.id.tv_hot).tag = (!hot).toString()
                    view!!.findViewById<TextView>(R.id.tv_hot)
                        .setTextColor(resources.getColor(R.color.white))
                    view!!.findViewById<TextView>(R.id.tv_hot)
                        .setBackgroundResource(R.drawable.hot_red_shape_select)
                    // Draws from the tallies of the last load; no request is made.
                    showPie(hotMap)
                    view!!.findViewById<TextView>(R.id.tv_desc).text =
                        "出现次数（所选期数范围内出现的次数）"
                }
            }

            R.id.tv_cool -> {
                val cool = view!!.findViewById<TextView>(R.id.tv_cool).tag.toString().toBoolean()
                if (!cool) {
                    // cool is false here, so tv_hot is marked unselected before tv_cool is marked
                    // selected.
                    view!!.findViewById<TextView>(R.id.tv_hot).tag = cool.toString()
                    view!!.findViewById<TextView>(R.id.tv_hot)
                        .setTextColor(resources.getColor(R.color.red_D33031))
                    view!!.findViewById<TextView>(R.id.tv_hot)
                        .setBackgroundResource(R.drawable.hot_red_shape_normal)
                    view!!.findViewById<TextView>(R.id.tv_cool).tag = (!cool).toString()
                    view!!.findViewById<TextView>(R.id.tv_cool)
                        .setTextColor(resources.getColor(R.color.white))
                    view!!.findViewById<TextView>(R.id.tv_cool)
                        .setBackgroundResource(R.drawable.cool_red_shape_select)
                    showPie(coolMap)
                    view!!.findViewById<TextView>(R.id.tv_desc).text =
                        "未出现次数（当前遗漏次数）"

                }
            }
        }
    }

    private fun showDialog() {
        var builder = QMUIDialog.EditTextDialogBuilder(context)
        builder.setTitle("")
            .setPlaceholder("请输入期数")
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setDefaultText(count.toString())
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction(
                "确定"
            ) { dialog, index ->
                val et = builder.editText
                val countNum = et.text.toString()
                val trim = countNum.trim()
                // Accepted range is 1 to 200 (digits too many for an Int count as over 200).
                // Anything outside it keeps the dialog open with a toast, and count is left
                // unchanged.
                if (TextUtils.isEmpty(trim) || (trim.toIntOrNull() ?: Int.MAX_VALUE) <= 0) {
                    ToastShow.showToast("请填写正确的期数")
                } else if ((trim.toIntOrNull() ?: Int.MAX_VALUE) > 200) {
                    showToast("最大期数不得超过200")
                } else {
                    dialog.dismiss()
                    // The branches above have already rejected empty, non-numeric, zero, negative
                    // and over-200 input, so this parse succeeds.
                    count = trim.toInt()
                    view!!.findViewById<TextView>(R.id.tv_currentCount).text = count.toString()
                    view!!.findViewById<TextView>(R.id.tv_count).text = count.toString()
                    // The new count only takes effect through this reload, which also rebuilds
                    // both tallies.
                    loadHistory()
                }
            }
            .create().show()
    }

    /**
     * Requests records with the fixed arguments 0 and "0", the current calendar year and count.
     * The results replace the tallies and redraw the selected chart.
     */
    private fun loadHistory() {
        var historyObserver = RxHelper.createRequest().history(
            0,
            "0", Calendar.getInstance().get(Calendar.YEAR), count
        ).compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                    if (t != null && t.isSuccess()) {
                        val data = t.data
                        if (data != null) {
                            val list = data.list
                            // A null or empty list leaves the old tallies and chart unchanged, and
                            // no toast is shown.
                            if (list != null && list.size > 0) {
                                clearMap()
                                // a tail counts as missed for every draw until its first appearance
                                for (i in 0..list.size - 1) {
                                    val historyEntity = list[i]
                                    val seventh = historyEntity.seventh
                                    val seventhNumber = seventh.number
                                    // Drops the first character, so "07" gives "7" and "12" gives
                                    // "2". A number of three or more characters leaves two or
                                    // more, which matches no key and is counted nowhere.
                                    val number = seventhNumber.substring(1, seventh.number.length)
                                    // The two-argument overload adds one occurrence to this tail
                                    // unconditionally.
                                    setData(number, hotMap)
                                    when (number) {
                                        "0" -> {
                                            flag0 = true
                                        }
                                        "1" -> {
                                            flag1 = true
                                        }
                                        "2" -> {
                                            flag2 = true
                                        }
                                        "3" -> {
                                            flag3 = true
                                        }
                                        "4" -> {
                                            flag4 = true
                                        }
                                        "5" -> {
                                            flag5 = true
                                        }
                                        "6" -> {
                                            flag6 = true
                                        }
                                        "7" -> {
                                            flag7 = true
                                        }
                                        "8" -> {
                                            flag8 = true
                                        }
                                        "9" -> {
                                            flag9 = true
                                        }
                                    }
                                    // This runs after the current record's flag is set, so a
                                    // record adds a miss only to tails not yet seen, itself
                                    // excluded. For tails 5, 3, 5, 0 in list order, coolMap ends
                                    // with 5=0, 3=1, 0=3 and every other digit at 4, and hotMap
                                    // has 5=2, 3=1, 0=1.
                                    setData("0", coolMap, flag0)
                                    setData("1", coolMap, flag1)
                                    setData("2", coolMap, flag2)
                                    setData("3", coolMap, flag3)
                                    setData("4", coolMap, flag4)
                                    setData("5", coolMap, flag5)
                                    setData("6", coolMap, flag6)
                                    setData("7", coolMap, flag7)
                                    setData("8", coolMap, flag8)
                                    setData("9", coolMap, flag9)
                                }

                                val hot =
                                    view!!.findViewById<TextView>(R.id.tv_hot).tag.toString()
                                        .toBoolean()
                                val cool =
                                    view!!.findViewById<TextView>(R.id.tv_cool).tag.toString()
                                        .toBoolean()
                                // Only the selected side is redrawn; if neither tag reads "true",
                                // the maps are updated but the chart is not.
                                if (hot) {
                                    showPie(hotMap)
                                }
                                if (cool) {
                                    showPie(coolMap)
                                }
                            }
                        }
                    } else {
                        // Reached when the result is null or not successful; a successful result
                        // with null data shows nothing.
                        showToast("查询失败，请稍候再试")
                    }
                }

                // _onError does nothing in this class.
                override fun _onError(message: String?) {
                }
            })
        // The subscription is handed to addDisposabe.
        addDisposabe(historyObserver)
    }

    /**
     * Increments the key only while its flag is false, that is, while the tail has not yet
     * appeared; missing keys are left absent.
     */
    private fun setData(key: String, map: MutableMap<String, Int>, flag: Boolean) {
        if (!flag) {
            val value = map[key]
            if (value != null) {
                map[key] = value + 1
            }
        }
    }

    /**
     * Adds one to the key's count if the key exists; an unknown key such as a two-digit tail is
     * ignored.
     */
    private fun setData(key: String, map: MutableMap<String, Int>) {
        val total = map[key]
        if (total != null) {
            map[key] = (total + 1)
        }
    }

    companion object {
        const val TAG = "temaweishu"
    }
}
