/*
 * Shows one year's history list in a RecyclerView and lets the user switch the year from a bottom
 * sheet. onActivityCreated builds the year choices, sets up the list with an empty adapter, then
 * loads the current year through loadData. Picking a year in selectYear updates tv_year, clears
 * the rows and calls loadHistory again. Only a successful reply with at least one entry fills the
 * adapter; the picker and the list share tv_year, listYears and adapter.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortelin.R
import com.tortelin.adapter.LianMaAdapter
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
import kotlinx.android.synthetic.main.fragment_lianma.*
import java.util.Calendar

class LianMaFragment : BaseFragment() {
    /**
     * Holds one string per year, from the current year down to 2009 inclusive and newest first, so
     * picker position 0 is always the current year.
     */
    private lateinit var listYears: ArrayList<String>
    /**
     * Assigned in initRV; because it is lateinit, loadHistory replies and year picks must come
     * after initRV has run.
     */
    private lateinit var adapter: LianMaAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listYears = ArrayList()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // downTo includes both ends; a device year below 2009 would leave the picker empty.
        for (c in year downTo 2009) {
            listYears.add(c.toString())
        }

        // initRV runs before loadData so the adapter exists by the time the first reply's _onNext
        // writes to it.
        initRV()

        loadData()
    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_history.layoutManager = layoutManager
        rv_history.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Starts with no rows; rows arrive only through loadHistory.
        adapter = LianMaAdapter(listOf())
        rv_history.adapter = adapter
    }

    /**
     * Always goes back to the current year and keeps the label in step with the request, using key
     * "0".
     */
    override fun loadData() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        tv_year.text = year.toString()
        loadHistory(year, "0")
    }

    /**
     * The back icon pops the activity's fragment back stack, and the year label opens the picker.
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
     * Builds a new sheet and picker adapter on each call, so nothing from an earlier sheet is
     * reused.
     */
    private fun selectYear() {
        val builder = QMUIBottomSheet(context)
        val bottomAdapter = SelectYearAdapter(R.layout.item_bottom_show)
        val contentView = Global.getInflate(R.layout.dialog_bottom_select_year, null)
        contentView.rv_bottom_dialog.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        contentView.rv_bottom_dialog.adapter = bottomAdapter
        bottomAdapter.addData(listYears)
        bottomAdapter.setOnItemClickListener { _, _, position ->
            builder.dismiss()
            val data = bottomAdapter.getItem(position)
            // Entries were made by Int.toString in onActivityCreated, so parseInt gets a plain
            // number.
            val year = Integer.parseInt(data!!)
            tv_year.text = year.toString()
            // The old year's rows go, so they never stand under the new year's label.
            adapter.setNewData(null)
            loadHistory(year, "0")
        }

        val fragment = BottomSheetDialogFragment()
        builder.addContentView(contentView)
        if (!activity?.isFinishing!!) {
            // addContentView has just assigned these layoutParams, so they
            // exist to be resized here.
            val params = contentView.layoutParams
            // The sheet takes 30% of the screen height, cut to an int: a 2000 px screen gives 600
            // px.
            params.height = (QMUIDisplayHelper.getScreenHeight(context) * 0.3).toInt()
            builder.show()
        }
    }

    /**
     * Passes year and key with fixed 0 and 200, applies RxThreadTransform's threading, and hands
     * the subscription to addDisposabe.
     */
    private fun loadHistory(year: Int, key: String) {
        addDisposabe(
            RxHelper.createRequest().history(0, key, year, 200)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                    override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                        // Only a successful, non-empty list fills the rows; otherwise the list
                        // stays empty under the newly chosen year.
                        if (t != null && t.isSuccess && t.data != null && t.data!!.list != null && t.data!!.list.size > 0) {
                            // The first entry's seventh.number goes on the adapter before the rows
                            // do, so binding already sees it.
                            adapter.selected = t.data!!.list[0].seventh.number
                            adapter.setNewData(t.data!!.list)
                            // Load-more is switched off after each fill, so the list never asks
                            // for more pages.
                            adapter.setEnableLoadMore(false)
                        }

                    }

                    // A failure changes nothing, so the rows stay empty after a year pick.
                    override fun _onError(message: String?) {

                    }
                })
        )
    }

    /**
     * Names the layout that rv_history, tv_year and iv_back come from.
     */
    override fun getLayoutRES(): Int {
        return R.layout.fragment_lianma
    }

    companion object {
        const val TAG = "lianma"
    }
}
