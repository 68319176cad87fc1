/*
 * Binds a comment row showing the author's avatar, nickname, creation time, text and praise count.
 * Taps on the like view and the avatar are passed to the adapter's child-click listener, leaving
 * the reaction to the host screen.
 */
package com.tortelin.adapter

import android.widget.TextView

import com.tortelin.R
import com.tortelin.entity.model.CommentEntity
import com.tortelin.image.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InsiderCommentAdapter(val list: List<CommentEntity>) : BaseQuickAdapter
<CommentEntity, BaseViewHolder>(R.layout.item_list_comments) {
    override fun convert(helper: BaseViewHolder, item: CommentEntity?) {

        // The item is asserted non-null here, so every later line uses it directly.
        ImageUtils.displayUserImage(mContext, item!!.avatar_url, helper.getView(R.id.iv_item_invitation_user_icon))
        helper.getView<TextView>(R.id.tv_item_invitation_username).text = item.nickname
        helper.getView<TextView>(R.id.tv_item_invitation_push_date).text = item.create_time
        helper.getView<TextView>(R.id.tv_item_invitation_title).text = item.content
        helper.addOnClickListener(R.id.tv_item_invitation_dianzhan)
        helper.addOnClickListener(R.id.iv_item_invitation_user_icon)
        val dianzhan: TextView = helper.getView(R.id.tv_item_invitation_dianzhan)
        // The praise count is converted to a String so setText receives text and not an Int.
        dianzhan.setText(item.praise.toString())
    }

}
