/*
 * Binds each IconEntity to a menu cell by setting the title text and loading the icon drawable
 * from resId; the icon view must be an ImageView, or the cast throws.
 */
package com.tortelin.adapter

import android.widget.ImageView
import com.tortelin.R
import com.tortelin.base.BaseRecycleAdapter
import com.tortelin.base.BaseRecycleHolder
import com.tortelin.entity.IconEntity

class MenuAdapter(layoutID: Int) : BaseRecycleAdapter<IconEntity>(layoutID) {
    override fun convert(holder: BaseRecycleHolder, item: IconEntity, position: Int) {
        holder.setText(R.id.tv_item_menu_name, item.title)
        (holder.getView(R.id.im_item_menu_icon) as ImageView).setImageResource(item.resId)
    }
}
