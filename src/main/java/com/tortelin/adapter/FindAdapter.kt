/*
 * Binds an ActivityEntity's image and name into each row of a BaseRecycleAdapter list.
 */
package com.tortelin.adapter

import android.content.Context
import android.widget.ImageView

import com.tortelin.R
import com.tortelin.base.BaseRecycleAdapter
import com.tortelin.base.BaseRecycleHolder
import com.tortelin.entity.model.ActivityEntity
import com.tortelin.image.ImageUtils

class FindAdapter(layoutId: Int, var context: Context) : BaseRecycleAdapter<ActivityEntity>(layoutId) {
    /**
     * Requires non-null holder and item; bg_default is the image placeholder.
     */
    override fun convert(holder: BaseRecycleHolder?, item: ActivityEntity?, position: Int) {
        val view = holder!!.getView(R.id.iv_icon) as ImageView
        // The image is loaded with the Context given at construction rather than one taken from
        // the holder.
        ImageUtils.displayImage(context, item!!.image_url, view, R.drawable.bg_default)
        holder.setText(R.id.tv_name, item.name)
    }
}
