/*
 * Lists the twelve zodiac names against attribute data taken from a PropertyModel shared at
 * activity scope, binding both into an AttributeAdapter on the ListView.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.widget.ListView
import androidx.lifecycle.ViewModelProviders
import com.tortelin.R
import com.tortelin.adapter.AttributeAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.entity.model.PropertyModel

class PropertySubFragment:BaseFragment(){
    override fun getLayoutRES(): Int = R.layout.frag_property_sub

    private lateinit var lvProperty:ListView
    companion object{
        var ZODIAC = arrayOf("鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪")
    }
    override fun viewCreated(savedInstanceState: Bundle?) {
        lvProperty = requireView().findViewById(R.id.lv_property)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val propertyModel = ViewModelProviders.of(activity!!).get(PropertyModel::class.java)
        // The model's data must already hold a value when this runs, or the non-null assertion
        // throws.
        val attribute = propertyModel.data.value!!.attribute
        val adapter = AttributeAdapter(ZODIAC, attribute, context)
        lvProperty.adapter = adapter
    }
}
