/*
 * Shows the draw history for one year in a list, fetched over the network, with header buttons
 * that change how the list is displayed. viewCreated wires the buttons, creates the layout manager
 * and adapter, builds the list of selectable years and loads the current year. history sends the
 * request and fills or empties the adapter from the response. Pull-to-refresh and the year bottom
 * sheet both go through history, which stores the year so that a refresh repeats it. The toggles
 * in onClick keep their state in fields and push it into the adapter or layout manager, so they
 * rely on viewCreated having run first.
 */
package com.tortelin.menu

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tortelin.adapter.KaiJiangLiShiAdapter
import com.tortelin.adapter.SelectYearAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.model.VideoEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.Global
import com.tortelin.util.ToastShow
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zhizun.center.R

import kotlinx.android.synthetic.main.dialog_bottom_select_year.view.*
import kotlinx.android.synthetic.main.fragment_menu_kjls.*

import java.util.Calendar

/**
 * 开奖历史
 */
class MenuKaiJiangLiShiFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both are created in viewCreated, and onClick and history use them, so no click or response
     * may be handled before viewCreated has run.
     */
    private lateinit var adapter: KaiJiangLiShiAdapter
    private lateinit var manager: LinearLayoutManager
    /**
     * Year of the latest history request, reused by pull-to-refresh; it is 0 only until
     * viewCreated issues the first load.
     */
    private var selectYear = 0
    /**
     * Passed to the adapter by the bubble toggle; the button label is chosen from the value before
     * it flips.
     */
    private var serialNumber = false
    private var showWx = false
    /**
     * True means the next tap on the order button reverses the list.
     */
    private var showDesc = true
    /**
     * Filled in viewCreated from the current year down to 1976, newest first, as strings for the
     * year sheet; for a current year Y it holds Y − 1975 entries.
     */
    private val listYears = ArrayList<String>()
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_kjls_yearSelect -> {
                // A new sheet and adapter are built from listYears on every tap. Picking a row
                // closes the sheet and loads that year, parsing the string back with toInt, which
                // works because every entry is the digits of a year.
                val dialog = QMUIBottomSheet(context)
                val selectYearAdapter = SelectYearAdapter(com.tortelin.R.layout.item_bottom_show)
                val sheetView = Global.getInflate(com.tortelin.R.layout.dialog_bottom_select_year, null)
                sheetView.rv_bottom_dialog.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                sheetView.rv_bottom_dialog.adapter = selectYearAdapter
                selectYearAdapter.addData(listYears)
                selectYearAdapter.setOnItemClickListener { adapter, view, position ->
                    dialog.dismiss()
                    history("${selectYearAdapter.getItem(position)}".toInt())
                }
                dialog.addContentView(sheetView)
                // The sheet's height is set only after addContentView has attached the view with
                // layout params, and only while the activity is alive. For example, a 2000 px
                // screen gives a 600 px sheet (30%).
                if (!activity!!.isFinishing) {
                    val dialogLayoutParams = sheetView.layoutParams
                    val screenHeight = QMUIDisplayHelper.getScreenHeight(context)
                    dialogLayoutParams.height = (screenHeight * 0.3).toInt()
                    dialog.show()
                }
            }

            R.id.tv_kjls_wuxing -> {
                // The flag is flipped first, so the first tap turns the display on.
                showWx = !showWx
                if (showWx) {
                    adapter.setShowWx(true)
                    tv_kjls_wuxing.setTextColor(context!!.resources.getColor(com.tortelin.R.color.white))
                    tv_kjls_wuxing.setBackgroundResource(com.tortelin.R.drawable.kjls_wuxing_shape)

                } else {
                    adapter.setShowWx(false)
                    tv_kjls_wuxing.setTextColor(context!!.resources.getColor(com.tortelin.R.color.red_dark))
                    tv_kjls_wuxing.setBackgroundResource(com.tortelin.R.drawable.kjls_desc_shape)
                }
            }

            R.id.tv_kjls_desc -> {
                // The label and layout follow the old value of showDesc, and the flag flips only
                // at the end. With reverseLayout true the last item is drawn at the top, so
                // scrolling to index size − 1 shows the top of the list; 200 rows scroll to index
                // 199. notifyDataSetChanged lays the rows out again in the new direction.
                if (showDesc) {
                    tv_kjls_desc.text = "正序"
                    manager.reverseLayout = true
                } else {
                    tv_kjls_desc.text = "降序"
                    manager.reverseLayout = false
                }
                adapter.notifyDataSetChanged()

                if (showDesc) {
                    rv_kjls.scrollToPosition(adapter.data.size - 1)
                } else {
                    rv_kjls.scrollToPosition(0)
                }
                showDesc = !showDesc
            }

            R.id.tv_kjls_bubble -> {
                // Starting from false, the label becomes 大小 and the adapter receives true.
                if (serialNumber) {
                    tv_kjls_bubble.text = "搅珠"
                } else {
                    tv_kjls_bubble.text = "大小"
                }
                // As with the five-element toggle, this flag is flipped before it is passed to the
                // adapter, so the adapter gets the new state.
                serialNumber = !serialNumber
                adapter.setSerialNumber(serialNumber)
            }
            // Uses the host activity's back handling; the safe call does nothing if the fragment
            // is detached.
            R.id.iv_kjls_back -> activity?.onBackPressed()
        }
    }

    private fun loadUrl() {
        addDisposabe(
            RxHelper.createRequest().video().compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<VideoEntity>>(getContext()) {
                    override fun _onNext(t: AResult<VideoEntity>?) {
                        if (t!!.isSuccess) {
                            val bundle = Bundle().apply {
                                putInt("type",ContainerActivity.TYPE_WEB)
                                putString("url", t.data.h5)
                            }
                            ContainerActivity.actionStart(activity, bundle)
                        } else {
                            ToastShow.showToast(t.msg)
                        }
                    }

                    override fun _onError(message: String?) {
                        ToastShow.showToast(message)
                    }
                })
        )
    }


    override fun viewCreated(savedInstanceState: Bundle?) {
        tv_kjls_yearSelect.setOnClickListener(this)
        iv_kjls_back.setOnClickListener(this)
        tv_kjls_wuxing.setOnClickListener(this)
        tv_kjls_desc.setOnClickListener(this)
        tv_kjls_bubble.setOnClickListener(this)

        manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_kjls.layoutManager = manager
        // The adapter is bound to rv_kjls here, before the first history call, so later setNewData
        // and setEmptyView calls act on this list.
        adapter = KaiJiangLiShiAdapter(com.tortelin.R.layout.item_kjls_rv_view)
        adapter.bindToRecyclerView(rv_kjls)

        // The range is inclusive at both ends, so both the current year and 1976 are offered.
        for (i in Calendar.getInstance().get(Calendar.YEAR) downTo 1976)
            listYears.add("$i")

        // A pull repeats the last requested year rather than the current one.
        sw_kjls.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                history(selectYear)
            }
        })
        // Initial load; it also sets selectYear, so a refresh before any year is picked reloads
        // the current year.
        history(Calendar.getInstance().get(Calendar.YEAR))
    }

    private fun history(year: Int) {
        // Stored before the request, so a refresh after a failed call retries the same year.
        selectYear = year
        addDisposabe(
            RxHelper.createRequest().history(0,"0",year,200).compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                    override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                        // There are three outcomes. A non-empty list replaces the rows and turns
                        // off load-more. A successful empty result clears the rows and shows the
                        // empty layout. A null or failed result shows the empty layout and the
                        // message, but leaves the current rows in place. Each path stops the
                        // refresh spinner.
                        if (t != null && t.isSuccess) {
                            if (t.data != null && t.data.list != null && t.data.list.size > 0) {
                                adapter.setNewData(t.data.list)
                                adapter.setEnableLoadMore(false)

                                // Guarded only to avoid setting an unchanged value; the result
                                // matches the other branches.
                                if (sw_kjls.isRefreshing) {
                                    sw_kjls.isRefreshing = false
                                }
                            } else {
                                // A year without draws clears the previous year's rows.
                                adapter.setNewData(null)
                                adapter.setEmptyView(com.tortelin.R.layout.empty_view)
                                sw_kjls.isRefreshing = false
                            }

                        } else {
                            adapter.setEmptyView(com.tortelin.R.layout.empty_view)
                            showToast(t?.msg)
                            sw_kjls.isRefreshing = false
                        }
                    }

                    // RxObserver has already shown the error; the spinner stops here.
                    override fun _onError(message: String?) {
                        sw_kjls.isRefreshing = false
                    }
                })
        )
    }

    /**
     * Layout inflated through BaseFragment; the synthetic view ids used above come from it.
     */
    override fun getLayoutRES(): Int {
        return com.tortelin.R.layout.fragment_menu_kjls
    }
}
