/*
 * Shows a bar chart of eight counts taken from the special (seventh) number of the draws returned
 * by a history request for the current year, limited to count entries. loadData sets the year and
 * makes the request. A successful, non-empty reply updates the caption and goes to resolveData.
 * resolveData tallies the numbers into the shared key_number map. initChart then styles the chart,
 * and setData turns the map into eight bars. Tapping the count label opens a dialog; an accepted
 * value replaces count and reloads. setData depends on resolveData having filled key_number first.
 */
package com.tortelin.statistics

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.charts.TypeAxisValueFormatter
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.LogUtil
import com.tortelin.util.ToastShow
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.frag_temaliangmian.*
import java.util.Calendar

class TeMaLiangMianFragment : BaseFragment() {
    private var year: Int = 0
    /**
     * Number of draws requested. It starts at 100 and changes only through the dialog, which
     * accepts positive integers only.
     */
    private var count = 100

    override fun getLayoutRES(): Int {
        return R.layout.frag_temaliangmian
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        tv_count.text = count.toString()
        tv_count.setOnClickListener {
            showInputDialog()
        }
        iv_back.setOnClickListener {
            this.activity?.finish()
        }
    }

    private fun showInputDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(context)
        builder.setTitle("").setPlaceholder("请输入期数")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setDefaultText(count.toString())
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction("确定") { dialog, index ->
                    val text = builder.editText.text.toString().trim()
                    // toIntOrNull turns non-numeric or out-of-Int-range text (for example
                    // "99999999999") into 0, so such input is rejected along with zero and
                    // negatives. This also means the toInt() below cannot throw.
                    if (TextUtils.isEmpty(text) || (text.toIntOrNull() ?: 0) <= 0) {
                        ToastShow.showToast("请填写正确的期数")
                    } else {
                        dialog.dismiss()
                        count = text.toInt()
                        loadData()
                    }
                }
                .create().show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // First load of the fragment; later loads come only from the dialog.
        loadData()
    }

    override fun loadData() {
        // The year is read again on every load, so a reload after New Year queries the new year.
        year = Calendar.getInstance().get(Calendar.YEAR)
        loadHistory(count)
    }

    private fun loadHistory(count: Int) {
        val disposable = RxHelper.createRequest().history(0, "0", year, count)
                .compose<AResult<KaiJiangHistoryEntity>>(RxThreadTransform.threadTransform())
                .subscribeWith<RxObserver<AResult<KaiJiangHistoryEntity>>>(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                    override fun _onNext(kaiJiangHistoryEntityAResult: AResult<KaiJiangHistoryEntity>?) {
                        if (kaiJiangHistoryEntityAResult != null && kaiJiangHistoryEntityAResult.isSuccess) {
                            val data = kaiJiangHistoryEntityAResult.data
                            // An empty or missing list leaves the caption and chart unchanged.
                            // Errors leave them unchanged too, since _onError does nothing.
                            if (data != null && data.list != null && data.list.size > 0) {
                                // Reads the field rather than the parameter; every call here
                                // passes the field, so both hold the same value.
                                tv_count1.text = "当前统计的期数：${this@TeMaLiangMianFragment.count}"
                                resolveData(data.list)
                            }
                        }

                    }

                    override fun _onError(message: String?) {}
                })
        // Hands the subscription to the base class through addDisposabe.
        addDisposabe(disposable)
    }

    private fun resolveData(list: List<KaiJiangHistoryEntity.History>) {
        val specialNumbers = mutableListOf<Int>()
        for (history in list) {
            // The !! and toInt() throw if a draw has no seventh number or its text is not numeric.
            specialNumbers.add(history.seventh.number!!.toInt())
        }

        // 49 is left out of every statistic
        //特码大
        val da = specialNumbers.filter { it != 49 }.count { it >= 25 }
        //特马小
        val xiao = specialNumbers.filter { it != 49 }.count { it < 25 }
        //特马单
        val dan = specialNumbers.filter { it != 49 }.count { it % 2 == 1 }
        //特马双
        val shuang = specialNumbers.filter { it != 49 }.count { it % 2 != 1 }
        //和值单
        val hedan = specialNumbers.filter { it != 49 }.count {
            // Numbers are zero-padded before lookup, so 7 becomes "07" and counts as hedan. Any
            // value not found in he_dan, including out-of-range ones, is counted by heshuang
            // instead.
            he_dan.contains(String.format("%02d", it))
        }
        //和值双
        val heshuang = specialNumbers.filter { it != 49 }.count {
            !he_dan.contains(String.format("%02d", it))
        }
        //特马尾数大
        val weida = specialNumbers.filter { it != 49 }.map {
            // Keeps the last digit: 38 gives 8 and counts toward weida, while 41 gives 1 and
            // counts toward weixiao.
            it % 10
        }.count {
            it >= 5
        }
        //尾数小
        val weixiao = specialNumbers.filter { it != 49 }.map {
            it % 10
        }.count {
            it < 5
        }
        // Each pair (da/xiao, dan/shuang, hedan/heshuang, weida/weixiao) sums to the number of
        // draws other than 49. With 100 draws and two 49s, every pair sums to 98.
        key_number["da"] = da
        key_number["xiao"] = xiao
        key_number["shuang"] = shuang
        key_number["dan"] = dan
        key_number["hedan"] = hedan
        key_number["heshuang"] = heshuang
        key_number["weixiao"] = weixiao
        key_number["weida"] = weida
        val stringBuilder = StringBuilder()
        // HashMap iteration order is not fixed, so the logged lines may appear in any order.
        for ((key, value) in key_number)
            stringBuilder.append("$key : $value \n")
        LogUtil.d(stringBuilder.toString())
        // The chart is configured again on every successful load, just before its data is
        // replaced.
        initChart()
    }

    private fun initChart() {
        bct_lm.setDrawBarShadow(false)
        bct_lm.setDrawValueAboveBar(true)
        val description = bct_lm.description
        description.isEnabled = false
        // Values are drawn only while the entry count is below this, so one more than the eight
        // bars keeps all value labels drawn.
        bct_lm.setMaxVisibleValueCount(9)
        bct_lm.setPinchZoom(false)
        bct_lm.setDrawGridBackground(false)
        val valueFormatter = TypeAxisValueFormatter()
        val xAxis = bct_lm.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f // only intervals of 1
        // Eight labels, one for each bar at x = 0 to 7.
        xAxis.labelCount = 8

        xAxis.valueFormatter = valueFormatter

        val leftAxis = bct_lm.axisLeft
        leftAxis.setLabelCount(6, false)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        // Leaves 15 percent headroom above the tallest bar for the value labels drawn above the
        // bars.
        leftAxis.spaceTop = 15f
        // Bars start from zero rather than from the smallest count.
        leftAxis.axisMinimum = 0f

        val rightAxis = bct_lm.axisRight
        rightAxis.isEnabled = false
        //隐藏标签
        bct_lm.legend.isEnabled = false
        // Bars grow in over 1500 ms on each load.
        bct_lm.animateY(1500)
        setData()
    }

    private fun setData() {
        val values = ArrayList<BarEntry>()
        // The x positions fix the bar order. Each !! throws if resolveData has not stored that key
        // in key_number.
        values.add(BarEntry(0f, key_number["da"]!!.toFloat()))
        values.add(BarEntry(1f, key_number["xiao"]!!.toFloat()))
        values.add(BarEntry(2f, key_number["dan"]!!.toFloat()))
        values.add(BarEntry(3f, key_number["shuang"]!!.toFloat()))
        values.add(BarEntry(4f, key_number["hedan"]!!.toFloat()))
        values.add(BarEntry(5f, key_number["heshuang"]!!.toFloat()))
        values.add(BarEntry(6f, key_number["weida"]!!.toFloat()))
        values.add(BarEntry(7f, key_number["weixiao"]!!.toFloat()))
        val barDataSet = BarDataSet(values, "")
        barDataSet.setDrawIcons(false)
        //柱状图颜色
        barDataSet.color = Color.RED
        val dataSets = ArrayList<BarDataSet>()
        dataSets.add(barDataSet)
        val data = BarData(dataSets)
        data.setValueTextSize(10f)
        bct_lm.data = data
        // Pads the x-range by half a bar on each side so the first and last bars are not clipped.
        bct_lm.setFitBars(true)
        // Forces a redraw with the new data.
        bct_lm.invalidate()
    }

    companion object {
        const val TAG = "temaliangmian"
        /**
         * Two-digit strings that resolveData matches against; membership decides whether a draw
         * counts as hedan or heshuang.
         */
        val he_dan = arrayListOf("01", "03", "05", "07", "09",
                "10", "12", "14", "16", "18",
                "21", "23", "25", "27", "29",
                "30", "32", "34", "36", "38",
                "41", "43", "45", "47"
        )

        val he_shuang = arrayListOf("02", "04", "06", "08", "11",
                "13", "15", "17", "19", "20",
                "22", "24", "26", "28", "31",
                "33", "35", "37", "39", "40",
                "42", "44", "46", "48"
        )
        /**
         * Lives in the companion object, so every instance of this fragment shares it. Each
         * successful load overwrites all eight keys.
         */
        val key_number = HashMap<String, Int>()
    }

}
