/*
 * Shows as a pie chart how often each colour value of the seventh entry appears across a chosen
 * number of history records. onActivityCreated records the current year and calls loadData, which
 * requests year and count through RxHelper. A successful, non-empty response updates the count
 * label and goes to resolveData, which tallies red, blue and green and then runs initChart and
 * addChartData. Tapping tv_year opens a dialog that changes count and reloads, and the red, blue
 * and green fields are shared state rebuilt on each response.
 */
package com.tortelin.statistics

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ToastShow
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.MPPointF
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.util.ArrayList
import java.util.Calendar

class BoSeFragment : BaseFragment() {
    override fun getLayoutRES(): Int {
        return R.layout.frag_bose
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        // tv_year shows the starting count, and tapping it opens the dialog that changes count.
        requireView().findViewById<TextView>(R.id.tv_year).text = "${count}"
        requireView().findViewById<TextView>(R.id.tv_year).setOnClickListener {
            showInputDialog()
        }
    }

    /**
     * year is set in onActivityCreated before the first load; count starts at 100 and changes only
     * through the dialog's confirm action.
     */
    private var year = 0
    private var count = 100
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        year = Calendar.getInstance().get(Calendar.YEAR)
        loadData()
    }

    private fun showInputDialog() {
        var builder = QMUIDialog.EditTextDialogBuilder(getContext())
        builder.setTitle("").setPlaceholder("请输入期数").setInputType(InputType.TYPE_CLASS_NUMBER)
            .setDefaultText("${count}")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()

            }
            .addAction("确定") { dialog, _ ->

                var text = builder.editText.text.toString()
                text = text.trim()
                // Blank, non-numeric, zero or negative input leaves the dialog open and shows a
                // toast. toIntOrNull also gives null for numbers beyond Int range, so
                // "99999999999" is rejected and the later toInt cannot throw. "25" passes, sets
                // count to 25 and reloads.
                if (TextUtils.isEmpty(text) || (text.toIntOrNull() ?: 0) <= 0) {
                    ToastShow.showToast("请填写正确的期数")
                    return@addAction
                }

                dialog.dismiss()
                count = text.toInt()
                loadData()

            }.create().show()
    }

    override fun loadData() {
        loadHistory(year, count)
    }

    /**
     * Tallies filled by resolveData and read by addChartData; they hold only the latest response's
     * counts.
     */
    private var red = 0
    private var green = 0
    private var blue = 0

    private fun loadHistory(year: Int, count: Int) {

        addDisposabe(
            RxHelper.createRequest().history(0, "0", year, count)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                    override fun _onError(message: String?) {

                    }

                    override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                        // Failed, null or empty results return early, leaving the label and chart
                        // as they were.
                        if (t == null || !t.isSuccess) return
                        var data = t.data
                        if (data == null || data.list == null || data.list.size <= 0) return
                        requireView().findViewById<TextView>(
                            R.id.tv_count1
                        ).text =
                            "当前统计的期数：${this@BoSeFragment.count}"
                        resolveData(data.list)
                    }

                }))
    }

    private fun resolveData(list: List<KaiJiangHistoryEntity.History>) {
        // Each load counts its own draws.
        red = 0; blue = 0; green = 0
        // Records whose seventh colour matches none of the three values are not counted, so the
        // three tallies can sum to less than list.size.
        list.forEach {
            if ("红波" == it.seventh.color) {
                red++
            } else if ("蓝波" == it.seventh.color) {
                blue++
            } else if ("绿波" == it.seventh.color) {
                green++
            }
        }

        // initChart runs before the data is set on every load, so styling is reapplied and the
        // entry animation replays each time.
        initChart()
        addChartData()
    }

    private fun addChartData() {

        val entries = ArrayList<PieEntry>()

        entries.add(PieEntry(red.toFloat(), "红波"))
        entries.add(PieEntry(blue.toFloat(), "蓝波"))
        entries.add(PieEntry(green.toFloat(), "绿波"))

        val dataSet = PieDataSet(entries, "出现次数（所选期数范围内出现的次数）")

        dataSet.setDrawIcons(false)

        dataSet.setSliceSpace(3f)
        dataSet.setSliceSpace(3f)
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f
        // The new data set replaces any previous one on the chart, and invalidate requests the
        // redraw.
        requireView().findViewById<PieChart>(R.id.pct_bs).data = PieData(dataSet)
        requireView().findViewById<PieChart>(R.id.pct_bs).invalidate()
    }

    private fun initChart() {
        // With percent values on, slices show shares of the three tallies' sum: red 40, blue 35
        // and green 25 display as 40%, 35% and 25%, even if the list held more records.
        requireView().findViewById<PieChart>(R.id.pct_bs).setUsePercentValues(true)
        requireView().findViewById<PieChart>(R.id.pct_bs).getDescription().isEnabled =
            true
        requireView().findViewById<PieChart>(R.id.pct_bs).description.textColor =
            ContextCompat.getColor(
                context,
                R.color.black_222222
            )

        requireView().findViewById<PieChart>(R.id.pct_bs).setExtraOffsets(
            5f,
            10f,
            5f,
            5f
        )

        requireView().findViewById<PieChart>(R.id.pct_bs)
            .setDragDecelerationFrictionCoef(0.95f)

        requireView().findViewById<PieChart>(R.id.pct_bs).isDrawHoleEnabled = true
        requireView().findViewById<PieChart>(R.id.pct_bs).setHoleColor(Color.WHITE)

        requireView().findViewById<PieChart>(R.id.pct_bs).setTransparentCircleColor(
            Color.WHITE
        )
        requireView().findViewById<PieChart>(R.id.pct_bs).setTransparentCircleAlpha(110)

        // holeRadius 58 and transparentCircleRadius 61 are percentages of the pie radius, which
        // leaves a 3-point translucent ring around the white hole.
        requireView().findViewById<PieChart>(R.id.pct_bs).holeRadius = 58f
        requireView().findViewById<PieChart>(R.id.pct_bs).transparentCircleRadius = 61f

        requireView().findViewById<PieChart>(R.id.pct_bs).setDrawCenterText(true)

        requireView().findViewById<PieChart>(R.id.pct_bs).rotationAngle = 0f
        // enable rotation of the chart by touch
        requireView().findViewById<PieChart>(R.id.pct_bs).setRotationEnabled(true)
        requireView().findViewById<PieChart>(R.id.pct_bs)
            .setHighlightPerTapEnabled(true)

        requireView().findViewById<PieChart>(R.id.pct_bs)
            .animateY(1400, Easing.EaseInOutQuad)

        val legend: Legend = requireView().findViewById<PieChart>(R.id.pct_bs).legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.xEntrySpace = 7f
        legend.yEntrySpace = 0f
        legend.yOffset = 0f

        // entry label styling
        requireView().findViewById<PieChart>(R.id.pct_bs).setEntryLabelColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pct_bs).setEntryLabelTextSize(12f)
    }

}
