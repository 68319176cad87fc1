/*
 * Shows a history list for one year, picked from the current year back to 2009. onActivityCreated
 * builds the year list, sets up the RecyclerView and loads the current year. Tapping the year
 * label opens a bottom sheet of years; picking one clears the list and reloads that year.
 * loadHistory sends the year, a condition and 200 to history, and passes each request to
 * addDisposabe. On a successful, non-empty reply it gives the rows to WeiShuAdapter and marks the
 * first row's seventh number as selected.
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
import com.tortelin.adapter.SelectYearAdapter
import com.tortelin.adapter.WeiShuAdapter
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
import java.util.Calendar

class WeiShuFragment : BaseFragment() {

    /**
     * Holds years as strings, newest first. If the current year is N, it holds N − 2008 entries.
     */
    private lateinit var listYears: ArrayList<String>
    /**
     * Created in initRV. loadHistory and the year picker both use it, so initRV must run before
     * either of them.
     */
    private lateinit var adapter: WeiShuAdapter

    override fun getLayoutRES(): Int {
        return R.layout.fragment_weishu
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        listYears = arrayListOf()
        val year = Calendar.getInstance()[Calendar.YEAR]
        // downTo includes both ends, so 2009 is the last entry. The list is filled before
        // selectYear can read it.
        for (i in year downTo 2009) {
            listYears.add(i.toString())
        }

        // initRV comes first so the adapter exists by the time loadData's reply arrives.
        initRV()
        loadData()
    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_history).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_history).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        // Starts with no rows. Rows only arrive through setNewData.
        adapter = WeiShuAdapter(emptyList())
        requireView().findViewById<RecyclerView>(R.id.rv_history).adapter = adapter
    }

    /**
     * Always resets the label to the current year and loads it with condition "0". Any year picked
     * earlier is ignored.
     */
    override fun loadData() {
        val year = Calendar.getInstance()[Calendar.YEAR]
        requireView().findViewById<TextView>(R.id.tv_year).text =
            year.toString()

        loadHistory(year, "0")
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // activity!! throws if the fragment is no longer attached.
            activity!!.supportFragmentManager.popBackStack()
        }

        requireView().findViewById<TextView>(R.id.tv_year).setOnClickListener {
            selectYear()
        }
    }

    private fun selectYear() {
        val dialog = QMUIBottomSheet(context)
        val bottomAdapter = SelectYearAdapter(R.layout.item_bottom_show)

        val bottomView = Global.getInflate(R.layout.dialog_bottom_select_year, null)
        bottomView.findViewById<RecyclerView>(R.id.rv_bottom_dialog).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        bottomView.findViewById<RecyclerView>(R.id.rv_bottom_dialog).adapter =
            bottomAdapter
        bottomAdapter.addData(listYears)

        bottomAdapter.setOnItemClickListener { _, _, position ->

            dialog.dismiss()
            // Items come from listYears, so each one is a digit string and toInt parses it.
            val year = bottomAdapter.getItem(position)!!.toInt()
            requireView().findViewById<TextView>(R.id.tv_year).text = year.toString()
            // The old year's rows go, so they never stand under the new year's label.
            adapter.setNewData(null)
            loadHistory(year, "0")
        }

        BottomSheetDialogFragment()
        dialog.addContentView(bottomView)
        // The sheet is shown only while the host activity is not finishing. activity!! throws if
        // there is none.
        if (!activity?.isFinishing!!) {
            // This runs after addContentView, which supplies these layout params. The height is
            // 30% of the screen, e.g. 600 px on a 2000 px screen.
            bottomView.layoutParams.height =
                (QMUIDisplayHelper.getScreenHeight(context) * 0.3).toInt()
            dialog.show()
        }
    }

    /**
     * The condition is passed through unchanged, and both callers pass "0". The year comes from
     * either the picker or the current date.
     */
    private fun loadHistory(year: Int, condition: String) {
        addDisposabe(
            RxHelper.createRequest()
                .history(0, condition, year, 200)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                    override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                        if (t != null) {
                            if (t.isSuccess) {
                                val entity = t.data
                                entity?.let {
                                    entity.list?.let {
                                        // A null or empty list leaves the list empty.
                                        if (entity.list.size > 0) {
                                            // selected is set before setNewData, so the adapter
                                            // has it when it binds the new rows.
                                            adapter.selected = entity.list[0].seventh.number
                                            adapter.setNewData(entity.list)
                                            // Load-more is turned off because one request delivers
                                            // every row shown.
                                            adapter.setEnableLoadMore(false)
                                        }
                                    }
                                }

                            }
                        }
                    }

                    // RxObserver has shown the error; the list stays empty.
                    override fun _onError(message: String?) {

                    }

                })

        )
    }

    companion object {
        /**
         * A fixed tag string for this fragment.
         */
        const val TAG = "weishu"
    }
}
