/*
 * Shows a side list of directories and, beside it, an InsiderItemFragment for the selected
 * directory, plus a comment box that posts to the post that fragment is showing. onActivityCreated
 * builds the list from ConfigManager, or from the embedded JSON when that list is empty. It then
 * selects the first entry and loads its item fragment into flt_item. Each list click swaps in a
 * fresh item fragment for the clicked id, and itemFragment always points at the last one created,
 * which is where commit reads its post id. The switch icon hides or shows the list, tracked by
 * open.
 */
package com.tortelin.insider

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.tortelin.R
import com.tortelin.adapter.DirectoryAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.data.ConfigManager
import com.tortelin.entity.menu.CommitEntity
import com.tortelin.entity.menu.DirectoryEntity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.GsonTools
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ShareUtil
import com.tortelin.util.ToastShow
import com.tortelin.util.UserLoginUtils

import kotlinx.android.synthetic.main.frag_insider.*

/**
 * 项目：Tortelin
 * 包名：com.tortelin.insider
 * 内幕图片
 */
class InsiderFragment : BaseFragment(), AdapterView.OnItemClickListener, View.OnClickListener {
    override fun getLayoutRES(): Int {
        return R.layout.frag_insider
    }

    // Built in onActivityCreated; onItemClick relies on it having been assigned there first.
    private lateinit var adapter: DirectoryAdapter
    // Replaced on every selection; commit and the success callback act on whichever instance is
    // current.
    private var itemFragment: InsiderItemFragment? = null

    private lateinit var ivSwitch: ImageView
    private lateinit var lvType: ListView
    private lateinit var tvTitle: TextView
    // Caches the views and wires click handling; lvType must be assigned here before
    // onActivityCreated reads it.
    override fun viewCreated(savedInstanceState: Bundle?) {
        lvType = requireView().findViewById(R.id.lv_type)
        ivSwitch = requireView().findViewById(R.id.iv_switch)
        tvTitle = requireView().findViewById(R.id.tv_title1)

        ivSwitch.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_evaluate).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A configured list takes priority; the embedded JSON is parsed only when the configured
        // one comes back empty.
        var directoryList = ConfigManager.getInstance().getDirectoryList("内幕图片")
        if (directoryList.isEmpty()) {
            directoryList = GsonTools.getJsonList(types, DirectoryEntity::class.java)
        }

        // The first entry starts selected, and the item fragment shows that entry's direction.
        directoryList[0].select = true
        adapter = DirectoryAdapter(directoryList)
        lvType.adapter = adapter
        lvType.onItemClickListener = this

        var bundle = Bundle()
        bundle.putInt("direction_id", directoryList[0].id)
        itemFragment = InsiderItemFragment()
        itemFragment!!.arguments = bundle
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost that the transaction may not be restored.
        childFragmentManager.beginTransaction().replace(R.id.flt_item, itemFragment!!)
            .commitAllowingStateLoss();

    }

    // True while the directory list is visible; it starts true, so the first tap on the switch
    // hides the list.
    private var open = true
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zhizun.center.R.id.iv_share -> {
                ShareUtil.shareApp(activity)
            }
            // Flips open and swaps the list between GONE and VISIBLE, changing the arrow icon in
            // the same step.
            com.zhizun.center.R.id.iv_switch -> {
                if (open) {
                    open = false
                    lvType.visibility = View.GONE
                    ivSwitch.setImageResource(R.drawable.ic_grey_right)
                } else {
                    open = true
                    lvType.visibility = View.VISIBLE
                    ivSwitch.setImageResource(R.drawable.ic_grey_left)
                }
            }
            com.zhizun.center.R.id.iv_back -> {
                activity?.finish()
            }
            com.zhizun.center.R.id.tv_evaluate -> {
                // The text is trimmed, so whitespace-only input counts as empty and only shows a
                // toast.
                val content = et_input.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    ToastShow.showToast("请填写评论内容")
                    return
                }
                // The comment is sent only when notNeedLogin(context) returns true.
                if (UserLoginUtils.notNeedLogin(context)) {
                    commit(content)
                }
            }
        }
    }

    private fun commit(input: String) {
        // A post id of -1 stops the send silently, and the button is left enabled.
        val tieZiId = itemFragment!!.getTieZiId()
        if (tieZiId == -1) return
        // Disabled until a result or error arrives, so repeated taps cannot send the same comment
        // again while a request is in flight.
        tv_evaluate.isEnabled = false
        addDisposabe(RxHelper.createRequest()
            .commit(
                CommitEntity(
                    tieZiId,
                    input
                )
            )
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object :
                RxObserver<AResult<String>>() {
                // Re-enables the button so the user can retry; the typed input is kept.
                override fun _onError(message: String?) {
                    tv_evaluate.isEnabled = true
                }

                override fun _onNext(t: AResult<String>?) {
                    t?.let {
                        // On success the input is cleared and the current item fragment reloads
                        // its comments; otherwise the status goes to clearUser and showLogin.
                        if (it.isSuccess) {
                            et_input.setText(null)
                            et_input.clearFocus()
                            itemFragment?.refreshComments()
                            showToast(it.msg)
                        } else {
                            UserLoginUtils.clearUser(it.status)
                            UserLoginUtils.showLogin(it.status, context)
                        }
                    }
                    // Runs after success, failure and a null result alike.
                    tv_evaluate.isEnabled = true
                }
            })
        )
    }


    // Fallback directory list parsed by GsonTools into DirectoryEntity objects; only id feeds
    // direction_id, so selecting the third entry, for example, passes 5.
    private val types = """
        [
          {
            "id": 3,
            "name": "唐生六肖",
            "icon": "3",
            "key": "",
            "value": ""
          },
          {
            "id": 4,
            "name": "悟空平特",
            "icon": "4",
            "key": "",
            "value": ""
          },
          {
            "id": 5,
            "name": "八戒单双",
            "icon": "5",
            "key": "",
            "value": ""
          },
          {
            "id": 6,
            "name": "沙僧大小",
            "icon": "6",
            "key": "",
            "value": ""
          },
          {
            "id": 7,
            "name": "美女图库",
            "icon": "7",
            "key": "",
            "value": ""
          },
          {
            "id": 8,
            "name": "高清跑狗",
            "icon": "8",
            "key": "",
            "value": ""
          },
          {
            "id": 9,
            "name": "六合秘典",
            "icon": "9",
            "key": "",
            "value": ""
          },
          {
            "id": 20,
            "name": "白小姐",
            "icon": "10",
            "key": "",
            "value": ""
          }
        ]
    """

    // Marks the clicked row through updateItem, then builds a new item fragment for that row's id
    // and replaces the old one, so itemFragment now points at the new instance.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        adapter.updateItem(position)
        val item = adapter.getItem(position)
        var bundle = Bundle()
        bundle.putInt("direction_id", item.id)
        itemFragment = InsiderItemFragment()
        itemFragment!!.arguments = bundle
        childFragmentManager.beginTransaction().replace(R.id.flt_item, itemFragment!!)
            .commitAllowingStateLoss()
    }
}
