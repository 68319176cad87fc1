/*
 * Shows how often drawn numbers fall into five ranges (1-10 up to 41-49) over a chosen number of
 * recent draws, as a pie chart plus five text counts. loadHistory requests the history, resets
 * both count maps with clearMap and tallies each draw: its first six numbers go into hotMap and
 * its seventh into coolMap. The two tabs tv_hot and tv_cool store their selected state as
 * "true"/"false" strings in their view tags, and that state decides which map showPie draws, both
 * after a load and when a tab is switched. The count dialog changes how many draws are requested
 * and triggers a fresh load.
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
 * Registers itself as the click listener for the back icon, both tabs and the count label, so
 * every tap lands in onClick.
 */
class RangeNumberFragment : BaseFragment() ,View.OnClickListener{
    companion object{
        const val TAG = "haomaboduan"
    }
    /**
     * Per-range counts of the first six numbers of each draw, keyed by range label; clearMap fixes
     * the key order that showPie relies on.
     */
    private var hotMap = mutableMapOf<String,Int>()
    /**
     * Per-range counts of the seventh number of each draw, with the same keys and order as hotMap.
     */
    private var coolMap = mutableMapOf<String,Int>()

    /**
     * Number of draws requested by loadHistory; the dialog only accepts 1..200, and the default is
     * 100.
     */
    private var count = 100
    override fun getLayoutRES(): Int {
        return R.layout.fragment_range_num
    }

    /**
     * Click listeners are set up first, then the current count is shown and the first load starts.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_hot).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_cool).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_count).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_currentCount).text = count.toString()
        loadHistory()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back->{
                activity?.onBackPressed()
            }
            R.id.tv_hot->{
                // A tag that is not the text "true" (case ignored) reads as false, so an unset tag
                // counts as not selected.
                val flag = requireView().findViewById<TextView>(R.id.tv_hot).tag.toString().toBoolean()
                // Only an unselected tab reacts; tapping the tab that is already selected changes
                // nothing.
                if(!flag){
                    // flag is false here, so the other tab is marked unselected and this one gets
                    // "true" below; the two tags always end up opposite.
                    requireView().findViewById<TextView>(R.id.tv_cool).tag = flag.toString()
                    requireView().findViewById<TextView>(R.id.tv_cool).setTextColor(resources.getColor(R.color.red_D33031))
                    requireView().findViewById<TextView>(R.id.tv_cool).setBackgroundResource(R.drawable.cool_red_shape_normal)


                    requireView().findViewById<TextView>(R.id.tv_hot).tag = (!flag).toString()
                    requireView().findViewById<TextView>(R.id.tv_hot).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.tv_hot).setBackgroundResource(R.drawable.hot_red_shape_select)

                    // Redraws from the counts already held, so switching tabs sends no new
                    // request.
                    showPie(hotMap)
                    requireView().findViewById<TextView>(R.id.tv_desc).text = "出现次数（所选期数范围内正码波段出现的次数）"

                }
            }
            R.id.tv_cool->{
                val flag = requireView().findViewById<TextView>(R.id.tv_cool).tag.toString().toBoolean()
                if(!flag){
                    requireView().findViewById<TextView>(R.id.tv_hot).tag = flag.toString()
                    requireView().findViewById<TextView>(R.id.tv_hot).setTextColor(resources.getColor(R.color.red_D33031))
                    requireView().findViewById<TextView>(R.id.tv_hot).setBackgroundResource(R.drawable.hot_red_shape_normal)
                    requireView().findViewById<TextView>(R.id.tv_cool).tag = (!flag).toString()
                    requireView().findViewById<TextView>(R.id.tv_cool).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.tv_cool).setBackgroundResource(R.drawable.cool_red_shape_select)

                    // Same swap as the hot branch with the roles reversed, then the chart shows
                    // the seventh-number counts.
                    showPie(coolMap)
                    requireView().findViewById<TextView>(R.id.tv_desc).text = "出现次数（所选期数范围内特码波段出现的次数）"
                }
            }
            R.id.tv_count->{
                showDialog()
            }
        }
    }

    /**
     * Builds the pie from one count map and also writes each range's count into its own text view,
     * e.g. "21-30段:87".
     */
    private fun showPie(pieDatas: MutableMap<String,Int>) {


        val entries = ArrayList<PieEntry>()

        // mutableMapOf keeps insertion order, so slices follow clearMap's order 1-10 through 41-49
        // and line up with the five colors below.
        pieDatas.forEach {
            entries.add(PieEntry(it.value.toFloat(),it.key))
            when(it.key){
                "1-10段"->{
                    requireView().findViewById<TextView>(R.id.tv_0).text  = it.key + ":"+ it.value
                }
                "11-20段"->{
                    requireView().findViewById<TextView>(R.id.tv_1).text  = it.key + ":"+ it.value
                }
                "21-30段"->{
                    requireView().findViewById<TextView>(R.id.tv_2).text  = it.key + ":"+ it.value

                }
                "31-40段"->{
                    requireView().findViewById<TextView>(R.id.tv_3).text  = it.key + ":"+ it.value
                }
                "41-49段"->{
                    requireView().findViewById<TextView>(R.id.tv_4).text  = it.key + ":"+ it.value
                }

            }

        }

        // Slice values become shares of the total, e.g. 150 of 600 counts (100 draws times six
        // numbers) show as 25 percent.
        requireView().findViewById<PieChart>(R.id.pie_chart).setUsePercentValues(true)
        requireView().findViewById<PieChart>(R.id.pie_chart).getDescription().setEnabled(false)
        requireView().findViewById<PieChart>(R.id.pie_chart).setExtraOffsets(5f, 15f, 5f, 15f)


        requireView().findViewById<PieChart>(R.id.pie_chart).setDragDecelerationFrictionCoef(0.95f)


        requireView().findViewById<PieChart>(R.id.pie_chart).setDrawHoleEnabled(true)
        requireView().findViewById<PieChart>(R.id.pie_chart).setHoleColor(Color.WHITE)

        requireView().findViewById<PieChart>(R.id.pie_chart).setTransparentCircleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pie_chart).setTransparentCircleAlpha(110)

        requireView().findViewById<PieChart>(R.id.pie_chart).setHoleRadius(30f)
        requireView().findViewById<PieChart>(R.id.pie_chart).setTransparentCircleRadius(31f)

        requireView().findViewById<PieChart>(R.id.pie_chart).setRotationAngle(0f)
        // enable rotation of the chart by touch
        requireView().findViewById<PieChart>(R.id.pie_chart).setRotationEnabled(true)
        requireView().findViewById<PieChart>(R.id.pie_chart).setHighlightPerTapEnabled(true)



        val legend = requireView().findViewById<PieChart>(R.id.pie_chart).getLegend()
        // With the legend off, the data-set label given below is never shown.
        legend.enabled = false

        // entry label styling
        requireView().findViewById<PieChart>(R.id.pie_chart).setEntryLabelColor(Color.BLACK)
        requireView().findViewById<PieChart>(R.id.pie_chart).setEntryLabelTextSize(12f)





        val dataSet = PieDataSet(entries, "Election Results")


        dataSet.setDrawIcons(false)


        dataSet.setSliceSpace(0f)
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 8f


        dataSet.valueLinePart2Length = 0.8f
        dataSet.valueLinePart2Length = 0.8f
        // Both the range label and the percentage are drawn outside the slice, joined to it by a
        // value line.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)

        // Colors are taken by entry index, so the first range always gets special0 and the fifth
        // gets special4.
        val colors= ArrayList<Int>()
        colors.add(resources.getColor(R.color.special0))
        colors.add(resources.getColor(R.color.special1))
        colors.add(resources.getColor(R.color.special2))
        colors.add(resources.getColor(R.color.special3))
        colors.add(resources.getColor(R.color.special4))

        dataSet.colors =colors



        val data = PieData(dataSet)
        // The formatter is tied to the chart so it follows the percent setting made above.
        data.setValueFormatter(PercentFormatter(requireView().findViewById<PieChart>(R.id.pie_chart)))
        data.setValueTextSize(12f)
        data.setValueTextColor(Color.BLACK)
        requireView().findViewById<PieChart>(R.id.pie_chart).setData(data)

        // undo all highlights
        requireView().findViewById<PieChart>(R.id.pie_chart).highlightValues(null)

        requireView().findViewById<PieChart>(R.id.pie_chart).invalidate()
    }

    private fun clearMap() {
        hotMap.clear()
        hotMap["1-10段"] = 0
        hotMap["11-20段"] = 0
        hotMap["21-30段"] = 0
        hotMap["31-40段"] = 0
        hotMap["41-49段"] = 0

        coolMap.clear()
        coolMap["1-10段"] = 0
        coolMap["11-20段"] = 0
        coolMap["21-30段"] = 0
        coolMap["31-40段"] = 0
        coolMap["41-49段"] = 0
    }

    /**
     * Edit-text dialog for the number of draws; the typed value is only applied when the confirm
     * action accepts it.
     */
    private fun showDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(context)

        builder.setTitle("").setPlaceholder("请输入期数")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setDefaultText(count.toString())
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction("确定") { dialog, index ->
                    val text = builder.editText.text.toString()
                    val trim = text.trim()
                    // Invalid input shows a toast and leaves the dialog open. Only values in
                    // 1..200 are accepted; digits too many for an Int count as over 200.
                    if (TextUtils.isEmpty(trim) || (trim.toIntOrNull() ?: Int.MAX_VALUE) <= 0) {
                        ToastShow.showToast("请填写正确的期数")
                    } else if((trim.toIntOrNull() ?: Int.MAX_VALUE) > 200) {
                        showToast("最大期数不得超过200")
                    }else{
                        // count is updated before loadHistory because the request reads it; both
                        // labels show the new value.
                        dialog.dismiss()
                        count = trim.toInt()
                        requireView().findViewById<TextView>(R.id.tv_currentCount).text = count.toString()
                        requireView().findViewById<TextView>(R.id.tv_count).text = count.toString()
                        loadHistory()
                    }
                }
                .create().show()
    }

    /**
     * Requests the last count draws for the current calendar year, then tallies them and redraws
     * the chart for whichever tab is selected.
     */
    private fun loadHistory() {
        addDisposabe(RxHelper.createRequest().history(0, "0", Calendar.getInstance().get(Calendar.YEAR), count)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                    // A failed or null result shows a toast; a successful result with a null or
                    // empty list leaves the maps and the chart as they were.
                    if(t != null && t.isSuccess){
                        t.data?.let {bean->
                            bean.list?.let {list->
                                if(list.size > 0){
                                    // Must run before counting: setData only increments keys that
                                    // already exist, so without the zeroed keys nothing would be
                                    // counted.
                                    clearMap()
                                    list.forEach {entity->
                                        log("${entity.nper}------------")
                                        // Each drawn number arrives as text and is parsed to an
                                        // Int before it is sorted into a range.
                                        val first = entity.first.number.toInt()
                                        val second = entity.second.number.toInt()
                                        val third = entity.third.number.toInt()
                                        val fourth = entity.fourth.number.toInt()
                                        val fifth = entity.fifth.number.toInt()
                                        val sixth = entity.sixth.number.toInt()
                                        val seventh = entity.seventh.number.toInt()
                                        whenData(first,hotMap)
                                        whenData(second,hotMap)
                                        whenData(third,hotMap)
                                        whenData(fourth,hotMap)
                                        whenData(fifth,hotMap)
                                        whenData(sixth,hotMap)
                                        whenData(seventh,coolMap)
                                    }
                                    // The chart is drawn only for a tab whose tag reads "true"; if
                                    // neither does, the counts are updated but nothing is drawn.
                                    val hotFlag = requireView().findViewById<TextView>(R.id.tv_hot).tag.toString().toBoolean()
                                    val coolFlag = requireView().findViewById<TextView>(R.id.tv_cool).tag.toString().toBoolean()
                                    if(hotFlag){
                                        showPie(hotMap)
                                    }
                                    if(coolFlag){
                                        showPie(coolMap)
                                    }
                                }
                            }
                        }
                    }else{
                        showToast("查询失败，请稍候再试")
                    }
                }

                override fun _onError(message: String?) {
                }
            }))
    }
    /**
     * The second parameter is the target map, hotMap or coolMap. Numbers
     * outside 1..49 match no branch and are not counted.
     */
    private fun whenData(number: Int, map: MutableMap<String, Int>) {
        // Ranges are tested in order with inclusive bounds, e.g. 40 goes to 31-40 and 41 to 41-49.
        when{
            1<=number&&10>=number->    //1-10段
            {
                setData("1-10段",map)
            }
            11<=number && 20>=number->    //11-20段
            {
                setData("11-20段",map)

            }
            21<=number && 30>=number->    //21-30段
            {
                setData("21-30段",map)

            }
            31<=number && 40>=number->    //31-40段
            {
                setData("31-40段",map)

            }
            41<=number && 49>=number->    //41-49段
            {
                setData("41-49段",map)

            }
        }

    }
    /**
     * Adds 1 to the count under key. A key that is absent returns null, so nothing is stored and the
     * map never grows here.
     */
    private fun setData(key: String, map: MutableMap<String, Int>) {
        val v = map[key]
        // A stored 3 becomes 4; for a missing key v is null, so i is null too.
        val i = v?.plus(1)
        if (i != null) {
            map[key] = i
        }
    }
}
