/*
 * Shows one month as a 42-cell calendar grid and marks the days returned by a date request. The
 * displayed year and zero-based month live in showingYear and showingMonth. Setup and the two
 * arrow clicks update them, rewrite the title and call getDate. getDate first fills the adapter
 * with day cells, then asks KaiJiangContract for that month's dates and adds their day numbers to
 * the adapter's luckyList. A separate click requests a VideoEntity and opens its h5 address in
 * ContainerActivity as a web page.
 */
package com.tortelin.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tortelin.R
import com.tortelin.adapter.KaiJiangRvAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.contract.KaiJiangContract
import com.tortelin.entity.KaiJiangEntity
import com.tortelin.model.TimeEntity
import com.tortelin.model.VideoEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ToastShow

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class MenuKaiJiangShiJianFragment : BaseFragment(), View.OnClickListener{

    /**
     * Assigned in viewCreated before the first getDate call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: KaiJiangRvAdapter
    private lateinit var contract: KaiJiangContract
    /**
     * Year and Calendar-style zero-based month (0 is January) of the grid on screen; getDate's
     * reply handler compares against these to drop late replies.
     */
    private var showingYear: Int =0
    private var showingMonth: Int =0

    override fun getLayoutRES(): Int {
        return R.layout.fragment_menu_kjsj
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Closes the whole host activity rather than only this fragment.
            com.zhizun.center.R.id.iv_kjsj_back -> {
                activity?.finish()
            }
            com.zhizun.center.R.id.iv_kaijiang_left -> {
                // Steps back one month from day 1 of the shown month; Calendar rolls the year, so
                // month 0 becomes month 11 of the previous year, and starting from day 1 keeps the
                // date valid in every month.
                val calendar = Calendar.getInstance()
                calendar.set(showingYear, showingMonth, 1)
                calendar.add(Calendar.MONTH, -1)
                val newYear = calendar.get(Calendar.YEAR)
                val newMonth = calendar.get(Calendar.MONTH)
                showingYear = newYear
                showingMonth = newMonth
                // The title shows the month one-based, so showingMonth 11 prints as 12月.
                requireView().findViewById<TextView>(R.id.tv_kaijiang_title).text = "${showingYear}年${showingMonth + 1}月"
                getDate(newYear, newMonth)
            }
            // Mirrors the left arrow one month forward; month 11 rolls over to month 0 of the next
            // year.
            com.zhizun.center.R.id.iv_kaijiang_right ->{
                val calendar = Calendar.getInstance()
                calendar.set(showingYear, showingMonth, 1)
                calendar.add(Calendar.MONTH, 1)
                val newYear = calendar.get(Calendar.YEAR)
                val newMonth = calendar.get(Calendar.MONTH)
                showingYear = newYear
                showingMonth = newMonth
                requireView().findViewById<TextView>(R.id.tv_kaijiang_title).text = "${showingYear}年${showingMonth + 1}月"
                getDate(newYear, newMonth)
            }
            com.zhizun.center.R.id.tv_right -> {loadUrl()}
        }
    }

    /**
     * Requests a VideoEntity on the threads set by RxThreadTransform; on success its h5 field
     * becomes the url of a TYPE_WEB ContainerActivity, otherwise the server message is toasted,
     * and the subscription is tracked through addDisposabe.
     */
    private fun loadUrl() {
        addDisposabe(RxHelper.createRequest().video()
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<VideoEntity>>(context) {
                    override fun _onNext(t: AResult<VideoEntity>?) {
                        if (t!!.isSuccess()) {
                            val bundle = Bundle()
                            bundle.putInt("type", ContainerActivity.TYPE_WEB)
                            bundle.putString("url", t.data.h5)
                            ContainerActivity.actionStart(activity, bundle)
                        } else {
                            ToastShow.showToast(t.msg)
                        }
                    }

                    override fun _onError(message: String?) {
                        ToastShow.showToast(message)
                    }
                }))
    }

    /**
     * All wiring must finish before the closing getDate call, which needs both contract and
     * adapter set.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        contract = KaiJiangContract()
        requireView().findViewById<ImageView>(R.id.iv_kjsj_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_kaijiang_left).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_kaijiang_right).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        adapter = KaiJiangRvAdapter(R.layout.item_kaijiang_grid)
        // Seven columns, one per weekday starting on Sunday, so the 42 cells from getDate form six
        // rows.
        val gridLayoutManager = GridLayoutManager(context, 7)
        // The VERTICAL decoration draws lines between rows and the HORIZONTAL one between columns;
        // the !! below makes a missing drawable throw immediately.
        val rowDivider = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.rv_kaijiang).context, DividerItemDecoration.VERTICAL)
        val columnDivider = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.rv_kaijiang).context, DividerItemDecoration.HORIZONTAL)
        rowDivider.setDrawable(ContextCompat.getDrawable(context, R.drawable.rili_item_horizontal_line)!!)
        columnDivider.setDrawable(ContextCompat.getDrawable(context, R.drawable.rili_item_vertical_line)!!)
        requireView().findViewById<RecyclerView>(R.id.rv_kaijiang).addItemDecoration(rowDivider)
        requireView().findViewById<RecyclerView>(R.id.rv_kaijiang).addItemDecoration(columnDivider)
        requireView().findViewById<RecyclerView>(R.id.rv_kaijiang).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_kaijiang).adapter = adapter
        // The first month shown is the device's current month.
        val calendar = Calendar.getInstance()
        showingYear = calendar.get(Calendar.YEAR)
        showingMonth = calendar.get(Calendar.MONTH)
        requireView().findViewById<TextView>(R.id.tv_kaijiang_title).text = "${showingYear}年${showingMonth + 1}月"
        getDate(showingYear, showingMonth)
    }

    /**
     * Builds the grid synchronously, then loads marked days asynchronously: leading cells from the
     * previous month, every day of this month, then next month's days up to 42 cells;
     * adjacent-month cells are created with false and this month's with true.
     */
    private fun getDate(year: Int, month: Int) {
        val dateList = ArrayList<KaiJiangEntity>()
        val dateBeforeList = ArrayList<KaiJiangEntity>()
        val dateTodayList = ArrayList<KaiJiangEntity>()
        val dateAfterList = ArrayList<KaiJiangEntity>()


        val calendar = Calendar.getInstance()
        calendar.set(year, month, 1)
        val firstDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH)//日历中月份的第一天
        val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)//日历中月份的最后一天
        // Calendar.SUNDAY is 1, so dayOfWeek - 1 is the number of leading cells before the 1st.
        var dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        //上个月末尾补齐到本月1号所在的星期
        if(dayOfWeek != 1){
            calendar.add(Calendar.MONTH, -1)
            val prevMonthLastDay = calendar .getActualMaximum(Calendar.DAY_OF_MONTH)
            // Example: the 1st on a Wednesday (4) after a 30-day month gives 30 - 3 + 1 = 28
            // through 30, three cells.
            for (i in prevMonthLastDay - (dayOfWeek-1)+1 .. prevMonthLastDay){
                dateBeforeList.add(KaiJiangEntity(false, i.toString()))
            }
        }
        //本月日期
        for (i in firstDay .. lastDay){
            dateTodayList.add(KaiJiangEntity(true, i.toString()))
        }
        dateList.addAll(dateBeforeList)
        dateList.addAll(dateTodayList)

        //下个月日期
        if(dateList.size < 42){//6*7日期数小于42
            // At most 6 leading cells plus 31 days is 37, so the grid is always topped up to
            // exactly 42; for example 3 leading cells plus 31 days is 34, leaving next month's 1
            // through 8.
            for (i in 1 .. 42 - dateList.size){
                dateAfterList.add(KaiJiangEntity(false, i.toString()))
            }
            dateList.addAll(dateAfterList)
        }

        // Clears the previous month's marks before the new cells are set, so old days are not
        // highlighted while the request is pending.
        adapter.luckyList.clear()
        this.adapter.setDataList(dateList)

        // The month is sent one-based as a string, so month 0 goes out as "1".
        addDisposabe(contract.time(year.toString(), (month + 1).toString())
                .subscribeWith(object : RxObserver<AResult<TimeEntity>>() {
                    override fun _onNext(it: AResult<TimeEntity>?) {
                        // A reply for a month that is no longer shown is dropped.
                        if (year != showingYear || month != showingMonth) return
                        if (it != null && it.isSuccess()) {
                            val data = it.data
                            if (data.list != null && data.list.size > 0) {
                                // Each date is parsed with pattern yyyy-MM-dd and reduced to its
                                // day of month, in the same plain form as the cell text, such as
                                // "2" rather than "02".
                                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                                val calendar = Calendar.getInstance()
                                val list = ArrayList<String>()
                                data.list.forEach {
                                    calendar.time = sdf.parse(it.date)
                                    list.add(calendar.get(Calendar.DAY_OF_MONTH).toString())
                                    log("${it.date}开奖时间")
                                }
                                // notifyDataSetChanged is needed because luckyList is changed
                                // directly rather than through setDataList.
                                adapter.luckyList.addAll(list)
                                adapter.notifyDataSetChanged()
                            } else {
                                showToast("查不到本月开奖时间")
                            }
                        } else {
                            showToast(it?.msg)
                        }
                    }

                    override fun _onError(message: String?) {
                    }
                }))
    }
}
