/*
 * Hosts a single content fragment inside fl_menu_common, chosen once from a string "type" extra.
 * The extra is compared against the companion constants. Three of the types go through
 * addFragment, which sets up a shared CommonInvitationFragment with a different
 * InvitationSettingEntity for each. The other types each add their own fragment class directly.
 * The layout id is handed to BaseActivity through getLayoutRES.
 */
package com.tortelin.menu

import android.os.Bundle

import com.tortelin.R
import com.tortelin.base.BaseActivity
import com.tortelin.entity.menu.InvitationSettingEntity

class MenuCommonActivity : BaseActivity() {

    /**
     * getLayoutRES reports this layout id, and R.id.fl_menu_common is the container every branch
     * of initView adds into.
     */
    private val layoutRES = R.layout.activity_common
    override fun getLayoutRES(): Int {
        return layoutRES
    }

    /**
     * These strings are the only values initView recognises for the "type" extra; a caller passing
     * any other text gets an empty container.
     */
    companion object {
        //六合大神
        const val liuhedashen = "六合大神"

        //四不像
        const val sibuxiang = "四不像"

        //公式规律
        const val gongshiguilv = "公式规律"

        //香港挂牌
        const val xianggangguapai = "香港挂牌"

        //六合工具
        const val liuhegongju = "六合工具"

        //精华帖子
        const val jinghuatiezi = "精华帖子"

        //六合玄机
        const val liuhexuanji = "六合玄机"

        //开奖日历
        const val kaijiangrili = "开奖日历"

        //开奖历史
        const val kaijianglishi = "开奖历史"

        //心水推荐
        const val xinshuituijian = "心水推荐"

        /**
         * Unlike kaijianglishi, which opens the tabbed MenuKaiJiangContainerFragment, this type
         * shows MenuKaiJiangLiShiFragment on its own, with no tabs.
         */
        const val onlyKaijiangLishi = "只显示开奖历史"
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The "type" extra is matched against the companion constants, so callers must pass one of
        // those exact strings. A missing or unmatched type, including sibuxiang and
        // xianggangguapai, adds no fragment, and the value is still logged. A recreated activity
        // adds none either: its fragment manager restores the one it had.
        val typeTitle = intent?.extras?.getString("type")
        if (savedInstanceState == null) when (typeTitle) {

            onlyKaijiangLishi -> {
                supportFragmentManager.beginTransaction().add(R.id.fl_menu_common, MenuKaiJiangLiShiFragment())
                    .commit()
            }

            jinghuatiezi -> {
                val bundle = Bundle()
                // The three invitation branches differ only in this entity: jinghuatiezi passes 2
                // and false, gongshiguilv passes 1 and true, and liuhexuanji passes 25 and false.
                bundle.putParcelable(CommonInvitationFragment.TYPE, InvitationSettingEntity(2, "精华帖子", false))
                addFragment(bundle)
            }

            xinshuituijian -> {
                supportFragmentManager.beginTransaction().add(R.id.fl_menu_common, MenuXinShuiTuiJianFragment())
                    .commit()

            }

            gongshiguilv -> {
                val bundle = Bundle()
                bundle.putParcelable(CommonInvitationFragment.TYPE, InvitationSettingEntity(1, "公式规律", true))
                addFragment(bundle)
            }
            liuhegongju -> {
                supportFragmentManager.beginTransaction().add(R.id.fl_menu_common, MenuLiuHeGongJuFragment()).commit()
            }

            liuhexuanji -> {
                val bundle = Bundle()
                bundle.putParcelable(CommonInvitationFragment.TYPE, InvitationSettingEntity(25, "六合玄机", false))
                addFragment(bundle)
            }

            kaijiangrili -> {
                supportFragmentManager.beginTransaction().add(R.id.fl_menu_common, MenuKaiJiangShiJianFragment())
                    .commit()
            }

            kaijianglishi -> {
                supportFragmentManager.beginTransaction().add(R.id.fl_menu_common, MenuKaiJiangContainerFragment())
                    .commit()
            }

            liuhedashen -> {
                supportFragmentManager.beginTransaction().add(R.id.fl_menu_common, MenuLiuHeDaShenFragment()).commit()
            }
        }
        // This runs on every creation, including recreations and a null type, so a null can reach
        // log.
        log(typeTitle)
    }

    /**
     * The bundle is set as arguments before the fragment is added, so the fragment can read its
     * InvitationSettingEntity when it is created and again after a recreation.
     */
    private fun addFragment(bundle: Bundle) {
        val fragment = CommonInvitationFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.fl_menu_common, fragment).commit()
    }
}
