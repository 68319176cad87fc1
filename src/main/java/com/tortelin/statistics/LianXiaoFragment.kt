/*
 * Lists the history of a chosen year and offers a bottom-sheet picker of years, newest first.
 * Set-up in onActivityCreated fills listYears, attaches an empty LianXiaoAdapter to rv_history and
 * asks loadData for the current year. The year label opens selectYear; a pick dismisses the sheet,
 * relabels tv_year, empties the adapter and runs loadHistory for that year. Every request goes
 * through loadHistory, and its subscription is handed to addDisposabe. The adapter is filled only
 * when a reply succeeds and holds at least one entry.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortelin.R
import com.tortelin.adapter.LianXiaoAdapter
import com.tortelin.adapter.SelectYearAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.netwrok.AResult
import com.tortelin.util.Global
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.dialog_bottom_select_year.view.*
import kotlinx.android.synthetic.main.fragment_lianxiao.*
import java.util.Calendar

class LianXiaoFragment : BaseFragment() {
    companion object {
        const val TAG = "lianxiao"
    }

    /**
     * Set once in initRV; the reply handler and the picker both write to it, so they must run
     * after initRV.
     */
    private lateinit var adapter: LianXiaoAdapter
    /**
     * The picker's source, from the current year down to 2009 inclusive.
     */
    private lateinit var listYears: ArrayList<String>

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listYears = ArrayList()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // With the device year below 2009 the range is empty and the picker shows no years.
        for (c in year downTo 2009) {
            listYears.add(c.toString())
        }

        initRV()
        // Runs after initRV, so the adapter is in place before any reply arrives.
        loadData()
    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_history.layoutManager = layoutManager
        rv_history.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        // Begins empty; only loadHistory puts rows in it.
        adapter = LianXiaoAdapter(listOf())
        rv_history.adapter = adapter
    }

    /**
     * Resets to the current year, writing the label first so it matches the request made with key
     * "0".
     */
    override fun loadData() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        tv_year.text = year.toString()
        loadHistory(year, "0")
    }

    /**
     * Back pops the activity's fragment back stack; tapping the year opens the picker.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        tv_year.setOnClickListener {
            selectYear()
        }
    }

    /**
     * Each call inflates a new sheet and a new SelectYearAdapter over listYears.
     */
    private fun selectYear() {
        val builder = QMUIBottomSheet(context)
        val bottomAdapter = SelectYearAdapter(R.layout.item_bottom_show)
        val contentView = Global.getInflate(R.layout.dialog_bottom_select_year, null)
        contentView.rv_bottom_dialog.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        contentView.rv_bottom_dialog.adapter = bottomAdapter
        bottomAdapter.addData(listYears)
        bottomAdapter.setOnItemClickListener { _, _, position ->
            builder.dismiss()
            val data = bottomAdapter.getItem(position)
            // Each item is a string made from an Int, so parsing gives back the same year.
            val year = Integer.parseInt(data!!)
            tv_year.text = year.toString()
            // The old year's rows go, so they never stand under the new year's label.
            adapter.setNewData(null)
            loadHistory(year, "0")
        }

        val fragment = BottomSheetDialogFragment()
        builder.addContentView(contentView)
        // The sheet is shown only while the hosting activity is not finishing.
        if (!activity?.isFinishing!!) {
            // These are the params addContentView set just above, so the height can be
            // changed in place.
            val params = contentView.layoutParams
            // Height is 0.3 of the screen, truncated: a 1920 px screen gives 576 px.
            params.height = (QMUIDisplayHelper.getScreenHeight(context) * 0.3).toInt()
            builder.show()
        }
    }


    /**
     * Requests with fixed 0 and 200 around year and key, and registers the subscription with
     * addDisposabe.
     */
    private fun loadHistory(year: Int, key: String) {
        addDisposabe(
            RxHelper.createRequest().history(0, key, year, 200)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                    override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                        // Rows come only from a successful reply with at least one entry; a
                        // failure or an empty year leaves the list empty.
                        if (t != null && t.isSuccess && t.data != null && t.data!!.list != null && t.data!!.list.size > 0) {
                            // selected takes the first entry's seventh number and runs before
                            // setNewData, so the fresh rows are bound against it.
                            adapter.selected = t.data!!.list[0].seventh.number
                            adapter.setNewData(t.data!!.list)
                            // Load-more stays off once a year's rows are set.
                            adapter.setEnableLoadMore(false)
                        }

                    }

                    // Errors are dropped, so the list keeps whatever it held: empty after a pick.
                    override fun _onError(message: String?) {

                    }
                })
        )
    }

    /**
     * The layout that the synthetic rv_history, tv_year and iv_back refer to.
     */
    override fun getLayoutRES(): Int {
        return R.layout.fragment_lianxiao
    }
}
