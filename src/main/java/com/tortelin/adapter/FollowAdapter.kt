/*
 * Binds one followed user per row: avatar, nickname, fan count, record summary, longest streak and
 * win rate, all taken from a FollowEntity.Follow. The unfollow button is registered as a child
 * click so the host screen decides what unfollowing does.
 */
package com.tortelin.adapter

import android.widget.TextView

import com.tortelin.R
import com.tortelin.image.ImageUtils
import com.tortelin.model.FollowEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

class FollowAdapter : BaseQuickAdapter<FollowEntity.Follow, BaseViewHolder>(R.layout.item_follow) {

    override fun convert(helper: BaseViewHolder, item: FollowEntity.Follow?) {
        ImageUtils.displayUserImage(mContext, item?.avatar_url, helper.getView<CircleImageView>(R.id.cv_avatar))
        // A missing nickname is written as an empty string so a recycled row does not keep the
        // previous user's name.
        if (item?.nickname == null) {
            helper.getView<TextView>(com.zhizun.center.R.id.tv_name)?.text = ""
        } else {
            helper.getView<TextView>(com.zhizun.center.R.id.tv_name)?.text = item?.nickname
        }
        // Registering tv_unfollow routes its taps to the adapter's child-click listener instead of
        // handling them here.
        helper?.setText(com.zhizun.center.R.id.tv_fans, "粉丝数:" + item?.follow)?.addOnClickListener(R.id.tv_unfollow)
        // Shows total games then wins; for example, win 3 and lost 2 gives "5中3".
        helper.getView<TextView>(R.id.tv_flag)?.text =
                "${item!!.win + item!!.lost}中${item!!.win}"
        helper.getView<TextView>(R.id.tv_max)?.text = "最大连中${item!!.max_continue}期"
        helper.getView<TextView>(com.zhizun.center.R.id.tv_rate)?.text = "${item!!.winrate}%"

    }
}
