/*
 * Shows a list of DirectoryEntity names with a tip icon on selected entries, and updateItem turns
 * it into a single-choice list.
 */
package com.tortelin.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.tortelin.R
import com.tortelin.entity.menu.DirectoryEntity

class DirectoryAdapter(private val directories: List<DirectoryEntity>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call, and convertView is never reused.
        val view = View.inflate(parent?.context, R.layout.item_directory, null)
        val item = getItem(position)
        val typeTv = view.findViewById<TextView>(R.id.tv_type)
        val ivTip = view.findViewById<ImageView>(R.id.iv_tip)
        if (item.select) {
            ivTip.visibility = View.VISIBLE
        } else {
            ivTip.visibility = View.GONE
        }
        typeTv.text = item.name
        return view
    }

    override fun getItem(position: Int): DirectoryEntity = directories[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = directories.size

    fun updateItem(position: Int) {
        // All flags are cleared before the chosen one is set, so exactly one entry ends up
        // selected. An out-of-range position throws after the clearing has already run.
        directories.forEach {
            it.select = false
        }
        directories[position].select = true
        notifyDataSetChanged()
    }


}
