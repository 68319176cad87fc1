/*
 * Filter dialog that lists choices in six tabs and reports picks to a FilterListener. The first
 * tab shows "01" to "49", the others show values from CC. Tapping a tab highlights it and swaps
 * the adapter data, and tapping a row passes it to the adapter's addSelected. Clear calls
 * clearSelected and then reports, while OK reports only when something is selected; both pass the
 * current tab index and dismiss.
 */
package com.tortelin.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortelin.R
import com.tortelin.adapter.FilterAdapter
import com.tortelin.constant.CC
import com.tortelin.util.ToastShow

class FilterDialog(context: Context, val listener: FilterListener) : Dialog(context, R.style.customDialog), AdapterView.OnItemClickListener {
    /**
     * Index of the current tab, 0 to 5; starts at 0, matching the number list the adapter is first
     * given.
     */
    private var selected: Int = 0
    private lateinit var views: Array<TextView>
    private lateinit var nums: ArrayList<String>
    private lateinit var arrayAdapter: FilterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_filter)
        nums = ArrayList()
        for (i in 1..49)
            // Zero-padded to two digits, so 7 becomes "07".
            nums.add(String.format("%02d", i))
        // Array order tv2 to tv7 matches the indexes 0 to 5 that the click listeners pass to
        // changeChecked.
        views = arrayOf(findViewById<TextView>(R.id.tv2), findViewById(R.id.tv3), findViewById(R.id.tv4), findViewById(R.id.tv5), findViewById(R.id.tv6), findViewById(R.id.tv7))
        findViewById<TextView>(R.id.tv2).setOnClickListener { changeChecked(0) }
        findViewById<TextView>(R.id.tv3).setOnClickListener { changeChecked(1) }
        findViewById<TextView>(R.id.tv4).setOnClickListener { changeChecked(2) }
        findViewById<TextView>(R.id.tv5).setOnClickListener { changeChecked(3) }
        findViewById<TextView>(R.id.tv6).setOnClickListener { changeChecked(4) }
        findViewById<TextView>(R.id.tv7).setOnClickListener { changeChecked(5) }
        // Given a copy so changes made in the adapter leave nums intact for later returns to the
        // first tab.
        arrayAdapter = FilterAdapter(ArrayList(nums))
        val listView = findViewById<ListView>(R.id.lv_content)
        listView.adapter = arrayAdapter
        listView.onItemClickListener = this
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            arrayAdapter.clearSelected()
            listener.onFilter(selected, arrayAdapter.selected)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            if (arrayAdapter.selected.isEmpty()) {
                ToastShow.showToast("请选择条件")
            } else {
                listener.onFilter(selected, arrayAdapter.selected)
                dismiss()
            }
        }
    }

    private fun changeChecked(checked: Int) {
        // Tapping the tab already shown returns early without reloading the adapter.
        if (checked == selected)
            return
        var i = 0
        for (textView in views) {
            // i is compared before it is incremented, so the view at position checked gets the
            // highlight and the rest are cleared.
            if (i++ == checked) {
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.separate_line_light))
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        selected = checked
        var list: List<String>? = null
        when (checked) {
            0 -> {
                list =ArrayList(nums)
            }
            1 -> {
                list =CC.SX.toList()
            }
            2 -> {
                list =CC.WX.toMutableList()
            }
            3 -> {
                list =CC.BS.asList()
            }
            4 -> {
                list =CC.JY.toList()
            }
            5 -> {
                list =CC.WS.toList()
            }

        }
        // Every caller passes 0 to 5, so one branch always sets list.
        arrayAdapter.setNewData(list!!)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        arrayAdapter.addSelected(arrayAdapter.getItem(position))
    }

    interface FilterListener {
        fun onFilter(type: Int, factor: ArrayList<String>)
    }
}
