/*
 * Fetches the draw history for the current year, tallies the seventh number of each draw over 49
 * two-digit numbers, and plots two ranked line charts. viewCreated and the count dialog both call
 * loadHistory. Its success path resets the shared maps with clearMap, fills hotMap and coolMap
 * while flagMap marks numbers already seen, then hands both maps to sortData. sortData ranks the
 * entries highest first, and initChart draws the hot ranking on chart1 and the cool ranking on
 * chart2. The count field sets how many draws are requested.
 */
package com.tortelin.statistics

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortelin.base.BaseFragment
import com.tortelin.charts.IntAxisValueFormatter
import com.tortelin.charts.NumberAxisValueFormatter
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.LogUtil
import com.tortelin.util.ToastShow
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.zhizun.center.R
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

class SpecialNumberHistoryFragment : BaseFragment(), View.OnClickListener {

    companion object {
        const val TAG = "temalishi"
    }

    /**
     * Registered in viewCreated for both views; tapping the count label opens the dialog that
     * changes count and reloads.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }
            R.id.tv_count -> {
                showDialog()
            }
        }
    }


    override fun getLayoutRES(): Int {
        return com.tortelin.R.layout.fragment_special_num_history
    }

    /**
     * Times each two-digit number appeared as the seventh number in the loaded draws; filled by
     * setData.
     */
    private var hotMap = LinkedHashMap<String, Int>()
    /**
     * For each number, how many draws in list order went by before it first appeared, or the full
     * list size if it never did; filled by setCoolData.
     */
    private var coolMap = LinkedHashMap<String, Int>()
    /**
     * True once a number has been seen in the current pass; setCoolData skips those numbers.
     */
    private var flagMap = LinkedHashMap<String, Boolean>()
    /**
     * Number of draws to request; the dialog keeps it within 1..200.
     */
    private var count = 100
    /**
     * The label shows the default count of 100 until the dialog changes it, and the first load
     * uses that default.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(com.tortelin.R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_count).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.showing).text =
                "当前统计的期数：$count"

        loadHistory()
    }

    /**
     * Keys use "%02d" (7 becomes "07"), the form the server gives draw numbers in.
     */
    private fun clearMap() {
        // All three maps are refilled with the same 49 keys in order 01 to 49, so each load starts
        // from zero and equal values later keep ascending order.
        flagMap.clear()
        for (i in 1..49) {
            flagMap.put(String.format("%02d", i), false)
        }
        hotMap.clear()
        for (i in 1..49) {
            hotMap.put(String.format("%02d", i), 0)
        }
        coolMap.clear()
        for (i in 1..49) {
            coolMap.put(String.format("%02d", i), 0)
        }
    }


    /**
     * Asks for a new draw count, prefilled with the current one, and only on valid input updates
     * both labels and reloads.
     */
    private fun showDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(context)
        builder.setTitle("")
                .setPlaceholder("请输入期数")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setDefaultText(count.toString())
                .addAction("取消", QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
                .addAction("确定", QMUIDialogAction.ActionListener { dialog, index ->
                    val text = builder.editText.text.toString()
                    val trim = text.trim()
                    // The dialog is dismissed only after both checks pass, so bad input leaves it
                    // open for another try. Digits too many for an Int count as over 200.
                    if (TextUtils.isEmpty(trim) || (trim.toIntOrNull() ?: Int.MAX_VALUE) <= 0) {

                        ToastShow.showToast("请填写正确的期数")
                        return@ActionListener
                    }
                    // For example, 250 stops here with the maximum toast, while 200 passes.
                    if ((trim.toIntOrNull() ?: Int.MAX_VALUE) > 200) {
                        showToast("最大期数不得超过200")
                        return@ActionListener
                    }
                    dialog.dismiss()
                    // Only a value in 1..200 reaches this line, so parseInt cannot throw here.
                    count = Integer.parseInt(trim)
                    requireView().findViewById<TextView>(com.tortelin.R.id.showing).text =
                            "当前统计的期数：$count"
                    requireView().findViewById<TextView>(com.tortelin.R.id.tv_count).text = "$count"
                    // Reloading with the new count rebuilds both charts from fresh tallies.
                    loadHistory()
                })
                .create().show()
    }

    /**
     * Requests history for the current calendar year with count as the number of draws.
     */
    private fun loadHistory() {
        addDisposabe(
                RxHelper.createRequest()
                        .history(0, "0", Calendar.getInstance().get(Calendar.YEAR), count)
                        .compose(RxThreadTransform.threadTransform())
                        .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                            override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                                // A success with a null or empty list changes nothing, so the
                                // charts keep their previous data; a failed result shows a toast
                                // instead.
                                if (t != null && t.isSuccess) {
                                    if (t.data != null && t.data!!.list != null
                                            && t.data!!.list!!.size > 0) {
                                        // Reset before counting, otherwise tallies from a previous
                                        // load would add up.
                                        clearMap()
                                        val list = t.data!!.list
                                        for (i in list!!.indices) {
                                            setData(list[i].seventh.number, hotMap)
                                            flagMap[list[i].seventh.number] = true
                                            // Order matters: the drawn number is flagged before
                                            // setCoolData runs, so its gap does not grow on the
                                            // draw it appears in. With draws 05, 12, 05, number 05
                                            // ends with 0, 12 with 1, and a number never drawn
                                            // with 3.
                                            setCoolData()
                                        }
                                        // Sorted once, after every draw has been tallied.
                                        sortData()
                                    }
                                } else {
                                    showToast("查询失败，请稍候再试")
                                }
                            }

                            // This override does nothing, so nothing in this class reacts to a
                            // failed request.
                            override fun _onError(message: String?) {

                            }
                        })
        )
    }

    /**
     * Copies the entries into lists and sorts each by value, highest first. Collections.sort is
     * stable, so equal values keep the 01..49 order. Values are small non-negative counts, so
     * subtracting them cannot overflow.
     */
    private fun sortData() {
        val hotList: java.util.ArrayList<MutableMap.MutableEntry<String, Int>> = java.util.ArrayList()
        hotList.addAll(hotMap.entries)
        Collections.sort(hotList, { first, second -> second.value - first.value })
        val coolList: java.util.ArrayList<MutableMap.MutableEntry<String, Int>> = java.util.ArrayList()
        coolList.addAll(coolMap.entries)
        Collections.sort(coolList, { first, second -> second.value - first.value })
        for (h in hotList) {
            LogUtil.d("---${h.key} : ${h.value}")
        }
        initChart(hotList, coolList)
    }

    /**
     * Configures both charts the same way; the x value of each point is its rank in the sorted
     * list, not the number itself.
     */
    private fun initChart(hot: java.util.ArrayList<MutableMap.MutableEntry<String, Int>>, cool: java.util.ArrayList<MutableMap.MutableEntry<String, Int>>) {


        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).setBackgroundColor(Color.WHITE)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).setBackgroundColor(Color.WHITE)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).description.isEnabled = false
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).description.isEnabled = false
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).setTouchEnabled(true)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).setTouchEnabled(true)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).setDrawGridBackground(false)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).setDrawGridBackground(false)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).setDragEnabled(true)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).setDragEnabled(true)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).setScaleEnabled(false)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).setScaleEnabled(false)
        // Starts zoomed three times along x only, so about a third of the 49 points fit on screen
        // and the rest are reached by dragging, since pinch scaling is off.
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).viewPortHandler.matrixTouch.postScale(3f, 1f)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).viewPortHandler.matrixTouch.postScale(3f, 1f)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).isAutoScaleMinMaxEnabled = false
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).isAutoScaleMinMaxEnabled = false

        val xAxis1 = requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).xAxis
        // Built from the same sorted list as the entries below, so axis position i and hot[i]
        // refer to the same entry.
        val hotFormatter = NumberAxisValueFormatter(hot)
        xAxis1.position = XAxis.XAxisPosition.BOTTOM
        xAxis1.setDrawGridLines(false)
        xAxis1.granularity = 1f
        xAxis1.labelCount = 49
        xAxis1.valueFormatter = hotFormatter
        // The range 0..48 covers exactly the 49 ranks.
        xAxis1.axisMinimum = 0f
        xAxis1.axisMaximum = 48f
        val xAxis2 = requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).xAxis
        val coolFormatter = NumberAxisValueFormatter(cool)
        xAxis2.position = XAxis.XAxisPosition.BOTTOM
        xAxis2.setDrawGridLines(false)
        xAxis2.granularity = 1f
        xAxis2.labelCount = 49
        xAxis2.valueFormatter = coolFormatter
        xAxis2.axisMinimum = 0f
        xAxis2.axisMaximum = 48f

        val left1: YAxis = requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).axisLeft

        val right1: YAxis = requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).axisRight
        right1.isEnabled = false
        left1.setDrawAxisLine(true)
        // hot is sorted highest first, so hot[0] holds the top count, for example 6 if the most
        // frequent number was drawn six times.
        left1.axisMaximum = hot[0].value.toFloat()
        left1.granularity = 1f
        left1.axisMinimum = 0f

        val left2: YAxis = requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).axisLeft

        val right2: YAxis = requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).axisRight
        right2.isEnabled = false
        // Likewise cool[0] holds the longest gap.
        left2.axisMaximum = cool[0].value.toFloat()
        left2.axisMinimum = 0f
        left2.granularity = 1f

        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).animateX(1500)
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).animateX(1500)

        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).legend.isEnabled = false
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).legend.isEnabled = false
        val values1 = ArrayList<Entry>()
        val values2 = ArrayList<Entry>()
        for (h in hot) {
            // indexOf gives the entry's rank, for example Entry(0, 6) for the top number; keys are
            // unique, so each lookup finds its own entry.
            values1.add(Entry(hot.indexOf(h).toFloat(), h.value.toFloat()))
        }
        for (c in cool) {
            values2.add(Entry(cool.indexOf(c).toFloat(), c.value.toFloat()))
        }

        // Both data sets use the same red styling and differ only in their values.
        val set1 = LineDataSet(values1, "")
        set1.setDrawIcons(false)
        set1.disableDashedLine()
        set1.color = Color.RED
        set1.setCircleColor(Color.RED)
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setDrawCircleHole(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        set1.valueTextSize = 9f
        set1.valueFormatter = IntAxisValueFormatter()
        set1.setDrawFilled(false)
        set1.fillFormatter = IFillFormatter { _, _ -> requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).axisLeft.axisMinimum }

        val dataSets1 = ArrayList<ILineDataSet>()
        dataSets1.add(set1) // add the data sets

        // create a data object with the data sets
        val data1 = LineData(dataSets1)

        // set data
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart1).data = data1

        val set2 = LineDataSet(values2, "")
        set2.setDrawIcons(false)
        set2.disableDashedLine()
        set2.color = Color.RED
        set2.setCircleColor(Color.RED)
        set2.lineWidth = 1f
        set2.circleRadius = 3f
        set2.setDrawCircleHole(false)
        set2.formLineWidth = 1f
        set2.formSize = 15f
        set2.valueFormatter = IntAxisValueFormatter()
        set2.valueTextSize = 9f
        set2.setDrawFilled(false)
        set2.fillFormatter = IFillFormatter { _, _ -> requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).axisLeft.axisMinimum }

        val dataSets2 = ArrayList<ILineDataSet>()
        dataSets2.add(set2) // add the data sets

        // create a data object with the data sets
        val data2 = LineData(dataSets2)

        // set data
        requireView().findViewById<LineChart>(com.tortelin.R.id.chart2).data = data2
    }


    /**
     * Adds one to the key's count; a key not in the map, such as a number outside 01..49, is
     * ignored.
     */
    private fun setData(key: String, map: MutableMap<String, Int>) {
        val value = map[key]
        value?.let {
            map[key] = it + 1
        }
    }

    // Every number not drawn yet gets its gap count raised by one
    private fun setCoolData() {
        // Only existing values are replaced, which leaves the map's structure unchanged, so
        // writing while iterating does not throw; the !! holds because clearMap gives flagMap
        // every key of coolMap.
        for (c in coolMap) {
            if (flagMap[c.key]!!) {
                continue
            }
            coolMap[c.key] = c.value + 1
        }
    }

    private fun showPie(map: MutableMap<String, Int>) {}


}
