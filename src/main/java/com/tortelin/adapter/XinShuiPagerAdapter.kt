/*
 * Serves a list of invitation fragments to a view pager, one page per list entry, and lets only
 * the page on screen reach the resumed state.
 */
package com.tortelin.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.tortelin.menu.CommonInvitationFragment
import java.util.ArrayList

class XinShuiPagerAdapter(fm: FragmentManager, list: ArrayList<CommonInvitationFragment>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var fragmentList: ArrayList<CommonInvitationFragment>
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    // Pages are intentionally never destroyed
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so getItem and getCount read
     * whatever that list holds.
     */
    init {
        fragmentList = list
    }
}
