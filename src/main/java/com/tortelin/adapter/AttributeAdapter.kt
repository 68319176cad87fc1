/*
 * Backs a ListView in which each row is titled by one entry of keys, in array order, and shows the
 * strings that data maps to that key as a line of number balls. getView recycles rows through an
 * AttributeHolder kept in the view tag and rebuilds the balls with addBallView on every bind.
 */
package com.tortelin.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tortelin.R
import com.tortelin.holder.AttributeHolder
import com.tortelin.util.NumberBallUtil

class AttributeAdapter(private val keys: Array<String>, val data: Map<String, List<String>>, val context: Context) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: AttributeHolder
        val view = if (convertView == null) {
            val root = LayoutInflater.from(parent?.context).inflate(R.layout.item_attribute, null)
            holder = AttributeHolder(root)
            root.tag = holder
            root
        } else {
            holder = convertView.tag as AttributeHolder
            convertView
        }

        val key = getItem(position)
        holder.tvTitle.text = key
        // Reused rows still hold the previous key's balls, so they are removed before new ones are
        // added.
        holder.lltBall.removeAllViews()
        val balls = data[key]
        // Every key must be present in data, because a missing key makes !! throw.
        addBallView(holder.lltBall, balls!!)
        return view
    }

    private fun addBallView(parent: LinearLayout, list: List<String>) {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // One params object, with a 10-pixel right margin, is shared by every ball added in this
        // call.
        params.rightMargin = 10
        list.forEach {
            val view = TextView(context)
            view.textSize = 11f
            view.setTextColor(ContextCompat.getColor(context, R.color.black_222222))
            view.setBackgroundResource(NumberBallUtil.getBallImage(NumberBallUtil.getIntFromString(it)))
            view.text = it
            view.gravity = Gravity.CENTER
            parent.addView(view, params)
        }
    }

    override fun getItem(position: Int): String {
        return keys[position]
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int {
        return keys.size
    }
}
