/*
 * Shows a chosen year's history rows in a RecyclerView and lets the user switch year, pick a
 * filter value and narrow the list to rows that match it. loadHistory fetches a year; on a
 * successful, non-empty reply it resets the adapter's selection, shows the rows and keeps them in
 * allData, which stays the full set while the adapter may show fewer. FilterDialog calls onFilter,
 * which only records a type and value on the adapter. The cb_filter checkbox then applies that
 * selection in filterData, testing seven fields of each row through getField. initRV must run
 * before any load or filter callback, because they all use adapter.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortelin.R
import com.tortelin.adapter.HistoryAdapter
import com.tortelin.adapter.SelectYearAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.dialog.FilterDialog
import com.tortelin.model.KaiJiangHistoryEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.Global
import com.tortelin.util.LogUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import java.util.Calendar

//历史号码, 历史彩种
class QueryHelperFragment : BaseFragment(), FilterDialog.FilterListener{
    /**
     * Created in initRV; onFilter checks isInitialized because the dialog callback may come before
     * that.
     */
    lateinit var adapter: HistoryAdapter

    /**
     * Full result of the last successful load, and the source every filter reads from; it is
     * replaced only by a new non-empty load or by onFilter when still null.
     */
    private var allData: List<KaiJiangHistoryEntity.History>? = null

    /**
     * Built on first use and reused for later opens; onDestroyView dismisses it if it is still
     * showing.
     */
    private var filterDialog: FilterDialog? = null

    /**
     * Filled in onActivityCreated, so selectYear must not run before then.
     */
    private lateinit var listYears: ArrayList<String>

    override fun viewCreated(savedInstanceState: Bundle?) {
        // Checking narrows the list to the current selection; unchecking restores allData.
        requireView().findViewById<CheckBox>(R.id.cb_filter).setOnCheckedChangeListener { _, isChecked ->
            filterData(isChecked)
        }
        requireView().findViewById<TextView>(R.id.tv_count).setOnClickListener {
            selectFilter()
        }
        requireView().findViewById<TextView>(R.id.tv_year).setOnClickListener {
            selectYear()
        }
        requireView().findViewById<ImageView>(R.id.iv_helper).setOnClickListener {
            goHelper()
        }

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Leaves this screen by popping the activity's fragment back stack.
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * 帮助中心
     */
    private fun goHelper() {
        ContainerActivity.actionStart(getContext(), 0, ContainerActivity.TYPE_HELPER)
    }

    /**
     * 过滤筛选
     */
    private fun filterData(checked: Boolean) {
        // With one row or fewer, or with nothing selected, the list is left as it is.
        if (checked) {
            if (adapter.itemCount <= 1)
                return
            val selected = adapter.selected ?: return
            val type: Int = adapter.type
            val list = ArrayList<KaiJiangHistoryEntity.History>()
            allData!!.forEach {
                // A row is kept if any of its seven fields, read through getField for the current
                // type, equals selected exactly as text. For example, with type 0 and "07"
                // selected, a row whose fifth number is "07" is kept.
                if (selected == getField(it.first, type) ||
                    selected == getField(it.second, type) ||
                    selected == getField(it.third, type) ||
                    selected == getField(it.fourth, type) ||
                    selected == getField(it.fifth, type) ||
                    selected == getField(it.sixth, type) ||
                    selected == getField(it.seventh, type)
                ) {
                    list.add(it)
                }
            }
            // Only the displayed list shrinks; allData still holds every row, so unchecking can
            // restore them.
            adapter.setNewData(list)
            adapter.setEnableLoadMore(false)
        } else if (null != allData) {
            adapter.replaceData(allData!!)
        }
    }

    /**
     * Turns one row field into the text compared in filterData, for the selection type the adapter
     * holds.
     */
    fun getField(entity: KaiJiangHistoryEntity.History.BaseBean, type: Int): String {
        // -1, 0 and any unknown type all compare by number; 5 (tail) gives the last digit and
        // "尾", so "3尾" matches 03, 13, 23, ...
        return when (type) {
            -1, 0 -> {
                entity.number
            }
            1 -> {
                entity.attribute
            }
            2 -> {
                entity.elements
            }
            3 -> {
                entity.color
            }
            4 -> {
                entity.belong
            }
            5 -> entity.number.takeLast(1) + "尾"
            else -> {
                entity.number
            }
        }
    }

    /**
     * 过滤筛选
     */
    private fun selectFilter() {
        if (null == filterDialog) {
            filterDialog = FilterDialog(context, this)
        }
        filterDialog!!.show()
    }

    /**
     * 选择年份
     */
    private fun selectYear() {
        val dialog = QMUIBottomSheet(context)
        val selectYearAdapter = SelectYearAdapter(R.layout.item_bottom_show)
        val contentView = Global.getInflate(R.layout.dialog_bottom_select_year, null)
        // The layout manager and adapter are set on the same RecyclerView found twice by id.
        contentView.findViewById<RecyclerView>(R.id.rv_bottom_dialog).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        contentView.findViewById<RecyclerView>(R.id.rv_bottom_dialog).apply {
            adapter = selectYearAdapter
        }
        selectYearAdapter.addData(this.listYears)
        selectYearAdapter.setOnItemClickListener { _, _, position ->
            dialog.dismiss()
            // Reloads with the picked year and key "0". The list changes only if that year returns
            // rows.
            loadHistory(selectYearAdapter.getItem(position)!!.toInt(),"0")
        }
        BottomSheetDialogFragment()
        dialog.addContentView(contentView)

        // Shows the sheet only while the host activity is not finishing.
        if (!activity!!.isFinishing()) {
            // Works only after addContentView, which gives the view its LayoutParams. Height is
            // 30% of the screen, e.g. 2000 px gives 600 px.
            contentView.layoutParams.height = (QMUIDisplayHelper.getScreenHeight(context) * 0.3).toInt()

            dialog.show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initRV comes first because the load callback writes into adapter.
        initRV()
        loadData()
        listYears = arrayListOf<String>()
        // Lists years from the current one down to 1976 inclusive, newest first, as the text shown
        // in the year sheet.
        for (i in Calendar.getInstance().get(Calendar.YEAR) downTo 1976) {
            listYears.add(i.toString())
        }
    }

    private fun initRV() {
        val manager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_history).apply {
            layoutManager = manager
        }

        requireView().findViewById<RecyclerView>(R.id.rv_history).apply {
            addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
        }

        adapter = HistoryAdapter(emptyList())

        requireView().findViewById<RecyclerView>(R.id.rv_history).apply {
            adapter = this@QueryHelperFragment.adapter
        }
    }

    override fun loadData() {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        loadHistory(currentYear, "0")
    }

    private fun loadHistory(year: Int, key: String) {
        // The subscription is handed to addDisposabe, which keeps it with the fragment's other
        // requests.
        addDisposabe(
                RxHelper
                        .createRequest()
                        .history(0, key, year, 200)
                        .compose(RxThreadTransform.threadTransform())
                        .subscribeWith(object : RxObserver<AResult<KaiJiangHistoryEntity>>(context) {
                            // Errors are ignored, so the rows and allData from the last good load
                            // stay on screen.
                            override fun _onError(message: String?) {
                            }

                            override fun _onNext(t: AResult<KaiJiangHistoryEntity>?) {
                                // An empty or failed reply changes nothing, so the previous year's
                                // rows and allData stay.
                                if (null != t && t.isSuccess && t.data != null && t.data?.list != null && t.data?.list?.size!! > 0) {
                                    // Clears the selection left over from the previous data before
                                    // the new rows are shown.
                                    adapter.updateSelected(0, null)
                                    adapter.setNewData(t.data?.list)
                                    adapter.setEnableLoadMore(false)
                                    allData = t.data?.list
                                }
                            }
                        }
                        )
        )
    }

    override fun onDestroyView() {
        // Dismisses the reused dialog before the view goes, so it does not outlive the view.
        if (null != filterDialog && filterDialog!!.isShowing) {
            filterDialog!!.dismiss()
        }
        super.onDestroyView()
    }

    /**
     * 过滤筛选
     */
    override fun onFilter(type: Int, factor: ArrayList<String>) {
        if (!::adapter.isInitialized) return
        // With one row or fewer there is nothing to filter.
        if (adapter.itemCount <= 1) return
        // An empty factor list means the filter was cleared, so the selection is dropped and
        // allData is shown again.
        if (factor.isEmpty()) {
            LogUtil.d("---------------清空")
            if (null != allData) {
                adapter.clearSelected()
                adapter.replaceData(allData!!)
            }
        } else {
            LogUtil.d("---------------过滤")
            // allData keeps the whole year's rows, even while 只看命中 shows fewer, so later
            // unchecks and clears restore all of them.
            if (null == allData) allData = adapter.data
            // Only the first factor is used. For example, ["3尾", "5尾"] selects just "3尾".
            filter(allData!!, type, factor)
        }
    }

    private fun filter(allData: List<KaiJiangHistoryEntity.History>, type: Int, factor: ArrayList<String>) {
        // Records the selection only. Rows are narrowed when filterData runs with the checkbox
        // checked.
        adapter.updateSelected(type, factor[0])
    }


    override fun getLayoutRES(): Int {
        return R.layout.fragment_query_helper
    }

    companion object {
        const val TAG = "query"
    }
}
