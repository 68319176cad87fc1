/*
 * Shows an AvatarListEntity's avatar in each row of a BaseQuickAdapter list through ImageUtils,
 * and binds no other field.
 */
package com.tortelin.adapter

import android.widget.ImageView

import com.tortelin.R
import com.tortelin.entity.AvatarListEntity
import com.tortelin.image.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AvatarAdapter(layoutRes: Int) : BaseQuickAdapter<AvatarListEntity, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, item: AvatarListEntity?) {
        // A null item passes a null URL rather than skipping the call.
        ImageUtils.displayUserImage(mContext, item?.avatar_url, helper.getView<ImageView>(R.id.iv_avatar))
    }
}
