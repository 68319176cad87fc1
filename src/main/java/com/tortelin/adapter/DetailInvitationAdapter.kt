/*
 * Binds one comment row from a CommentEntity: content, author, time, like count and avatar. Taps
 * on the like count and the avatar go to the child-click listener.
 */
package com.tortelin.adapter

import android.content.Context
import android.widget.ImageView

import com.tortelin.R
import com.tortelin.entity.model.CommentEntity
import com.tortelin.image.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description:评论列表
 */

class DetailInvitationAdapter(layoutId: Int, var context: Context) : BaseQuickAdapter<CommentEntity, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: CommentEntity?) {
        if (item != null) {
            helper.setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_username, item.nickname)
                    .setText(R.id.tv_createtime, item.create_time)
                    .setText(R.id.tv_dianzhan, item.praise.toString())
                    .addOnClickListener(R.id.tv_dianzhan)
                    .addOnClickListener(R.id.item_iv_user_icon)
            // Images load through the Context passed to the constructor rather than the attached
            // RecyclerView, with default_user as the placeholder. A null item skips all binding.
            ImageUtils.displayImage(context, item.avatar_url, helper.getView<ImageView>(R.id.item_iv_user_icon), R.mipmap.default_user)
        }
    }
}
