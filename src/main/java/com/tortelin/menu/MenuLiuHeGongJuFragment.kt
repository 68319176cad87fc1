/*
 * Hosts a tabbed tools screen whose pages are child fragments swapped inside fl_gj_container.
 * viewCreated builds five pages in a fixed order, attaches only the first and marks its tab
 * selected. Each tab click clears the selection flags, selects its own tab, switches the page
 * through selectFragment and changes the header background. currentFragment links these steps by
 * holding the fragmentList index of the visible page. Two further buttons start ContainerActivity
 * instead of switching pages.
 */
package com.tortelin.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tortelin.base.BaseFragment
import com.tortelin.module.user.ContainerActivity
import com.tortelin.tools.LuckyFragment
import com.tortelin.tools.RockFragment
import com.tortelin.tools.ShengXiaoFragment
import com.zhizun.center.R

class MenuLiuHeGongJuFragment : BaseFragment(),View.OnClickListener {
    /**
     * Starts at 0 so that the first attached page matches the tv_shengxiao tab that viewCreated
     * marks as selected.
     */
    private var currentFragment=0
    /**
     * The order fixes the indices used by onClick: 0 ShengXiaoFragment, 1 RockFragment, 2
     * EmptyFragment, 3 LuckyFragment with type 3, 4 LuckyFragment with type 4; no tab shown here
     * chooses index 2.
     */
    private val fragmentList=ArrayList<BaseFragment>()
    override fun viewCreated(savedInstanceState: Bundle?) {
        // Both LuckyFragment instances are the same class, told apart only by the "type" argument
        // (3 for the family tab, 4 for the birthday tab); EmptyFragment gets type 2 the same way.
        val emptyFragment=EmptyFragment()
        val emptyArgs=Bundle()
        emptyArgs.putInt("type",2)
        emptyFragment.arguments=emptyArgs

        val familyFragment=LuckyFragment()
        val familyArgs=Bundle()
        familyArgs.putInt("type",3)
        familyFragment.arguments=familyArgs

        val birthdayFragment=LuckyFragment()
        val birthdayArgs=Bundle()
        birthdayArgs.putInt("type",4)
        birthdayFragment.arguments=birthdayArgs

        fragmentList.add(ShengXiaoFragment())
        fragmentList.add(RockFragment())
        fragmentList.add(emptyFragment)
        fragmentList.add(familyFragment)
        fragmentList.add(birthdayFragment)
        requireView().findViewById<ImageView>(com.tortelin.R.id.iv_gongju_back).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_shake).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_birthday).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_family).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_shengxiao).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_mylove).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_filter).setOnClickListener(this)

        // Only the first page is attached up front; the others are added on their first selection.
        // Pages restored after a recreation are dropped, so currentFragment and the tabs match.
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }
            .add(com.tortelin.R.id.fl_gj_container,fragmentList[currentFragment]).commit()
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_shengxiao).isSelected=true
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Goes through the activity's back handling instead of finishing the activity
            // directly.
            R.id.iv_gongju_back->{activity?.onBackPressed()}
            R.id.tv_shake->{
                // Tapping a tab that is already selected does nothing; otherwise every tab runs
                // the same four steps: clear the flags, select this tab, switch the page by index,
                // set the background.
                val isSelect=requireView().findViewById<TextView>(com.tortelin.R.id.tv_shake).isSelected
                if (!isSelect){
                    clearAll()
                    requireView().findViewById<TextView>(com.tortelin.R.id.tv_shake).isSelected=true
                    selectFragment(1)
                    requireView().findViewById<ImageView>(com.tortelin.R.id.tv_ai_bg).setBackgroundResource(com.tortelin.R.mipmap.bg3)
                }
            }
            R.id.tv_birthday->{
                val isSelect=requireView().findViewById<TextView>(com.tortelin.R.id.tv_birthday).isSelected
                if (!isSelect){
                    clearAll()
                    requireView().findViewById<TextView>(com.tortelin.R.id.tv_birthday).isSelected=true
                    selectFragment(4)
                    requireView().findViewById<ImageView>(com.tortelin.R.id.tv_ai_bg).setBackgroundResource(com.tortelin.R.mipmap.bg1)
                }
            }
            R.id.tv_family->{
                val isSelect=requireView().findViewById<TextView>(com.tortelin.R.id.tv_family).isSelected
                if (!isSelect){
                    clearAll()
                    requireView().findViewById<TextView>(com.tortelin.R.id.tv_family).isSelected=true
                    selectFragment(3)
                    requireView().findViewById<ImageView>(com.tortelin.R.id.tv_ai_bg).setBackgroundResource(com.tortelin.R.mipmap.bg4)
                }
            }
            R.id.tv_shengxiao->{
                val isSelect=requireView().findViewById<TextView>(com.tortelin.R.id.tv_shengxiao).isSelected
                if (!isSelect){
                    clearAll()
                    requireView().findViewById<TextView>(com.tortelin.R.id.tv_shengxiao).isSelected=true
                    selectFragment(0)
                    requireView().findViewById<ImageView>(com.tortelin.R.id.tv_ai_bg).setBackgroundResource(com.tortelin.R.mipmap.bg5)
                }
            }
            R.id.tv_mylove->{
                // This button and tv_filter both start ContainerActivity with TYPE_FILTER, and
                // neither one changes the selected tab or the visible page.
                ContainerActivity.actionStart(context,0,ContainerActivity.TYPE_FILTER)
            }
            R.id.tv_filter->{
                ContainerActivity.actionStart(context,0,ContainerActivity.TYPE_FILTER)
            }
        }
    }

    override fun getLayoutRES(): Int {
        return com.tortelin.R.layout.fragment_menu_aihelper
    }

    /**
     * Hides and shows pages instead of replacing them, so each page keeps its state once added.
     * For example, with currentFragment 0, selectFragment(1) hides page 0, adds page 1 on first
     * use, shows it and sets currentFragment to 1; a later selectFragment(0) only hides page 1 and
     * shows page 0.
     */
    private fun selectFragment(index:Int){
        if (index==currentFragment) return
        childFragmentManager.beginTransaction().hide(fragmentList[currentFragment]).apply {
            if (!fragmentList[index].isAdded){
                add(com.tortelin.R.id.fl_gj_container, fragmentList[index])
            }
        }.show(fragmentList[index]).commit()
    // The next call hides the page at this index, so it must always name the page just shown.
    currentFragment=index
    }

    /**
     * Clears the tab flags before one tab is set again; tv_filter is not among them.
     */
    private fun clearAll(){
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_shengxiao).isSelected=false
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_mylove).isSelected=false
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_birthday).isSelected=false
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_family).isSelected=false
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_shake).isSelected=false
    }
}
