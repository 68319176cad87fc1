/*
 * Shows twelve labelled entries and a back button, and opens a list screen for whichever entry is
 * tapped. viewCreated makes this fragment the click listener for every view. onClick maps each
 * view id to a title and a numeric type: every entry but the first gets its type from
 * ConfigManager by title, and the first always passes 1. toCommonFragment then wraps that pair in
 * an AceEntity argument and stacks an AceListFragment over the menu container.
 */
package com.tortelin.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tortelin.base.BaseFragment
import com.tortelin.data.ConfigManager
import com.tortelin.entity.menu.AceEntity
import com.zhizun.center.R

class MenuLiuHeDaShenFragment : BaseFragment(),View.OnClickListener {
    /**
     * Each title is used twice, as the key for ConfigManager's id lookup and as the title carried
     * to the list screen and used as the back-stack name, so editing one string changes both.
     */
    private val ic1Title="一肖一码"
    private val ic2Title="生肖专区"
    private val ic3Title="平特一肖"
    private val ic4Title="单双中特"
    private val ic5Title="大小中特"
    private val ic6Title="家禽野兽"
    private val ic7Title="绝杀专区"
    private val ic8Title="赢钱计划"
    private val ic9Title="解料专家"
    private val ic10Title="波色专区"
    private val ic11Title="五行专区"
    private val ic12Title="自选不中"
    /**
     * This must run after the view exists, because requireView throws before then; all thirteen
     * views share this fragment as their listener.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(com.tortelin.R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic1).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic2).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic3).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic4).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic5).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic6).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic7).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic8).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic9).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic10).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic11).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_ic12).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Back closes the whole hosting activity rather than popping a fragment.
            R.id.iv_back->{activity?.finish()}
            R.id.tv_ic1->{log("一肖一码")
                // The first entry skips the ConfigManager lookup and always sends type 1.
                toCommonFragment(1,ic1Title)}
            R.id.tv_ic2->{log("生肖专区")
                toCommonFragment(ConfigManager.getInstance().getId(ic2Title),ic2Title)}
            R.id.tv_ic3->{log("平特一肖")
                toCommonFragment(ConfigManager.getInstance().getId(ic3Title),ic3Title)}
            R.id.tv_ic4->{log("单双中特")
                toCommonFragment(ConfigManager.getInstance().getId(ic4Title),ic4Title)}
            R.id.tv_ic5->{log("大小中特")
                toCommonFragment(ConfigManager.getInstance().getId(ic5Title),ic5Title)}
            R.id.tv_ic6->{log("家禽野兽")
                toCommonFragment(ConfigManager.getInstance().getId(ic6Title),ic6Title)}
            R.id.tv_ic7->{log("绝杀专区")
                toCommonFragment(ConfigManager.getInstance().getId(ic7Title),ic7Title)}
            R.id.tv_ic8->{log("赢钱计划")
                toCommonFragment(ConfigManager.getInstance().getId(ic8Title),ic8Title)}
            R.id.tv_ic9->{log("解料专家")
                toCommonFragment(ConfigManager.getInstance().getId(ic9Title),ic9Title)}
            R.id.tv_ic10->{log("波色专区")
                toCommonFragment(ConfigManager.getInstance().getId(ic10Title),ic10Title)}
            R.id.tv_ic11->{log("五行专区")
                toCommonFragment(ConfigManager.getInstance().getId(ic11Title),ic11Title)}
            R.id.tv_ic12->{log("自选不中")
                toCommonFragment(ConfigManager.getInstance().getId(ic12Title),ic12Title)}
        }
    }

    override fun getLayoutRES(): Int {
       return  com.tortelin.R.layout.fragment_menu_lhds
    }
    /**
     * Stores an AceEntity holding type and title under AceListFragment.TYPE, so the list fragment
     * reads both values from one Parcelable argument.
     */
    private fun toCommonFragment(type:Int,title:String){
        var frag = AceListFragment()
        val bundle = Bundle()
        bundle.putParcelable(AceListFragment.TYPE, AceEntity(type,title))
        frag.arguments=bundle
        // The list is added on top of fl_menu_common without removing anything, and the back-stack
        // entry named after the title lets Back pop it; if fragmentManager is null, the safe calls
        // skip the transaction and nothing opens.
        fragmentManager?.beginTransaction()
            ?.add(com.tortelin.R.id.fl_menu_common,frag)
            ?.addToBackStack(title)
            ?.commit()
    }
}
