/*
 * Binds a post summary row like CommonInvitationAdapter, but only the like count is clickable, and
 * a review-status label is shown when showFlag is true. showFlag is a mutable property read on
 * every convert call, so changing it affects only rows bound afterwards.
 */
package com.tortelin.adapter

import android.widget.ImageView

import com.tortelin.R
import com.tortelin.image.ImageUtils
import com.tortelin.model.InvitationEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description:帖子列表
 */
class ContentInvitationAdapter(layoutId: Int, var showFlag: Boolean)
    : BaseQuickAdapter<InvitationEntity.Invitation, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder, item: InvitationEntity.Invitation?) {
        // A null item skips binding altogether and leaves the row's previous content.
        if (item != null) {
            helper.setText(R.id.tv_item_invitation_title, item.title)
                    .setText(R.id.tv_item_invitation_username, item.nickname)
                    .setText(R.id.tv_item_invitation_push_date, item.create_time)
                    .setText(R.id.tv_item_invitation_comment, "${item.commit_count}个评论")
                    .setText(R.id.tv_item_invitation_dianzhan, item.praise.toString())
                    .addOnClickListener(R.id.tv_item_invitation_dianzhan)
            if (item.is_quintessence == 1) {//可见精华下标
                helper.setVisible(R.id.iv_item_invitation_quintessence, true)
            } else {
                helper.setVisible(R.id.iv_item_invitation_quintessence, false)
            }
            if (showFlag) {
                // Status -1, 0 and 1 map to the rejected, under review and approved labels. Any
                // other value hides the label, so status 2 shows nothing.
                when (item.status) {
                    -1 -> helper.setText(R.id.tv_item_invitation_shenhe, "未通过").setVisible(R.id.tv_item_invitation_shenhe, true)
                    0 -> helper.setText(R.id.tv_item_invitation_shenhe, "审核中").setVisible(R.id.tv_item_invitation_shenhe, true)
                    1 -> helper.setText(R.id.tv_item_invitation_shenhe, "通过审核").setVisible(R.id.tv_item_invitation_shenhe, true)
                    else -> helper.setVisible(R.id.tv_item_invitation_shenhe, false)
                }
            } else {
                // The label is hidden here so that a recycled row from an earlier flagged bind
                // does not keep it.
                helper.setVisible(R.id.tv_item_invitation_shenhe, false)
            }
            helper.setVisible(R.id.tv_item_invitation_watch, true)
                    .setText(R.id.tv_item_invitation_watch, item.look_count.toString())
            ImageUtils.displayImage(recyclerView, item.avatar_url, helper.getView<ImageView>(R.id.iv_item_invitation_user_icon), R.mipmap.default_user)
        }
    }
}
