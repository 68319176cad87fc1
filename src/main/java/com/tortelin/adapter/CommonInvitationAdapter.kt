/*
 * Binds a post summary row from an InvitationEntity.Invitation: title, author, date, comment
 * count, likes, view count, essence badge and author avatar. Taps on the like count and the avatar
 * go to the adapter's child-click listener.
 */
package com.tortelin.adapter

import android.widget.ImageView

import com.tortelin.R
import com.tortelin.image.ImageUtils
import com.tortelin.model.InvitationEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CommonInvitationAdapter(layoutId: Int) : BaseQuickAdapter<InvitationEntity.Invitation, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: InvitationEntity.Invitation?) {
        // A null item leaves the row untouched, so it keeps whatever a previous bind wrote.
        if (item != null) {
            helper.setText(R.id.tv_item_invitation_title, item.title)
                    .setText(R.id.tv_item_invitation_username, item.nickname)
                    .setText(R.id.tv_item_invitation_push_date, item.create_time)
                    .setText(R.id.tv_item_invitation_comment, "${item.commit_count}个评论")
                    .setText(R.id.tv_item_invitation_dianzhan, item.praise.toString())
                    .addOnClickListener(R.id.tv_item_invitation_dianzhan)
                    .addOnClickListener(R.id.iv_item_invitation_user_icon)
            // Both branches set visibility, so a reused row cannot keep a badge from another post.
            if (item.is_quintessence == 1) {//可见精华下标
                helper.setVisible(R.id.iv_item_invitation_quintessence, true)
            } else {
                helper.setVisible(R.id.iv_item_invitation_quintessence, false)
            }
            helper.setVisible(R.id.tv_item_invitation_watch, true)
                    .setText(R.id.tv_item_invitation_watch, item.look_count.toString())
            // The RecyclerView this adapter is attached to supplies the context, and default_user
            // is the placeholder.
            ImageUtils.displayImage(recyclerView, item.avatar_url,
                    helper.getView<ImageView>(R.id.iv_item_invitation_user_icon), R.mipmap.default_user)
        }
    }

}
