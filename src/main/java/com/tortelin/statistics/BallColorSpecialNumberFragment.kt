/*
 * Shows how the seventh ball's colour is spread across the last `count` draws of the current year,
 * as a pie chart and three text counts. loadHistory fetches the draws, clearMap resets both
 * tallies, and the two setData overloads fill hotMap with per-colour occurrences and coolMap with
 * how many draws passed before each colour first appeared. The tv_hot and tv_cool tags hold
 * "true"/"false" strings that mark which tally is on screen. Clicks swap those tags and redraw
 * through showPie, and a finished load redraws whichever tally is marked. The count dialog changes
 * count and triggers a fresh load.
 */
package com.tortelin.statistics

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tortelin.R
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
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import java.util.Calendar

class BallColorSpecialNumberFragment : BaseFragment(), View.OnClickListener {

    companion object {
        const val TAG = "bosetema"
    }

    /**
     * Per-colour occurrence count over the loaded draws. Its keys are the three colour strings
     * seeded by clearMap, and its insertion order fixes the slice order and slice colours in
     * showPie.
     */
    private var hotMap: MutableMap<String, Int> = mutableMapOf()
    /**
     * Per-colour count of draws processed before that colour first appeared, in list order. It is
     * filled alongside hotMap.
     */
    private var coolMap: MutableMap<String, Int> = mutableMapOf()
    /**
     * Number of draws requested by loadHistory. It starts at 100, and the dialog only accepts
     * values from 1 to 200.
     */
    private var count: Int = 100
    /**
     * Seen-yet flags for green, blue and red (0, 1, 2, matching tv_0 to tv_2). Once a flag is
     * true, that colour's coolMap count stops growing until clearMap resets it.
     */
    private var flag0 = false
    private var flag1 = false
    private var flag2 = false

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zhizun.center.R.id.iv_back -> {
                activity?.onBackPressed()
            }

            com.zhizun.center.R.id.tv_hot -> {
                // The tag is read as a string, so a missing tag ("null") counts as false. Tapping
                // the tab that is already selected does nothing.
                var check = view!!.findViewById<TextView>(R.id.tv_hot).tag.toString().toBoolean()
                if (!check) {
                    // check is false here, so this marks the cool tab unselected before the hot
                    // tab is marked selected.
                    view!!.findViewById<TextView>(R.id.tv_cool).tag = check.toString()
                    view!!.findViewById<TextView>(R.id.tv_cool).setTextColor(
                        resources.getColor(
                            R.color.red_D33031
                        )
                    )
                    view!!.findViewById<TextView>(R.id.tv_cool).setBackgroundResource(
                        R.drawable.cool_red_shape_normal
                    )

                    view!!.findViewById<TextView>(R.id.tv_hot).tag = (!check).toString()
                    view!!.findViewById<TextView>(R.id.tv_hot)
                        .setTextColor(resources.getColor(R.color.white))
                    view!!.findViewById<TextView>(R.id.tv_hot)
                        .setBackgroundResource(R.drawable.hot_red_shape_select)
                    // Redraws from the tallies of the last load. Before any load both maps are
                    // empty, so the pie has no slices.
                    showPie(hotMap)
                    view!!.findViewById<TextView>(R.id.tv_desc).text = "出现次数（所选期数范围内出现的次数）"
                }

            }

            com.zhizun.center.R.id.tv_cool -> {
                // Mirror of the tv_hot branch with the roles of the two tabs swapped.
                var check = view!!.findViewById<TextView>(R.id.tv_cool).tag.toString().toBoolean()
                if (!check) {
                    view!!.findViewById<TextView>(R.id.tv_hot).tag = check.toString()
                    view!!.findViewById<TextView>(R.id.tv_hot).setTextColor(
                        resources.getColor(
                            R.color.red_D33031
                        )
                    )
                    view!!.findViewById<TextView>(R.id.tv_hot).setBackgroundResource(
                        R.drawable.hot_red_shape_normal
                    )

                    view!!.findViewById<TextView>(R.id.tv_cool).tag = (!check).toString()
                    view!!.findViewById<TextView>(R.id.tv_cool)
                        .setTextColor(resources.getColor(R.color.white))
                    view!!.findViewById<TextView>(R.id.tv_cool)
                        .setBackgroundResource(R.drawable.cool_red_shape_select)
                    showPie(coolMap)
                    view!!.findViewById<TextView>(R.id.tv_desc).text = "未出现次数（当前遗漏次数）"
                }


            }

            com.zhizun.center.R.id.tv_count -> {
                showDialog()
            }
        }
    }


    override fun getLayoutRES(): Int {
        return R.layout.fragment_ballcolor_special_num
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_hot).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_cool).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_count).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_currentCount).text = count.toString()


        // The first fetch uses the default count of 100.
        loadHistory()

    }

    /**
     * Builds one slice per map entry in the map's iteration order and writes "colour:count" into
     * the matching text view. A key other than the three colours still gets a slice but no text.
     */
    private fun showPie(map: Map<String, Int>) {
        val entries = ArrayList<PieEntry>()

        for (entry in map.entries) {
            entries.add(PieEntry(entry.value.toFloat(), entry.key))
            when (entry.key) {
                "绿波" -> {
                    view!!.findViewById<TextView>(R.id.tv_0).text = entry.key + ":" + entry.value
                }
                "蓝波" -> {
                    view!!.findViewById<TextView>(R.id.tv_1).text = entry.key + ":" + entry.value
                }
                "红波" -> {
                    view!!.findViewById<TextView>(R.id.tv_2).text = entry.key + ":" + entry.value
                }
            }
        }
        // Percent mode, together with the PercentFormatter below, makes each label show the
        // slice's share of the total. For example, hot counts of 2, 1 and 1 show as 50%, 25% and
        // 25%.
        view!!.findViewById<PieChart>(R.id.pie_chart).setUsePercentValues(true)
        view!!.findViewById<PieChart>(R.id.pie_chart).description.isEnabled = false
        view!!.findViewById<PieChart>(R.id.pie_chart).setExtraOffsets(5f, 15f, 5f, 15f)
        view!!.findViewById<PieChart>(R.id.pie_chart).dragDecelerationFrictionCoef = 0.95f
        view!!.findViewById<PieChart>(R.id.pie_chart).isDrawHoleEnabled = true
        view!!.findViewById<PieChart>(R.id.pie_chart).setHoleColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pie_chart).setTransparentCircleColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pie_chart).setTransparentCircleAlpha(110)
        view!!.findViewById<PieChart>(R.id.pie_chart).holeRadius = 30f
        view!!.findViewById<PieChart>(R.id.pie_chart).transparentCircleRadius = 31f
        view!!.findViewById<PieChart>(R.id.pie_chart).rotationAngle = 0f
        // enable rotation of the chart by touch
        view!!.findViewById<PieChart>(R.id.pie_chart).setRotationEnabled(true)
        view!!.findViewById<PieChart>(R.id.pie_chart).setHighlightPerTapEnabled(true)
        val legend = view!!.findViewById<PieChart>(R.id.pie_chart).legend
        legend.isEnabled = false

        // entry label styling
        view!!.findViewById<PieChart>(R.id.pie_chart).setEntryLabelColor(Color.BLACK)
        view!!.findViewById<PieChart>(R.id.pie_chart).setEntryLabelTextSize(12f)
        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.setDrawIcons(false)

        dataSet.sliceSpace = 0f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 8f

        dataSet.valueLinePart2Length = 0.8f
        dataSet.valueLinePart2Length = 0.8f
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

        // Colours are applied by position, so they pair with green, blue and red only while the
        // map keeps clearMap's insertion order.
        val colors = ArrayList<Int>()
        colors.add(resources.getColor(R.color.special0))
        colors.add(resources.getColor(R.color.special8))
        colors.add(resources.getColor(R.color.special9))

        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(view!!.findViewById<PieChart>(R.id.pie_chart)))
        data.setValueTextSize(12f)
        data.setValueTextColor(Color.BLACK)
        view!!.findViewById<PieChart>(R.id.pie_chart).data = data
        // Clears any slice still highlighted from the previous data before redrawing.
        view!!.findViewById<PieChart>(R.id.pie_chart).highlightValues(null)
        view!!.findViewById<PieChart>(R.id.pie_chart).invalidate()
    }


    /**
     * Resets every colour to zero in both tallies. setData only increments keys that are already
     * present, so these seeds are what let the counts accumulate.
     */
    private fun clearMap() {
        flag0 = false
        flag1 = false
        flag2 = false
        hotMap.clear()
        hotMap["绿波"] = 0
        hotMap["蓝波"] = 0
        hotMap["红波"] = 0
        coolMap.clear()
        coolMap["绿波"] = 0
        coolMap["蓝波"] = 0
        coolMap["红波"] = 0
    }


    /**
     * The dialog is prefilled with the current count. Rejected input shows a toast and leaves the
     * dialog open for another try.
     */
    private fun showDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(context)
        builder.setTitle("")
            .setPlaceholder("请输入期数")
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setDefaultText(count.toString())
            .addAction("取消", QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
            .addAction("确定", QMUIDialogAction.ActionListener { dialog, index ->

                val text: String = builder.editText.text.toString().trim()
                // Accepts 1 to 200; digits too many for an Int count as over 200. The count is
                // stored and the history reloaded only when the value is accepted.
                if (!TextUtils.isEmpty(text) && (text.toIntOrNull() ?: Int.MAX_VALUE) > 0) {
                    // A number too large for an Int maps to Int.MAX_VALUE here, so it lands in the
                    // over-200 branch.
                    if ((text.toIntOrNull() ?: Int.MAX_VALUE) > 200) {
                        showToast("最大期数不得超过200")
                    } else {
                        dialog.dismiss()
                        // text has already parsed to a value from 1 to 200 at this point, so toInt
                        // returns the value that was checked.
                        count = text.toInt()
                        view!!.findViewById<TextView>(R.id.tv_currentCount).text = count.toString()
                        view!!.findViewById<TextView>(R.id.tv_count).text =
                            count.toString()
                        loadHistory()
                    }
                } else {

                    ToastShow.showToast("请填写正确的期数")
                }
            })
            .create().show()
    }

    /**
     * Requests the current year's history limited to count draws, then rebuilds both tallies from
     * the list and redraws the selected tab. The subscription is registered through addDisposabe.
     */
    private fun loadHistory() {
        addDisposabe(RxHelper.createRequest()
            .history(0, "0", Calendar.getInstance().get(Calendar.YEAR), count)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                    if (t != null && t.isSuccess) {
                        if (t?.data != null) {
                            // An empty or missing list leaves the previous tallies and chart as
                            // they were.
                            if (t?.data?.list != null && t?.data?.list?.size!! > 0) {

                                // The reset must come before the loop, or the counts from the
                                // previous load would keep growing.
                                clearMap()

                                // Example with colours in list order red, blue, red, green: hotMap
                                // becomes green 1, blue 1, red 2, and coolMap becomes green 3,
                                // blue 1, red 0.
                                for (history in t?.data?.list!!) {
                                    log("${history?.nper}------------")
                                    val seventh = history.seventh

                                    val color = seventh.color

                                    // The hot tally is bumped before the flag is set. A colour
                                    // string outside the three keys is skipped by setData.
                                    setData(color,hotMap)
                                    when (color) {
                                        "红波"->{
                                            flag2 = true
                                        }
                                        "蓝波"->{
                                            flag1 = true
                                        }
                                        "绿波"->{
                                            flag0 = true
                                        }
                                    }
                                    // Each colour not yet seen, counting this draw, gains one. The
                                    // current draw's own colour was flagged just above, so it does
                                    // not gain one.
                                    setData("绿波",coolMap,flag0)
                                    setData("蓝波",coolMap,flag1)
                                    setData("红波",coolMap,flag2)
                                }

                                // Only the tab whose tag reads "true" is redrawn. If neither tag
                                // does, no chart is drawn until a tab is tapped.
                                var checkHot = view!!.findViewById<TextView>(R.id.tv_hot).tag.toString().toBoolean()
                                var checkCool = view!!.findViewById<TextView>(R.id.tv_cool).tag.toString().toBoolean()
                                if(checkHot){
                                    showPie(hotMap)
                                }
                                if(checkCool){
                                    showPie(coolMap)
                                }


                            }
                        }

                    } else {
                        // Reached when the response is null or is not successful.
                        showToast("查询失败，请稍候再试")
                    }
                }

                override fun _onError(message: String?) {

                }
            }))
    }

    /**
     * Adds one to key only when flag is false and the key already exists in map.
     */
    private fun setData(key:String,map:MutableMap<String, Int>,flag:Boolean) {
        if(!flag){
            map[key]?.let {
                map[key] = it + 1
            }
        }
    }

    /**
     * Adds one to key if it exists. Unknown keys are ignored rather than inserted.
     */
    private fun setData(key: String, map: MutableMap<String, Int>) {
        map[key]?.let {
            map[key] = it + 1
        }
    }


}
