/*
 * Shows a list of strings with a check icon on the selected one, and the selection is kept by
 * value in selected. The list passed in is stored, not copied, so setNewData also changes the
 * caller's list. setNewData does not touch selected, so the selection survives new data.
 */
package com.tortelin.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.tortelin.R
import com.tortelin.holder.FilterHolder

class FilterAdapter(val list: ArrayList<String>) : BaseAdapter() {
    val selected: ArrayList<String> = ArrayList(1)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: FilterHolder
        val view = if (convertView == null) {
            val root = View.inflate(parent?.context, R.layout.item_filter, null)
            holder = FilterHolder(root)
            root.tag = holder
            root
        } else {
            holder = convertView.tag as FilterHolder
            convertView
        }

        val item = getItem(position)
        holder.tv.text = item
        // Matching is by value, so if the list holds the same string twice, both rows show the
        // icon.
        if (selected.contains(item)) {
            holder.iv.visibility = View.VISIBLE
        } else {
            holder.iv.visibility = View.GONE
        }

        return view
    }

    override fun getItem(position: Int): String {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    fun setNewData(data: List<String>) {
        this.list.clear()
        this.list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * At most one item is selected: a new one replaces the old, and re-adding the current one
     * returns without a redraw.
     */
    fun addSelected(item: String) {
        if (selected.contains(item)) {
            return
        }

        this.selected.clear()
        this.selected.add(item)
        notifyDataSetChanged()
    }

    fun clearSelected() {
        this.selected.clear()
        notifyDataSetChanged()
    }
}
