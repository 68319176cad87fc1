/*
 * Fills two rows of text views from the belong map of the activity-scoped PropertyModel, one row
 * for each key in TYPE. Once the activity exists, onActivityCreated reads the model's current data
 * and hands its belong map to createViews. createViews writes each list entry into its row, with a
 * separator between entries.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.entity.model.PropertyModel

/**
 *- 号码归属
 *
 */
class BelongFragment : BaseFragment() {
    companion object {
        val TYPE = arrayOf("家禽", "野兽")
    }

    override fun getLayoutRES(): Int {
        return R.layout.frag_belong
    }

    override fun viewCreated(savedInstanceState: Bundle?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val model = ViewModelProviders.of(activity!!).get(PropertyModel::class.java)
        val data = model.data.value!!
        createViews(data.belong)
    }

    /**
     * For each key, item i goes into child i+1 of its row, so child 0 is left as it is and the row
     * needs at least size+1 children; for [a, b, c] the texts become "a、", "b、" and "c", with no
     * separator after the last.
     */
    private fun createViews(belong: Map<String, List<String>>) {
        //家禽
        val poultryCount = belong[TYPE[0]]!!.size
        belong[TYPE[0]]?.forEachIndexed { index, s ->
            val llt = requireView().findViewById<LinearLayout>(R.id.llt1)
            val tv = llt.getChildAt(index + 1) as TextView
            if (index == poultryCount - 1) {
                tv.text = s
            } else
                tv.text = "${s}、"
        }

        //野兽
        val beastCount = belong[TYPE[1]]!!.size
        belong[TYPE[1]]?.forEachIndexed { index, s ->
            val llt = requireView().findViewById<LinearLayout>(R.id.llt2)
            val tv = llt.getChildAt(index + 1) as TextView
            if (index == beastCount - 1) {
                tv.text = s
            } else
                tv.text = "${s}、"
        }
    }
}
