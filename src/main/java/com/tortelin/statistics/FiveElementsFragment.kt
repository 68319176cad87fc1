/*
 * Shows, for each of the five labels in FIVE, the values the shared PropertyModel holds under that
 * label, drawn as small ball-styled text tags. The layout is bound in viewCreated, and the model
 * is read once in onActivityCreated, which then fills the existing rows of the inflated layout in
 * place.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.entity.model.PropertyModel
import com.tortelin.util.NumberBallUtil
import com.qmuiteam.qmui.widget.QMUIFloatLayout

class FiveElementsFragment : BaseFragment() {

    /**
     * Holds the rows to fill, laid out alternately as element row and separator.
     */
    private lateinit var lltFive: LinearLayout

    override fun viewCreated(savedInstanceState: Bundle?) {
        lltFive = requireView().findViewById(R.id.llt_five_elements)
    }

    override fun getLayoutRES(): Int {
        return R.layout.frag_five_elements
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val propertyModel = ViewModelProviders.of(activity!!)[PropertyModel::class.java]
        // The activity-scoped model must already hold data here, or the non-null assertion throws.
        createViews(propertyModel.data.value!!.elements)
    }

    private fun createViews(elements: Map<String, List<String>>) {

        var ele = 0
        for (i in 0 until lltFive.childCount) {
            val view = lltFive.getChildAt(i)

            // This always equals i, since the view was fetched at index i.
            val position = lltFive.indexOfChild(view)

            // Only even-indexed children are element rows; odd ones are separators
            if (position % 2 == 0) {
                // Rows take labels in FIVE order, so at most five even-indexed rows may exist
                // before this index runs past the array.
                val s = FIVE[ele++]
                val layout = view as ViewGroup
                val titleTextView = layout.getChildAt(0) as TextView
                titleTextView.text = s
                val fLayout = layout.getChildAt(1) as QMUIFloatLayout

                // A label with no entry in the map keeps its title but gets no tags.
                elements[s]?.apply {
                    for (value in this) {
                        val tv = TextView(context)
                        tv.textSize = 11f
                        tv.setTextColor(ContextCompat.getColor(context!!, R.color.black_222222))
                        tv.setBackgroundResource(
                                NumberBallUtil.getBallImage(NumberBallUtil.getIntFromString(value)))
                        tv.text = value
                        tv.gravity = Gravity.CENTER
                        fLayout.addView(tv)
                    }
                }
            }
        }
    }

    companion object {

        var FIVE = arrayOf("金", "木", "水", "火", "土")
    }
}
