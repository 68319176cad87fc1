/*
 * Shows a fourteen-row statistics table filled from a server request whose only parameter is a
 * count, 100 by default. View setup collects the row layouts and wires the back button and the
 * count label, then onActivityCreated triggers loadData, which fetches with the current count.
 * Tapping the count opens a numeric input dialog, and a positive entry replaces count and
 * refetches. A successful response updates the count label and binds each returned string array
 * into its row, setting backgrounds from NumberBallUtil for numbers and text colours for wave
 * labels.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.entity.model.DataList
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.LogUtil
import com.tortelin.util.NumberBallUtil
import com.tortelin.util.ParseUtils
import com.tortelin.util.ToastShow
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class LiuHeStatisticsFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutRES(): Int = R.layout.frag_liuhe_statistics

    /**
     * Number sent to the server; it starts at 100 and changes only through the dialog's confirm
     * action, which accepts positive values only.
     */
    private var count: Int = 100
    private lateinit var tvCount: TextView
    /**
     * Row layouts in order, so index 0 is llt_1 and index 13 is llt_14; bindText maps response row
     * i to this index.
     */
    private lateinit var lltViews: List<LinearLayout>
    override fun viewCreated(savedInstanceState: Bundle?) {
        tvCount = requireView().findViewById(R.id.tv_count)
        lltViews = listOf(
            requireView().findViewById(R.id.llt_1),
            requireView().findViewById(R.id.llt_2),
            requireView().findViewById(R.id.llt_3),
            requireView().findViewById(R.id.llt_4),
            requireView().findViewById(R.id.llt_5),
            requireView().findViewById(R.id.llt_6),
            requireView().findViewById(R.id.llt_7),
            requireView().findViewById(R.id.llt_8),
            requireView().findViewById(R.id.llt_9),
            requireView().findViewById(R.id.llt_10),
            requireView().findViewById(R.id.llt_11),
            requireView().findViewById(R.id.llt_12),
            requireView().findViewById(R.id.llt_13),
            requireView().findViewById(R.id.llt_14)
        )
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // POP_BACK_STACK_INCLUSIVE pops the back-stack entry named TAG along with
                // everything above it.
                activity?.supportFragmentManager?.popBackStack(
                    TAG,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }

        })
        // Only the count label is routed to this fragment's onClick; the back button has its own
        // listener.
        tvCount.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_count -> {
                val builder = QMUIDialog.EditTextDialogBuilder(context)
                builder.setTitle("").setPlaceholder("请输入期数").setInputType(InputType.TYPE_CLASS_NUMBER).setDefaultText(
                    count.toString()
                )
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定", object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            val editText = builder.editText
                            val text = editText.text.toString()
                            val newText = text.trim()
                            // toIntOrNull gives null for non-numeric or out-of-Int-range text and
                            // the elvis turns that into 0, so "0", "abc" and an overflowing entry
                            // are all rejected while the dialog stays open; "50" passes.
                            if (!TextUtils.isEmpty(newText) && (newText.toIntOrNull() ?: 0) > 0) {
                                dialog!!.dismiss()
                                // The label is not touched here; it shows the new value only once
                                // a successful response arrives.
                                count = newText.toInt()
                                getData(count)
                            } else {
                                ToastShow.showToast("请填写正确的期数")
                            }
                        }
                    })
                    .create()
                    .show()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first fetch uses the default count of 100.
        loadData()
    }

    override fun loadData() {
        getData(count)
    }

    private fun getData(count: Int) {
        val params = HashMap<String,Any>()
        params["count"] = count
        val body = ParseUtils.createBody(params)
        // The body carries just the count entry, and the resulting subscription is registered
        // through addDisposabe.
        addDisposabe(RxHelper.createRequest().consultation(body)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<DataList<Array<String>>>>(context) {
                override fun _onNext(t: AResult<DataList<Array<String>>>?) {
                    if (t!!.isSuccess) {
                        val list = t.data.list!!
                        LogUtil.d(list.toString())
                        // Reads the fragment's field rather than getData's parameter; both callers
                        // pass that field, so the two agree.
                        tvCount.text = this@LiuHeStatisticsFragment.count.toString()
                        bindText(list)
                    }else{
                        ToastShow.showToast("加载出错")
                    }
                }

                override fun _onError(message: String?) {
                    ToastShow.showToast(message)
                }

            }))
    }

    private fun bindText(list: List<Array<String>>) {
        // Row i of the response goes to the lltViews position that indexOf finds, which for
        // distinct array instances is i; the list must hold at most 14 rows, or lltViews throws
        // IndexOutOfBoundsException.
        for (i in list.indices) {
            val item = list[i]
            val index = list.indexOf(item)
            val llt = lltViews[index]
            bindLLT(llt, item)
        }
    }

    /**
     * Fills the even-positioned TextViews of a row with the values of [item], one value per two children.
     */
    private fun bindLLT(llt: LinearLayout, item: Array<String>) {
        for (index in 0 until llt.childCount) {
            val childAt = llt.getChildAt(index)
            val i = llt.indexOfChild(childAt)
            // Only even children are filled: child 0 shows item[0], child 2 shows item[1], child 4
            // shows item[2]; odd children keep their layout content, and item needs one entry per
            // even child.
            if (i % 2 == 0) {
                val textView: TextView = childAt as TextView
                val s = item[i / 2]
                if (TextUtils.isDigitsOnly(s)) {
                    var value: String = s
                    // Strips one leading zero, so "07" becomes "7" while "0" is kept; "007"
                    // becomes "07", which toInt still reads as 7.
                    if (value != "0" && value.startsWith("0")) {
                        value = value.substring(1)
                    }
                    textView.text = value
                    textView.setBackgroundResource(NumberBallUtil.getBallImage(value.toInt()))
                } else {
                    textView.text = s
                    // Non-numeric text matching none of the three wave labels keeps its current
                    // text colour.
                    if ("红波" == s) {
                        textView.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                    } else if ("绿波" == s) {
                        textView.setTextColor(ContextCompat.getColor(context!!, R.color.green))
                    } else if ("蓝波" == s) {
                        textView.setTextColor(ContextCompat.getColor(context!!, R.color.blue))
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "liuHe"
    }
}
