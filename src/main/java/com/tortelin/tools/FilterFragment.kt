/*
 * Lets the user narrow the numbers 1 to 49 by toggling labelled buttons, and shows the numbers
 * that remain as small coloured balls. The result can be copied to the clipboard or sent by SMS.
 * The table `data` maps each button's visible text to a set of numbers. Each click updates that
 * button's category, rebuilds the category's number set, and then reruns filterResult from the
 * full pool. Buttons within one category combine as a union, while categories combine as an
 * intersection, so adding a category can only shrink the result. The result list is shared by the
 * ball display and the copy and share paths, and only filterResult or the clear button change it.
 */
package com.tortelin.tools

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.util.LogUtil
import com.tortelin.util.NumberBallUtil
import com.tortelin.util.SmsUtil
import com.tortelin.util.ToastShow
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout

/**
 * Serves as the click listener for every button. onClick dispatches on the view id, and each
 * toggle branch first flips the clicked button's selected flag together with the matching filter
 * state, then calls filterResult so the balls always match the current selection.
 */
class FilterFragment : BaseFragment(), View.OnClickListener {
    /**
     * Keyed by the exact text shown on the buttons, because handlers look up
     * data[text.toString()]. A button whose text is not a key yields null here, and the handling
     * of that null differs between single-choice and multi-choice buttons.
     */
    private val data = hashMapOf<String, HashSet<Int>>().apply {
        //基础属性
        put("单", hashSetOf(1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35, 37, 39, 41, 43, 45, 47, 49))
        // The even numbers 2 to 48; together with the odd set above it covers 1 to 49 with no
        // overlap.
        put("双", hashSetOf(2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40, 42, 44, 46, 48))
        // The numbers 25 to 49. The next entry holds 1 to 24, so this pair splits the range at 25.
        put("大", hashSetOf(25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49))
        put("小", hashSetOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24))
        // These four combinations are intersections of the entries above. For example, 大单 is
        // 25..49 ∩ odd = {25, 27, …, 49}, which is 13 numbers.
        put("大单", hashSetOf(25, 27, 29, 31, 33, 35, 37, 39, 41, 43, 45, 47, 49))
        put("大双", hashSetOf(26, 28, 30, 32, 34, 36, 38, 40, 42, 44, 46, 48))
        put("小单", hashSetOf(1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23))
        put("小双", hashSetOf(2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24))
        // Split by last digit: 大尾 holds numbers ending in 5 to 9 and 小尾 holds those ending in 0 to
        // 4, so 10 and 20 fall in 小尾.
        put("大尾", hashSetOf(5, 6, 7, 8, 9, 15, 16, 17, 18, 19, 25, 26, 27, 28, 29, 35, 36, 37, 38, 39, 45, 46, 47, 48, 49))
        put("小尾", hashSetOf(1, 2, 3, 4, 10, 11, 12, 13, 14, 20, 21, 22, 23, 24, 30, 31, 32, 33, 34, 40, 41, 42, 43, 44))
        //wx
        put("金", hashSetOf(5, 6, 19, 20, 27, 28, 35, 36, 49))
        // The five sets in this block together cover 1 to 49 with no number in two sets (9 + 12 +
        // 10 + 10 + 8). Each set is built from consecutive odd-even pairs such as 5, 6.
        put("木", hashSetOf(1, 2, 9, 10, 17, 18, 31, 32, 39, 40, 47, 48))
        put("水", hashSetOf(7, 8, 15, 16, 23, 24, 37, 38, 45, 46))
        put("火", hashSetOf(3, 4, 11, 12, 25, 26, 33, 34, 41, 42))
        put("土", hashSetOf(13, 14, 21, 22, 29, 30, 43, 44))
        //color
        put("红波", hashSetOf(1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46))
        // The three wave sets cover 1 to 49 with no overlap (17 + 16 + 16). The six entries after
        // them split each wave by parity; for example, 红单 holds exactly the odd members of 红波.
        put("蓝波", hashSetOf(3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48))
        put("绿波", hashSetOf(5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49))
        put("红单", hashSetOf(1, 7, 13, 19, 23, 29, 35, 45))
        put("红双", hashSetOf(2, 8, 12, 18, 24, 30, 34, 40, 46))
        put("蓝单", hashSetOf(3, 9, 15, 25, 31, 37, 41, 47))
        put("蓝双", hashSetOf(4, 10, 14, 20, 26, 36, 42, 48))
        put("绿单", hashSetOf(5, 11, 17, 21, 27, 33, 39, 43, 49))
        put("绿双", hashSetOf(6, 16, 22, 28, 32, 38, 44))
        //sx
        put("鼠", hashSetOf(12, 24, 36, 48))
        // Each set in this block is one residue class mod 12 within 1..49, so its members step by
        // 12. Only 猪 (residue 1) has five members, because 49 = 4 × 12 + 1.
        put("牛", hashSetOf(11, 23, 35, 47))
        put("虎", hashSetOf(10, 22, 34, 46))
        put("兔", hashSetOf(9, 21, 33, 45))
        put("龙", hashSetOf(8, 20, 32, 44))
        put("蛇", hashSetOf(7, 19, 31, 43))
        put("马", hashSetOf(6, 18, 30, 42))
        put("羊", hashSetOf(5, 17, 29, 41))
        put("猴", hashSetOf(4, 16, 28, 40))
        put("鸡", hashSetOf(3, 15, 27, 39))
        put("狗", hashSetOf(2, 14, 26, 38))
        put("猪", hashSetOf(1, 13, 25, 37, 49))
        //家禽野兽
        put("家禽", hashSetOf(1, 2, 3, 5, 6, 11, 13, 14, 15, 17, 18, 23, 25, 26, 27, 29, 30, 35, 37, 38, 39, 41, 42, 47, 49))
        // These two sets are disjoint and together cover 1 to 49 (25 + 24). Each is a union of
        // whole groups from the block above; for example, 家禽 contains all of 猪 {1, 13, 25, 37,
        // 49}.
        put("野兽", hashSetOf(4, 7, 8, 9, 10, 12, 16, 19, 20, 21, 22, 24, 28, 31, 32, 33, 34, 36, 40, 43, 44, 45, 46, 48))
        //wei
        put("0尾", hashSetOf(10, 20, 30, 40))
        // Numbers sharing a last digit. 0尾 has only four members because 0 itself is outside the
        // range.
        put("1尾", hashSetOf(1, 11, 21, 31, 41))
        put("2尾", hashSetOf(2, 12, 22, 32, 42))
        put("3尾", hashSetOf(3, 13, 23, 33, 43))
        put("4尾", hashSetOf(4, 14, 24, 34, 44))
        put("5尾", hashSetOf(5, 15, 25, 35, 45))
        put("6尾", hashSetOf(6, 16, 26, 36, 46))
        put("7尾", hashSetOf(7, 17, 27, 37, 47))
        put("8尾", hashSetOf(8, 18, 28, 38, 48))
        put("9尾", hashSetOf(9, 19, 29, 39, 49))
        //tou
        put("0头", hashSetOf(1, 2, 3, 4, 5, 6, 7, 8, 9))
        // Numbers sharing a tens digit. 0头 starts at 1 and 4头 stops at 49, so they hold 9 and 10
        // members respectively.
        put("1头", hashSetOf(10, 11, 12, 13, 14, 15, 16, 17, 18, 19))
        put("2头", hashSetOf(20, 21, 22, 23, 24, 25, 26, 27, 28, 29))
        put("3头", hashSetOf(30, 31, 32, 33, 34, 35, 36, 37, 38, 39))
        put("4头", hashSetOf(40, 41, 42, 43, 44, 45, 46, 47, 48, 49))
    }
    /**
     * The fixed candidate pool. filterResult copies it into result at the start of every pass, so
     * one pass never compounds on the previous one.
     */
    private val allData = (1..49).toList()
    /**
     * The currently filtered numbers, read by the display and by the copy and share buttons. Each
     * pass filters the ascending pool without reordering, so the list stays in ascending order.
     */
    private var result: ArrayList<Int> = arrayListOf()
    /**
     * Union of the sets of every selected size/parity combination button, rebuilt by filterTV from
     * dxdsList. When it is empty, this category is ignored.
     */
    private val dxdsFilter: HashSet<Int> = hashSetOf() //大小单双
    /**
     * A single-choice filter holding the set of the one selected button in its pair, or null when
     * neither is selected. Choosing the other button of the pair just overwrites the field.
     */
    private var dxFilter: HashSet<Int>? = null
    private var dsFilter: HashSet<Int>? = null
    /**
     * Driven by the 家禽 and 野兽 buttons, which form a mutually exclusive pair in the same way as the
     * two fields above.
     */
    private var jyFilter: HashSet<Int>? = null //家野过滤
    /**
     * The remaining multi-choice sets follow the same rule as dxdsFilter: each is the union of its
     * selected buttons' sets, and each is empty when nothing in its category is selected.
     */
    private val wxFilter: HashSet<Int> = hashSetOf()//五行
    private val colorFilter: HashSet<Int> = hashSetOf()//波
    private val colordsFilter: HashSet<Int> = hashSetOf()//波 单双
    private val sxFilter: HashSet<Int> = hashSetOf()//生肖
    private val wsFilter: HashSet<Int> = hashSetOf()//尾数
    private val tFilter: HashSet<Int> = hashSetOf()//头数
    /**
     * The button texts currently selected in each multi-choice category, in click order. filterTV
     * rebuilds the matching set from these, so a text must leave its list when the button is
     * deselected or its numbers stay in the filter.
     */
    private val dxdsList: ArrayList<String> = arrayListOf()
    private val wxList: ArrayList<String> = arrayListOf()
    private val colorList: ArrayList<String> = arrayListOf()
    private val colordsList: ArrayList<String> = arrayListOf()
    private val sxList: ArrayList<String> = arrayListOf()
    private val wsList: ArrayList<String> = arrayListOf()
    private val tList: ArrayList<String> = arrayListOf()
    /**
     * Every toggle button on the screen. It is filled once in viewCreated and used only to attach
     * this listener and to reset the selected flags.
     */
    private lateinit var views: ArrayList<TextView>
    /**
     * The latest copy-result dialog, kept so onDestroy can dismiss it. It stays uninitialized
     * until the first successful copy.
     */
    lateinit var dialog: AlertDialog

    override fun getLayoutRES(): Int {
        return R.layout.frag_filter
    }

    /**
     * Registers the four action buttons, then collects every toggle into views. The list must be
     * filled before textViewsBindClick and restState, because both iterate it.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        //添加所有TV
        views = arrayListOf<TextView>().apply {
            add(requireView().findViewById(R.id.tv_dan))
            add(requireView().findViewById(R.id.tv_shuang))
            add(requireView().findViewById(R.id.tv_da))
            add(requireView().findViewById(R.id.tv_xiao))

            add(requireView().findViewById(R.id.tv_dd))
            add(requireView().findViewById(R.id.tv_ds))
            add(requireView().findViewById(R.id.tv_xd))
            add(requireView().findViewById(R.id.tv_xs))

            add(requireView().findViewById(R.id.tv_jin))
            add(requireView().findViewById(R.id.tv_mu))
            add(requireView().findViewById(R.id.tv_shui))
            add(requireView().findViewById(R.id.tv_huo))
            add(requireView().findViewById(R.id.tv_tu))
            add(requireView().findViewById(R.id.tv_redb))
            add(requireView().findViewById(R.id.tv_blueb))
            add(requireView().findViewById(R.id.tv_greenb))
            add(requireView().findViewById(R.id.tv_jq))
            add(requireView().findViewById(R.id.tv_ys))
            add(requireView().findViewById(R.id.tv_redd))
            add(requireView().findViewById(R.id.tv_reds))
            add(requireView().findViewById(R.id.tv_blued))
            add(requireView().findViewById(R.id.tv_blues))
            add(requireView().findViewById(R.id.tv_greend))
            add(requireView().findViewById(R.id.tv_greens))
            add(requireView().findViewById(R.id.tv_shu))
            add(requireView().findViewById(R.id.tv_niu))
            add(requireView().findViewById(R.id.tv_hu))
            add(requireView().findViewById(R.id.tv_tuzi))
            add(requireView().findViewById(R.id.tv_long))
            add(requireView().findViewById(R.id.tv_she))
            add(requireView().findViewById(R.id.tv_ma))
            add(requireView().findViewById(R.id.tv_yang))
            add(requireView().findViewById(R.id.tv_hou))
            add(requireView().findViewById(R.id.tv_ji))
            add(requireView().findViewById(R.id.tv_gou))
            add(requireView().findViewById(R.id.tv_zhu))

            add(requireView().findViewById(R.id.tv_w0))
            add(requireView().findViewById(R.id.tv_w1))
            add(requireView().findViewById(R.id.tv_w2))
            add(requireView().findViewById(R.id.tv_w3))
            add(requireView().findViewById(R.id.tv_w4))
            add(requireView().findViewById(R.id.tv_w5))
            add(requireView().findViewById(R.id.tv_w6))
            add(requireView().findViewById(R.id.tv_w7))
            add(requireView().findViewById(R.id.tv_w8))
            add(requireView().findViewById(R.id.tv_w9))

            // These two buttons belong to the last-digit category: their handlers add their text
            // to wsList, so their sets are unioned with the single-digit groups.
            add(requireView().findViewById(R.id.tv_wd))
            add(requireView().findViewById(R.id.tv_wx))
            add(requireView().findViewById(R.id.tv_t0))
            add(requireView().findViewById(R.id.tv_t1))
            add(requireView().findViewById(R.id.tv_t2))
            add(requireView().findViewById(R.id.tv_t3))
            add(requireView().findViewById(R.id.tv_t4))

        }
        // Filter state at this point is all empty or null, so the first click starts from a clean
        // state.
        textViewsBindClick()
        // Starting every button unselected matches the empty filter state, so each button's first
        // click turns it on.
        restState()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only writes each pool number to the debug log; nothing else changes.
        allData.forEach {
            LogUtil.d("---all data $it")
        }
    }

    private fun textViewsBindClick() {
        // Routes every toggle to onClick, where its id chooses the branch.
        views.forEach {
            it.setOnClickListener(this)
        }
    }

    private fun restState() {
        // Clears only the visual selected flags. Filter sets and result are left untouched, so the
        // clear button also calls clearFilter.
        views.forEach {
            it.isSelected = false
        }
    }

    override fun onClick(v: View?) {
        // Toggle branches come in two shapes. Single-choice pairs store one set in a nullable
        // field and deselect their partner. Multi-choice buttons edit a text list and call
        // filterTV. Either way, filterResult runs last.
        when (v?.id) {
            com.zhizun.center.R.id.iv_back -> {
                activity?.finish()
            }
            // Empties result and all filter state first, then the selection flags, then the ball
            // area. This leaves the screen as it was right after viewCreated.
            com.zhizun.center.R.id.tv_clear -> {
                result.clear()
                clearFilter()
                restState()
                requireView().findViewById<QMUIFloatLayout>(R.id.qfl_ball).removeAllViews();
            }
            com.zhizun.center.R.id.tv_copy -> {//写入剪切板
                // Copy refuses an empty result. This also covers the case with no active filter,
                // because filterResult then empties result.
                if (result.isNullOrEmpty()) {
                    ToastShow.showToast("请先挑选你想要的结果")
                } else {
                    saveToClip()
                }
            }
            com.zhizun.center.R.id.tv_share -> {//短信分享
                // Share applies the same empty check as copy. The SMS body is the text from
                // getClipText, including its header line.
                if (result.isNullOrEmpty()) {
                    ToastShow.showToast("请先挑选你想要的结果")
                } else {
                    SmsUtil.sendSms(context, getClipText())
                }
            }
            com.zhizun.center.R.id.tv_dan -> {
                // When the button was selected, it is deselected and the odd/even filter turns
                // off; otherwise it is selected and the filter becomes its data set. If the text
                // matched no key, the button would show as selected while dsFilter stays null and
                // has no effect.
                requireView().findViewById<TextView>(R.id.tv_dan).run {
                    dsFilter = if (isSelected) {
                        v?.isSelected = false
                        null
                    } else {
                        v?.isSelected = true
                        data[text.toString()]
                    }
                }
                // Deselects the partner without touching dsFilter, because the branch above
                // already wrote the one field both buttons share.
                requireView().findViewById<TextView>(R.id.tv_shuang).run {
                    isSelected = false
                }
                filterResult()
            }
            com.zhizun.center.R.id.tv_shuang -> {
                // Mirror of the branch above: this button's set replaces dsFilter, or clears it
                // when the button is turned off.
                requireView().findViewById<TextView>(R.id.tv_shuang).run {
                    dsFilter = if (isSelected) {
                        v?.isSelected = false
                        null
                    } else {
                        v?.isSelected = true
                        data[text.toString()]
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_dan).run {
                    isSelected = false
                }
                filterResult()
            }
            com.zhizun.center.R.id.tv_da -> {
                // Same single-choice pattern for the size pair, stored in dxFilter. Combined with
                // an odd/even choice it intersects; for example, 大 with 双 leaves {26, 28, …, 48},
                // 12 numbers.
                requireView().findViewById<TextView>(R.id.tv_da).run {
                    dxFilter = if (isSelected) {
                        v?.isSelected = false
                        null
                    } else {
                        v?.isSelected = true
                        data[text.toString()]
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_xiao).run {
                    isSelected = false
                }
                filterResult()
            }
            com.zhizun.center.R.id.tv_xiao -> {
                // Mirror of the 大 branch, writing the 1..24 set into dxFilter.
                requireView().findViewById<TextView>(R.id.tv_xiao).run {
                    dxFilter = if (isSelected) {
                        v?.isSelected = false
                        null
                    } else {
                        v?.isSelected = true
                        data[text.toString()]
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_da).run {
                    isSelected = false
                }
                filterResult()
            }
            com.zhizun.center.R.id.tv_dd -> {
                // Adds or removes this button's text in dxdsList, then filterTV rebuilds
                // dxdsFilter as the union of all listed texts. For example, 大单 plus 小单 gives all
                // 25 odd numbers.
                requireView().findViewById<TextView>(R.id.tv_dd).run {
                    if (isSelected) {
                        dxdsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        dxdsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                // Must run before filterResult, because filterResult reads only the rebuilt set
                // and never the text list.
                filterTV(dxdsList, dxdsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_ds -> {
                requireView().findViewById<TextView>(R.id.tv_ds).run {
                    if (isSelected) {
                        dxdsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        dxdsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(dxdsList, dxdsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_xd -> {
                requireView().findViewById<TextView>(R.id.tv_xd).run {
                    if (isSelected) {
                        dxdsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        dxdsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(dxdsList, dxdsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_xs -> {
                requireView().findViewById<TextView>(R.id.tv_xs).run {
                    if (isSelected) {
                        dxdsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        dxdsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(dxdsList, dxdsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_jin -> {
                // Element buttons use the same multi-choice pattern with wxList and wxFilter.
                // Since these sets never overlap, selecting all five turns the category into the
                // full range.
                requireView().findViewById<TextView>(R.id.tv_jin).run {
                    if (isSelected) {
                        wxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wxList, wxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_mu -> {
                requireView().findViewById<TextView>(R.id.tv_mu).run {
                    if (isSelected) {
                        wxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wxList, wxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_shui -> {
                requireView().findViewById<TextView>(R.id.tv_shui).run {
                    if (isSelected) {
                        wxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wxList, wxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_huo -> {
                requireView().findViewById<TextView>(R.id.tv_huo).run {
                    if (isSelected) {
                        wxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wxList, wxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_tu -> {
                requireView().findViewById<TextView>(R.id.tv_tu).run {
                    if (isSelected) {
                        wxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wxList, wxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_redb -> {
                // Wave buttons share colorList, so selecting 红波 and 蓝波 gives their 33-number
                // union.
                requireView().findViewById<TextView>(R.id.tv_redb).run {
                    if (isSelected) {
                        colorList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colorList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colorList, colorFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_blueb -> {
                requireView().findViewById<TextView>(R.id.tv_blueb).run {
                    if (isSelected) {
                        colorList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colorList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colorList, colorFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_greenb -> {
                requireView().findViewById<TextView>(R.id.tv_greenb).run {
                    if (isSelected) {
                        colorList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colorList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colorList, colorFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_jq -> {
                // Deselects the opposite button before reading this one's state. jyFilter needs no
                // reset here because the branch below overwrites it in both cases.
                requireView().findViewById<TextView>(R.id.tv_ys).run {
                    this.isSelected = false
                }
                requireView().findViewById<TextView>(R.id.tv_jq).run {
                    if (isSelected) {
                        jyFilter = null
                        v?.isSelected = false
                    } else {
                        jyFilter = data[text.toString()]
                        v?.isSelected = true
                    }
                }
                filterResult()
            }
            com.zhizun.center.R.id.tv_ys -> {
                // Mirror of the 家禽 branch: clears the partner's flag, then sets or clears jyFilter
                // from this button.
                requireView().findViewById<TextView>(R.id.tv_jq).run {
                    this.isSelected = false
                }
                requireView().findViewById<TextView>(R.id.tv_ys).run {
                    if (isSelected) {
                        jyFilter = null
                        v?.isSelected = false
                    } else {
                        jyFilter = data[text.toString()]
                        v?.isSelected = true
                    }
                }
                filterResult()
            }
            com.zhizun.center.R.id.tv_redd -> {
                // The parity-split wave buttons have their own list and set. They are therefore
                // intersected with colorFilter rather than merged into it, so 红波 together with 蓝单
                // leaves an empty result.
                requireView().findViewById<TextView>(R.id.tv_redd).run {
                    if (isSelected) {
                        colordsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colordsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colordsList, colordsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_reds -> {
                requireView().findViewById<TextView>(R.id.tv_reds).run {
                    if (isSelected) {
                        colordsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colordsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colordsList, colordsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_blued -> {
                requireView().findViewById<TextView>(R.id.tv_blued).run {
                    if (isSelected) {
                        colordsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colordsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colordsList, colordsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_blues -> {
                requireView().findViewById<TextView>(R.id.tv_blues).run {
                    if (isSelected) {
                        colordsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colordsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colordsList, colordsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_greend -> {
                requireView().findViewById<TextView>(R.id.tv_greend).run {
                    if (isSelected) {
                        colordsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colordsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colordsList, colordsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_greens -> {
                requireView().findViewById<TextView>(R.id.tv_greens).run {
                    if (isSelected) {
                        colordsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        colordsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(colordsList, colordsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_shu -> {
                // Zodiac buttons add four or five numbers each. For example, 鼠 plus 牛 gives {11,
                // 12, 23, 24, 35, 36, 47, 48}.
                requireView().findViewById<TextView>(R.id.tv_shu).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_niu -> {
                requireView().findViewById<TextView>(R.id.tv_niu).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_hu -> {
                requireView().findViewById<TextView>(R.id.tv_hu).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_tuzi -> {
                requireView().findViewById<TextView>(R.id.tv_tuzi).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_long -> {
                requireView().findViewById<TextView>(R.id.tv_long).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_she -> {
                requireView().findViewById<TextView>(R.id.tv_she).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_ma -> {
                requireView().findViewById<TextView>(R.id.tv_ma).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_yang -> {
                requireView().findViewById<TextView>(R.id.tv_yang).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_hou -> {
                requireView().findViewById<TextView>(R.id.tv_hou).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_ji -> {
                requireView().findViewById<TextView>(R.id.tv_ji).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_gou -> {
                requireView().findViewById<TextView>(R.id.tv_gou).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_zhu -> {
                requireView().findViewById<TextView>(R.id.tv_zhu).run {
                    if (isSelected) {
                        sxList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        sxList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(sxList, sxFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w0 -> {
                // Last-digit buttons, including tv_wd and tv_wx further down, all feed wsList, so
                // any mix of them forms a single union.
                requireView().findViewById<TextView>(R.id.tv_w0).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w1 -> {
                requireView().findViewById<TextView>(R.id.tv_w1).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w2 -> {
                requireView().findViewById<TextView>(R.id.tv_w2).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w3 -> {
                requireView().findViewById<TextView>(R.id.tv_w3).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w4 -> {
                requireView().findViewById<TextView>(R.id.tv_w4).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w5 -> {
                requireView().findViewById<TextView>(R.id.tv_w5).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w6 -> {
                requireView().findViewById<TextView>(R.id.tv_w6).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w7 -> {
                requireView().findViewById<TextView>(R.id.tv_w7).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w8 -> {
                requireView().findViewById<TextView>(R.id.tv_w8).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_w9 -> {
                requireView().findViewById<TextView>(R.id.tv_w9).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_wd -> {
                requireView().findViewById<TextView>(R.id.tv_wd).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_wx -> {
                requireView().findViewById<TextView>(R.id.tv_wx).run {
                    if (isSelected) {
                        wsList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        wsList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(wsList, wsFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_t0 -> {
                // Tens-digit buttons feed tList. For example, 0头 with 鼠 selected leaves nothing,
                // because the smallest member of 鼠 is 12.
                requireView().findViewById<TextView>(R.id.tv_t0).run {
                    if (isSelected) {
                        tList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        tList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(tList, tFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_t1 -> {
                requireView().findViewById<TextView>(R.id.tv_t1).run {
                    if (isSelected) {
                        tList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        tList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(tList, tFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_t2 -> {
                requireView().findViewById<TextView>(R.id.tv_t2).run {
                    if (isSelected) {
                        tList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        tList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(tList, tFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_t3 -> {
                requireView().findViewById<TextView>(R.id.tv_t3).run {
                    if (isSelected) {
                        tList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        tList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(tList, tFilter)
                filterResult()
            }
            com.zhizun.center.R.id.tv_t4 -> {
                requireView().findViewById<TextView>(R.id.tv_t4).run {
                    if (isSelected) {
                        tList.remove(text.toString())
                        v?.isSelected = false
                    } else {
                        tList.add(text.toString())
                        v?.isSelected = true
                    }
                }
                filterTV(tList, tFilter)
                filterResult()
            }
        }
    }

    //清空所有过滤条件
    private fun clearFilter() {
        // Nulls the single-choice filters and empties every text list and set. After this,
        // filterResult would see no active filter and show no balls.
        dsFilter = null
        dxFilter = null
        jyFilter = null
        dxdsFilter.clear()
        sxFilter.clear()
        dxdsList.clear()
        sxList.clear()

        wxList.clear()
        wxFilter.clear()

        colorList.clear()
        colordsList.clear()
        colorFilter.clear()
        colordsFilter.clear()

        sxList.clear()
        sxFilter.clear()

        wsList.clear()
        wsFilter.clear()

        tList.clear()
        tFilter.clear()
    }

    /**
     * @param tvList tv文字集合
     * @param resultFilter 对应过滤结果
     */
    private fun filterTV(tvList: ArrayList<String>, resultFilter: HashSet<Int>) {
        // Clearing first means a deselected text's numbers drop out. The !! requires every listed
        // text to be a key of data; a text that is not a key throws here.
        resultFilter.clear()
        // Example: tvList [鼠, 猪] produces {1, 12, 13, 24, 25, 36, 37, 48, 49}.
        tvList.forEach {
            resultFilter.addAll(data[it]!!)
        }
    }

    /**
     * 所有过滤figter里面都要写上
     */
    private fun filterResult() {
        // Each pass starts from the whole pool, so the outcome depends only on the current filter
        // state and not on the order of earlier clicks.
        result.clear()
        result.addAll(allData)
        // With no filter active, result is emptied rather than left at all 49 numbers. An
        // untouched screen therefore shows no balls, and copy and share report that nothing is
        // selected.
        if (dsFilter == null
                && dxFilter == null
                && jyFilter == null
                && dxdsFilter.isNullOrEmpty()
                && wxFilter.isNullOrEmpty()
                && colorFilter.isNullOrEmpty() //color
                && colordsFilter.isNullOrEmpty()
                && sxFilter.isNullOrEmpty() //sx
                && wsFilter.isNullOrEmpty() //ws
                && tFilter.isNullOrEmpty()  //ts
        ) {
            result.clear()
        } else {
            // Each active filter keeps only the numbers already in result that are also in its
            // set, so the chain is an intersection and block order does not change the outcome.
            // For example, 单 with 大 keeps 13 numbers, and adding 红波 leaves {29, 35, 45}.
            if (dsFilter != null) {
                val list = result.filter {
                    dsFilter!!.contains(it)
                }
                result.clear()
                result.addAll(list)
            }
            // Size filter step. For example, with 小 alone, result becomes 1..24.
            if (dxFilter != null) {
                val list = result.filter {
                    dxFilter!!.contains(it)
                }
                result.clear()
                result.addAll(list)
            }
            // The 家禽/野兽 step. These two sets cover the range between them, so pairing one with a
            // zodiac group from the other side gives an empty result.
            if (jyFilter != null) {
                val list = result.filter {
                    jyFilter!!.contains(it)
                }
                result.clear()
                result.addAll(list)
            }
            // isNullOrEmpty here acts on a non-null set, so it is just an emptiness check. An
            // empty multi-choice set means the step is skipped, not that everything is removed.
            if (!dxdsFilter.isNullOrEmpty()) {
                val list = result.filter {
                    dxdsFilter.contains(it)
                }
                result.clear()
                result.addAll(list)
            }
            // Element step; an element set intersected with a single zodiac group often leaves one
            // or two numbers.
            if (!wxFilter.isNullOrEmpty()) {
                val list = result.filter {
                    wxFilter.contains(it)
                }
                result.clear()
                result.addAll(list)
            }

            // Wave step, followed by the separate parity-split wave step. When both are active, a
            // number must pass both.
            if (!colorFilter.isNullOrEmpty()) {
                val list = result.filter {
                    colorFilter.contains(it)
                }
                result.clear()
                result.addAll(list)
            }
            if (!colordsFilter.isNullOrEmpty()) {
                val list = result.filter {
                    colordsFilter.contains(it)
                }
                result.clear()
                result.addAll(list)
            }

            // Zodiac step, using the union of all selected animals.
            if (!sxFilter.isNullOrEmpty()) {
                val list = result.filter {
                    sxFilter.contains(it)
                }
                result.clear()
                result.addAll(list)
            }

            // Last-digit step, using the union of every selected digit and tail group.
            if (!wsFilter.isNullOrEmpty()) {
                val list = result.filter {
                    wsFilter.contains(it)
                }
                result.clear()
                result.addAll(list)
            }
            // Tens-digit step, the last narrowing before the balls are redrawn.
            if (!tFilter.isNullOrEmpty()) {
                val list = result.filter {
                    tFilter.contains(it)
                }
                result.clear()
                result.addAll(list)
            }
        }
        // Always cleared before redrawing, so balls from the previous pass never linger. When
        // result is empty, the area stays blank.
        requireView().findViewById<QMUIFloatLayout>(R.id.qfl_ball).removeAllViews();
        if (result.isNotEmpty()) {
            addChildrenView(result)
        }
    }

    private fun addChildrenView(result: ArrayList<Int>) {
        // sortedBy returns a new sorted list and leaves the field untouched. Because result
        // already follows the ascending pool, the balls appear in the same order as the copied
        // text.
        result.sortedBy { it }.forEach {
            addItemToFloatLayout(requireView().findViewById<QMUIFloatLayout>(R.id.qfl_ball), it)
        }
    }

    private fun addItemToFloatLayout(floatLayout: QMUIFloatLayout, number: Int) {
        // activity!! throws if the fragment is not attached when a ball is built.
        val textView = TextView(activity!!)
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 11sp.
        textView.setTextSize(2, 11f)
        textView.setTextColor(ContextCompat.getColor(context, R.color.black_222222))
        // Zero-pads to two digits; for example, 7 becomes "07" and 23 stays "23".
        val numberStr = String.format("%02d", number)
        textView.text = numberStr
        textView.gravity = Gravity.CENTER
        // The ball background drawable is chosen per number by NumberBallUtil.getBallImage.
        textView.setBackgroundResource(NumberBallUtil.getBallImage(number))
        // Each ball is a fixed 30dp square, converted to pixels once for both width and height.
        val size = QMUIDisplayHelper.dpToPx(30)
        val layoutParams = ViewGroup.LayoutParams(size, size)
        floatLayout.addView(textView, layoutParams)
    }

    /**
     * 复制结果到粘贴板
     */
    private fun saveToClip() {
        // The clipboard and the dialog show the same string, built once by getClipText.
        val sysClip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val str = getClipText()
        //将字符串放入剪贴板
        val clipData = ClipData.newPlainText("Label", str)
        // Replaces whatever the clipboard held before; the label is just a fixed tag.
        sysClip.setPrimaryClip(clipData)
        // A new dialog replaces the field on every copy, so only the latest dialog is reachable
        // from onDestroy.
        dialog = AlertDialog.Builder(context)
                .setMessage(str)
                .setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
                .setCancelable(true)
                .create()
        // Tapping outside, pressing back, or pressing OK all close the dialog without further
        // effect.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    //弹窗展现剪切板的内容
    private fun getClipText(): String {
        // The local builder named result shadows the field; this.result below refers to the field.
        val result = StringBuilder()
        // Adds a header line, then each number followed by a full-width comma. The delete call
        // drops the final comma, so [1, 7, 13] becomes "结果已复制\n1，7，13". Unlike the balls, numbers
        // here are not zero-padded.
        result.append("结果已复制").append("\n")
        this.result.forEach {
            result.append(it.toString()).append("，")
        }
        // With an empty result this would remove the newline instead, but both callers check for
        // an empty result first.
        result.delete(result.length - 1, result.length)
        return result.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check is needed because dialog is lateinit and is only set after a
        // copy; otherwise an open result dialog is dismissed along with the fragment.
        if (this@FilterFragment::dialog.isInitialized) {
            dialog.dismiss()
        }
    }
}
