/*
 * Fills one ranked-user row of a BaseQuickAdapter list from an InvitationEntity.Invitation.
 * Avatar, nickname, rank, follower count, win tally, longest streak and win rate are all rewritten
 * on each convert call, so a recycled row keeps nothing from its previous user.
 */
package com.tortelin.adapter

import com.tortelin.R
import com.tortelin.image.ImageUtils
import com.tortelin.model.InvitationEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

class AceListAdapter(layoutRes: Int) : BaseQuickAdapter<InvitationEntity.Invitation, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, item: InvitationEntity.Invitation?) {
        ImageUtils.displayUserImage(mContext, item?.avatar_url, helper.getView<CircleImageView>(R.id.cv_avatar))
        // A null nickname still sets empty text, so a reused row drops the old name.
        if (item?.nickname == null) {
            helper.getView<TextView>(R.id.tv_name)?.text = ""
        } else {
            helper.getView<TextView>(R.id.tv_name)?.text = item.nickname
        }
        // Ranks 1 to 3 show a badge with blank text. Any other rank clears the background
        // (resource 0) and shows "NO." plus the rank, so every branch sets both properties.
        when (item?.rank) {
            1 -> {
                helper.setBackgroundRes(R.id.tv_rank, R.mipmap.ace_1)
                helper.setText(R.id.tv_rank, "")
            }
            2 -> {
                helper.setBackgroundRes(R.id.tv_rank, R.mipmap.ace_2)
                helper.setText(R.id.tv_rank, "")
            }
            3 -> {
                helper.setBackgroundRes(R.id.tv_rank, R.mipmap.ace_3)
                helper.setText(R.id.tv_rank, "")
            }
            else -> {
                helper.setBackgroundRes(R.id.tv_rank, 0)
                helper.setText(R.id.tv_rank, "NO.${item?.rank}")
            }
        }
        helper.addOnClickListener(R.id.cv_avatar)
        helper.setText(R.id.tv_fans, "粉丝数:${item?.follow}")
        // Prints the total first, then the wins: win 7 and lost 3 give "10中7". The !! throws here
        // if item is null.
        helper.getView<TextView>(R.id.tv_flag)?.text = "${item!!.win + item.lost}中${item.win}"
        helper.getView<TextView>(R.id.tv_max)?.text = "最大连中${item?.max_continue}期"
        helper.getView<TextView>(R.id.tv_rate)?.text = "${item?.winrate}%"
    }
}
