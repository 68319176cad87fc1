/*
 * Lists history records for one year, with the current year shown first and a bottom sheet for
 * choosing another year. onActivityCreated builds the year choices, prepares the list and loads
 * the current year, in that order, because the load callback writes into the adapter. A year
 * picked in the sheet updates the label, clears the list and starts a fresh load. Each request
 * goes through RxHelper with the key "0", and only a successful, non-empty answer fills the
 * adapter.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortelin.R
import com.tortelin.adapter.JYAdapter
import com.tortelin.adapter.SelectYearAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.Global
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import java.util.ArrayList
import java.util.Calendar

class JYFragment : BaseFragment() {

    private lateinit var adapter: JYAdapter
    /**
     * Year strings, newest first, shown as the choices in the bottom sheet.
     */
    private lateinit var listYears: ArrayList<String>

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listYears = ArrayList()
        var year = Calendar.getInstance().get(Calendar.YEAR)
        // Counts down from the current year to 2009 inclusive, so a current year Y gives Y − 2008
        // entries.
        while (year >= 2009) {
            listYears.add(year.toString())
            --year
        }
        initRV()
        loadData()
    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_history).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_history).addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Starts empty so the list is drawable before the first response arrives.
        adapter = JYAdapter(emptyList())
        requireView().findViewById<RecyclerView>(R.id.rv_history).adapter = adapter
    }

    override fun loadData() {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        requireView().findViewById<TextView>(R.id.tv_year).text = currentYear.toString()
        loadHistory(currentYear, "0")
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.tv_year).setOnClickListener { selectYear() }
    }

    private fun selectYear() {

        val dialog = QMUIBottomSheet(context)
        val bottomSelectAdapter = SelectYearAdapter(R.layout.item_bottom_show)
        val view = Global.getInflate(R.layout.dialog_bottom_select_year, null)
        view.findViewById<RecyclerView>(R.id.rv_bottom_dialog).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false)

        view.findViewById<RecyclerView>(R.id.rv_bottom_dialog).adapter = bottomSelectAdapter

        bottomSelectAdapter.addData(listYears)
        // Positions match listYears, so the chosen string parses back to a year number.
        bottomSelectAdapter.setOnItemClickListener { _, _, position ->
            dialog.dismiss()
            val year = bottomSelectAdapter.getItem(position)!!.toInt()
            requireView().findViewById<TextView>(R.id.tv_year).text = year.toString()
            // The old year's rows go, so they never stand under the new year's label.
            this@JYFragment.adapter.setNewData(null)
            loadHistory(year, "0")
        }

        BottomSheetDialogFragment()
        dialog.addContentView(view)

        // The sheet is shown only while the host activity is not finishing.
        if (!activity?.isFinishing!!) {
            // Caps the sheet content at 30% of screen height; a 2000 px screen gives 600 px.
            view.layoutParams.height = (QMUIDisplayHelper.getScreenHeight(context) * 0.3).toInt()
            dialog.show()
        }
    }

    private fun loadHistory(year: Int, searchKey: String) {

        // The subscription is handed to addDisposabe, and the request passes the chosen year and
        // key together with the fixed values 0 and 200.
        addDisposabe(RxHelper.createRequest()
                .history(0, searchKey, year, 200)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>?>(context) {
                    override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                        if (t?.isSuccess == true) {
                            val historyEntity = t.data
                            // A failed or empty response leaves the list empty.
                            if (historyEntity?.list != null && historyEntity.list.size > 0) {
                                // Marks the first record's seventh number as the adapter's
                                // selection before the rows are set.
                                adapter.selected = historyEntity.list[0].seventh.number
                                adapter.setNewData(historyEntity.list)
                                // The whole year arrives in this one response, so the list offers
                                // no further pages.
                                adapter.setEnableLoadMore(false)
                            }
                        }
                    }

                    // RxObserver has shown the error; the list stays empty.
                    override fun _onError(message: String?) {
                    }

                }))
    }

    override fun getLayoutRES(): Int {
        return R.layout.fragment_jy
    }

    companion object {

        const val TAG = "jiaqinyeshou"
    }

}
