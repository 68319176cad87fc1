/*
 * Shows the numbers listed under each colour key of the activity-scoped PropertyModel's color map
 * as ball-shaped text views in three float layouts. viewCreated binds the three layouts, and
 * onActivityCreated relies on them being bound first. It reads the model's current data and passes
 * the red, blue and green lists to createViews, which appends one view per number.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.entity.model.PropertyModel
import com.qmuiteam.qmui.widget.QMUIFloatLayout

class ColorFragment : BaseFragment() {

    private lateinit var ftRed: QMUIFloatLayout
    private lateinit var ftBlue: QMUIFloatLayout
    private lateinit var ftGreen: QMUIFloatLayout
    override fun getLayoutRES(): Int {
        return R.layout.frag_color
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        ftRed = requireView().findViewById(R.id.fl_red)
        ftBlue = requireView().findViewById(R.id.fl_blue)
        ftGreen = requireView().findViewById(R.id.fl_green)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // model.data must already hold a value and the color map must have all three keys, or the
        // !! checks throw.
        val model = ViewModelProviders.of(activity!!).get(PropertyModel::class.java)
        val data = model.data.value!!
        val map = data.color
        val red = map["红波"]
        val blue = map["蓝波"]
        val green = map["绿波"]

        createViews(red!!.toTypedArray(), blue!!.toTypedArray(), green!!.toTypedArray())
    }

    /**
     * Views are appended, not replaced, so each call adds to what the layouts already hold; views
     * follow the order of each list.
     */
    private fun createViews(
        red: Array<String>,
        blue: Array<String>,
        green: Array<String>
    ) {
        if (red.isNotEmpty()) red.forEach {
            ftRed.addView(createBallView(it, R.mipmap.ic_red))
        }
        if (blue.isNotEmpty()) blue.forEach {
            ftBlue.addView(createBallView(it, R.mipmap.ic_blue))

        }
        if (green.isNotEmpty()) green.forEach {
            ftGreen.addView(createBallView(it, R.mipmap.ic_green))

        }
    }

    /**
     * backgroundRes picks the ball background image. Text is 11sp, centred and in a fixed dark colour.
     */
    private fun createBallView(number: String, backgroundRes: Int): TextView {
        val tv = TextView(getContext())
        tv.text = number
        tv.setTextColor(ContextCompat.getColor(getContext()!!, R.color.black_222222))
        tv.textSize = 11f
        tv.gravity = Gravity.CENTER
        tv.setBackgroundResource(backgroundRes)
        return tv
    }

}
