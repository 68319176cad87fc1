/*
 * Shows three tabs over one container, fl_menu_kjls. The history and time tabs switch between two
 * child fragments by hiding and showing them. The video tab first asks the server for an H5 URL
 * and then shows it in a WebviewFragment. selectedTab is the state shared by the click handler,
 * the network callbacks and createH5Page, and it decides whether a tap does anything. viewCreated
 * has to fill fragmentList before any click, because every handler indexes that list.
 */
package com.tortelin.menu

import android.os.Bundle
import android.view.View

import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.model.VideoEntity
import com.tortelin.module.user.WebviewFragment
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ToastShow

import kotlinx.android.synthetic.main.fragment_menu_container.*
import kotlinx.android.synthetic.main.fragment_menu_container.view.*

class MenuKaiJiangContainerFragment : BaseFragment(), View.OnClickListener {
    // 0 is history, 1 is time and 2 is video. After a failed video request it becomes -1, which
    // matches no tab, so the next tap on any tab goes through.
    private var selectedTab = 0
    // viewCreated fills this list: index 0 is MenuKaiJiangLiShiFragment and index 1 is
    // MenuKaiJiangShiJianFragment. onClick and createH5Page read these exact positions.
    private val fragmentList = ArrayList<BaseFragment>()

    override fun getLayoutRES(): Int {
        return R.layout.fragment_menu_container
    }

    override fun onClick(v: View?) {
        // Click ids are compared against the app module's R
        when (v?.id) {
            com.zhizun.center.R.id.tv_kjls -> {
                // Tapping the tab that is already shown returns early, so no transaction is
                // committed for it.
                if (selectedTab == 0) {
                    return
                }
                val transaction = childFragmentManager.beginTransaction()
                if (webviewFragment != null) {
                    transaction.hide(webviewFragment!!)
                }
                transaction.hide(fragmentList[1])
                // Only the history fragment is added in viewCreated. This check, and the matching
                // one for index 1, adds a child only the first time it is shown. For example, the
                // first tap on the time tab adds fragmentList[1] and shows it, and later taps only
                // show it.
                if (!fragmentList[0].isAdded) {
                    transaction.add(R.id.fl_menu_kjls, fragmentList[0])
                }
                transaction.show(fragmentList[0])
                transaction.commit()

                // Restyling follows one rule for every tab: the chosen tab gets white text and
                // menu_kjls_select, and the other two get grey_999999 text and menu_kjls_normal.
                // context!! throws if the fragment is detached.
                tv_kjls.setTextColor(context!!.resources.getColor(R.color.white))
                tv_kjls.setBackgroundResource(R.drawable.menu_kjls_select)
                tv_kjls_kjsj.setTextColor(context!!.resources.getColor(R.color.grey_999999))
                tv_kjls_kjsj.setBackgroundResource(R.drawable.menu_kjls_normal)
                tv_video.setTextColor(context!!.resources.getColor(R.color.grey_999999))
                tv_video.setBackgroundResource(R.drawable.menu_kjls_normal)
                selectedTab = 0
            }
            com.zhizun.center.R.id.tv_kjls_kjsj -> {
                if (selectedTab == 1) {
                    return
                }
                val transaction = childFragmentManager.beginTransaction()
                if (webviewFragment != null) {
                    transaction.hide(webviewFragment!!)
                }
                transaction.hide(fragmentList[0])
                if (!fragmentList[1].isAdded) {
                    transaction.add(R.id.fl_menu_kjls, fragmentList[1])
                }
                transaction.show(fragmentList[1])
                transaction.commit()

                tv_kjls_kjsj.setTextColor(context!!.resources.getColor(R.color.white))
                tv_kjls_kjsj.setBackgroundResource(R.drawable.menu_kjls_select)
                tv_kjls.setTextColor(context!!.resources.getColor(R.color.grey_999999))
                tv_kjls.setBackgroundResource(R.drawable.menu_kjls_normal)
                tv_video.setTextColor(context!!.resources.getColor(R.color.grey_999999))
                tv_video.setBackgroundResource(R.drawable.menu_kjls_normal)
                selectedTab = 1
            }
            com.zhizun.center.R.id.tv_video -> {
                if (selectedTab == 2) {
                    return
                }
                // The URL is requested only until one request succeeds. After that, the cached
                // videoUrl is reused and no further network call is made.
                if (videoUrl == null) {
                    loadUrl()
                } else {
                    createH5Page()
                }
                // The tab is marked as video right away, even while the request is still in
                // flight; a failed request unmarks it, so the next tap asks again.
                selectedTab = 2
                tv_video.setTextColor(context!!.resources.getColor(R.color.white))
                tv_video.setBackgroundResource(R.drawable.menu_kjls_select)
                tv_kjls.setTextColor(context!!.resources.getColor(R.color.grey_999999))
                tv_kjls.setBackgroundResource(R.drawable.menu_kjls_normal)
                tv_kjls_kjsj.setBackgroundResource(R.drawable.menu_kjls_normal)
                tv_kjls_kjsj.setTextColor(context!!.resources.getColor(R.color.grey_999999))
            }
        }
    }

    // Stays null until a successful reply sets it, and it is never reset afterwards.
    private var videoUrl: String? = null
    private fun loadUrl() {
        // The subscription is passed to addDisposabe. Its callbacks change selectedTab and the
        // child fragments.
        addDisposabe(RxHelper.createRequest().video().compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<VideoEntity>>(context) {
                override fun _onNext(t: AResult<VideoEntity>?) {
                    // A null reply is thrown as a NullPointerException instead of going down the
                    // failure branch.
                    t ?: throw NullPointerException()
                    if (t.isSuccess) {
                        videoUrl = t.data.h5
                        // A reply that comes after the user picked another tab only keeps the URL.
                        if (selectedTab == 2) createH5Page()
                    } else {
                        ToastShow.showToast(t.msg)
                        // Both failure paths set -1 so that selectedTab no longer blocks a retry
                        // tap on the video tab.
                        selectedTab = -1
                    }
                }

                override fun _onError(message: String?) {
                    ToastShow.showToast(message)
                    selectedTab = -1
                }
            }))
    }

    // Created on the first call to createH5Page and reused after that. The history and time
    // handlers hide it only once it exists.
    private var webviewFragment: WebviewFragment? = null

    // The url bundle reaches the WebviewFragment only when that fragment is first created; later
    // calls just hide the two lists and show the existing page. commitAllowingStateLoss avoids the
    // IllegalStateException that commit throws if a network reply arrives after the state has been
    // saved.
    private fun createH5Page() {
        val bundle = Bundle()
        bundle.putString("url", videoUrl)
        if (webviewFragment == null) {
            webviewFragment = WebviewFragment()
            webviewFragment!!.arguments = bundle
            childFragmentManager.beginTransaction()
                .hide(fragmentList[0])
                .hide(fragmentList[1])
                .add(R.id.fl_menu_kjls, webviewFragment!!)
                .show(webviewFragment!!)
                .commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .hide(fragmentList[0])
                .hide(fragmentList[1])
                .show(webviewFragment!!)
                .commitAllowingStateLoss()
        }

    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        fragmentList.add(MenuKaiJiangLiShiFragment())
        fragmentList.add(MenuKaiJiangShiJianFragment())

        val fragmentTransaction = childFragmentManager.beginTransaction()
        // Children restored after a recreation are dropped, so the screen starts again from the
        // history tab that selectedTab and the tab bar mark.
        childFragmentManager.fragments.forEach { fragmentTransaction.remove(it) }
        // Only the history tab starts attached, matching selectedTab 0. The time tab is attached
        // on its first selection.
        fragmentTransaction.add(R.id.fl_menu_kjls, fragmentList[0]).commit()
        // Listeners are attached after fragmentList has been filled, so a click can never index an
        // empty list.
        requireView().tv_kjls.setOnClickListener(this)
        requireView().tv_kjls_kjsj.setOnClickListener(this)
        requireView().tv_video.setOnClickListener(this)
    }
}
