/*
 * Runs a form for composing a post. Tapped text views act as toggle chips, and two rows of number
 * fields supply further values. Each chip stores its on/off state as a boolean in its view tag.
 * onClick reads that tag, adds or removes the chip's value in one of the selection lists, and then
 * calls isSelect, which restyles the chip and flips the tag. On submit, details() checks that a
 * title and content were entered and rebuilds the two number lists from their fields. It then
 * joins every list into a comma-separated string and sends everything in a single DetailsBody
 * request.
 */
package com.tortelin.menu

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tortelin.base.BaseFragment
import com.tortelin.data.ConfigManager
import com.tortelin.entity.menu.DetailsBody
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.UserLoginUtils
import com.zhizun.center.R

/**
 * Tapped chips and the submit button all report to this one listener. The lists below are the only
 * record of what is selected, so they must stay in step with the chip tags.
 */
class PostInvitationFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the characters chosen with the five tv_post_jin…tv_post_tu chips, in tap order. It is
     * joined into one string only when the form is submitted.
     */
    private val predict_element = arrayListOf<String>() // 属性元素
    /**
     * Filled by the twelve tv_post_shu…tv_post_zhu chips, with each chip owning one character. The
     * tag check in onClick keeps a value from being added twice.
     */
    private val predict_attribute = arrayListOf<String>() //生肖属性
    /**
     * Never edited by clicks. details() clears it and refills it from predictViews on every
     * submit.
     */
    private val predict = arrayListOf<String>() //择主数字
    /**
     * Rebuilt the same way as predict, but from predict_not_correctViews.
     */
    private val predict_not_correct = arrayListOf<String>() //不准择主保护
    /**
     * Holds "0" (tv_post_jiaqin) or "1" (tv_post_yeshou), never both, because selecting one chip
     * removes the other's value and unselects it.
     */
    private val predict_type = arrayListOf<String>()
    /**
     * Holds "1" (tv_post_da) or "2" (tv_post_xiao); like predict_type, at most one value at a
     * time.
     */
    private val predict_max_min = arrayListOf<String>()
    /**
     * Holds "1" (tv_post_single) or "2" (tv_post_double); selecting one chip clears the other.
     */
    private val predict_single_double = arrayListOf<String>()
    /**
     * Any mix of "1", "2" and "3" from the three colour chips. details() sends "0" when nothing is
     * chosen.
     */
    private val predict_color = arrayListOf<String>()

    /**
     * Ten fields, ed_post_t1 to ed_post_t10, filled in viewCreated. Their list order is the order
     * of the numbers in the joined string.
     */
    private val predictViews = arrayListOf<EditText>() //择主数字
    /**
     * Filled in viewCreated with nine ed_post_ng* fields, which are read in list order on submit.
     */
    private val predict_not_correctViews = arrayListOf<EditText>() //不准择主

    /**
     * Replaced by a non-empty "title" argument in onActivityCreated. It is read only when
     * submitting, as the key passed to ConfigManager's getId.
     */
    private var title = "心水推荐" // 标题
    /**
     * Each chip branch follows the same order: look up the view, decide from its current tag
     * whether to remove or add the value, then call isSelect. isSelect reads the same pre-click
     * tag before flipping it, so the list change must come first.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> activity?.onBackPressed()
            //总属性
            R.id.tv_post_shu -> {

                // Fetched again on every click rather than cached, so the branch always sees the
                // view's current tag.
                val tv_post_shu = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_shu)

                // A tag of true means the chip was selected before this tap. A missing tag, or any
                // tag whose text is not "true", counts as unselected.
                if (tv_post_shu.tag.toString().toBoolean()) {
                    // Guards the removal; the list and tag normally agree, so the value should be
                    // present here.
                    if (predict_attribute.contains("鼠")) {
                        predict_attribute.remove("鼠")
                    }

                } else {
                    // Reached only when the tag says unselected. This keeps each character at most
                    // once while tag and list stay in sync.
                    predict_attribute.add("鼠")
                }
                // Restyles the chip and flips its tag to match the list change just made.
                isSelect(tv_post_shu)
            }
            // Same toggle pattern as the previous branch, for the value "牛".
            R.id.tv_post_niu -> {
                val tv_post_niu = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_niu)
                if (tv_post_niu.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("牛")) {
                        predict_attribute.remove("牛")
                    }
                } else {
                    predict_attribute.add("牛")
                }
                isSelect(tv_post_niu)
            }
            // Same toggle pattern for "虎"; the branches from here through tv_post_zhu differ only
            // in view and character.
            R.id.tv_post_hu -> {
                val tv_post_hu = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_hu)

                if (tv_post_hu.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("虎")) {
                        predict_attribute.remove("虎")
                    }
                } else {
                    predict_attribute.add("虎")
                }
                isSelect(tv_post_hu)
            }
            R.id.tv_post_tuzi -> {
                val tv_post_tuzi = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_tuzi)

                if (tv_post_tuzi.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("兔")) {
                        predict_attribute.remove("兔")
                    }
                } else {
                    predict_attribute.add("兔")
                }
                isSelect(tv_post_tuzi)
            }
            R.id.tv_post_long -> {
                val tv_post_long = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_long)

                if (tv_post_long.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("龙")) {
                        predict_attribute.remove("龙")
                    }
                } else {
                    predict_attribute.add("龙")
                }
                isSelect(tv_post_long)
            }
            R.id.tv_post_she -> {
                val tv_post_she = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_she)

                if (tv_post_she.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("蛇")) {
                        predict_attribute.remove("蛇")
                    }
                } else {
                    predict_attribute.add("蛇")
                }
                isSelect(tv_post_she)
            }
            R.id.tv_post_ma -> {
                val tv_post_ma = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_ma)

                if (tv_post_ma.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("马")) {
                        predict_attribute.remove("马")
                    }
                } else {
                    predict_attribute.add("马")
                }
                isSelect(tv_post_ma)
            }
            R.id.tv_post_yang -> {
                val tv_post_yang = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_yang)

                if (tv_post_yang.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("羊")) {
                        predict_attribute.remove("羊")
                    }
                } else {
                    predict_attribute.add("羊")
                }
                isSelect(tv_post_yang)
            }
            R.id.tv_post_hou -> {
                val tv_post_hou = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_hou)

                if (tv_post_hou.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("猴")) {
                        predict_attribute.remove("猴")
                    }
                } else {
                    predict_attribute.add("猴")
                }
                isSelect(tv_post_hou)
            }
            R.id.tv_post_ji -> {
                val tv_post_ji = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_ji)

                if (tv_post_ji.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("鸡")) {
                        predict_attribute.remove("鸡")
                    }
                } else {
                    predict_attribute.add("鸡")
                }
                isSelect(tv_post_ji)
            }
            R.id.tv_post_gou -> {
                val tv_post_gou = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_gou)


                if (tv_post_gou.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("狗")) {
                        predict_attribute.remove("狗")
                    }
                } else {
                    predict_attribute.add("狗")
                }
                isSelect(tv_post_gou)
            }
            // Last of the twelve predict_attribute chips.
            R.id.tv_post_zhu -> {
                val tv_post_zhu = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_zhu)


                if (tv_post_zhu.tag.toString().toBoolean()) {
                    if (predict_attribute.contains("猪")) {
                        predict_attribute.remove("猪")
                    }
                } else {
                    predict_attribute.add("猪")
                }
                isSelect(tv_post_zhu)
            }

            //生肖属性
            R.id.tv_post_jiaqin -> {
                // tv_post_jiaqin and tv_post_yeshou form an exclusive pair over predict_type.
                val tv_post_jiaqin = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_jiaqin)

                if (tv_post_jiaqin.tag.toString().toBoolean()) {
                    if (predict_type.contains("0")) {
                        predict_type.remove("0")
                    }
                } else {
                    // Selecting this chip adds "0" and then drops the partner's "1". For example,
                    // ["1"] becomes ["1","0"] and then ["0"].
                    predict_type.add("0")
                    if (predict_type.contains("1")) {
                        predict_type.remove("1")
                    }

                    // The partner chip is looked up only when this chip is being turned on,
                    // because turning a chip off never touches its partner.
                    val tv_post_yeshou = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_yeshou)

                    // The partner is restyled only if it is currently selected. Calling isSelect
                    // on an unselected partner would flip it to selected without adding its value
                    // to the list.
                    if (tv_post_yeshou.tag.toString().toBoolean()) {

                        isSelect(tv_post_yeshou)
                    }

                }

                // Runs in both branches, so this chip's look and tag always follow the tap.
                isSelect(tv_post_jiaqin)
            }
            R.id.tv_post_yeshou -> {
                // Mirror of the tv_post_jiaqin branch, with "1" and "0" swapped.
                val tv_post_yeshou = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_yeshou)
                if (tv_post_yeshou.tag.toString().toBoolean()) {
                    if (predict_type.contains("1")) {
                        predict_type.remove("1")
                    }
                } else {
                    // After this add and the removal below, predict_type holds only "1".
                    predict_type.add("1")

                    if (predict_type.contains("0")) {
                        predict_type.remove("0")
                    }

                    val tv_post_jiaqin = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_jiaqin)
                    if (tv_post_jiaqin.tag.toString().toBoolean()) {

                        // Turns the partner off so that at most one of the two chips shows as
                        // selected.
                        isSelect(tv_post_jiaqin)
                    }

                }

                isSelect(tv_post_yeshou)
            }

            //元素
            R.id.tv_post_jin -> {
                // The five element chips toggle independently. Any number of them may be chosen.
                val tv_post_jin = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_jin)
                if (tv_post_jin.tag.toString().toBoolean()) {
                    if (predict_element.contains("金")) {
                        predict_element.remove("金")
                    }
                } else {
                    predict_element.add("金")
                }
                isSelect(tv_post_jin)
            }
            R.id.tv_post_mu -> {
                val tv_post_mu = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_mu)
                if (tv_post_mu.tag.toString().toBoolean()) {
                    if (predict_element.contains("木")) {
                        predict_element.remove("木")
                    }
                } else {
                    predict_element.add("木")
                }
                isSelect(tv_post_mu)
            }
            R.id.tv_post_shui -> {
                val tv_post_shui = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_shui)
                if (tv_post_shui.tag.toString().toBoolean()) {
                    if (predict_element.contains("水")) {
                        predict_element.remove("水")
                    }
                } else {
                    predict_element.add("水")
                }
                isSelect(tv_post_shui)
            }
            R.id.tv_post_huo -> {
                val tv_post_huo = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_huo)
                if (tv_post_huo.tag.toString().toBoolean()) {
                    if (predict_element.contains("火")) {
                        predict_element.remove("火")
                    }
                } else {
                    predict_element.add("火")
                }
                isSelect(tv_post_huo)
            }
            R.id.tv_post_tu -> {
                val tv_post_tu = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_tu)
                if (tv_post_tu.tag.toString().toBoolean()) {
                    if (predict_element.contains("土")) {
                        predict_element.remove("土")
                    }
                } else {
                    predict_element.add("土")
                }

                isSelect(tv_post_tu)
            }

            R.id.tv_post_red -> {
                // The three colour chips are independent as well, storing "1", "2" and "3" in
                // predict_color.
                val tv_post_red = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_red)
                if (tv_post_red.tag.toString().toBoolean()) {
                    if (predict_color.contains("1")) {
                        predict_color.remove("1")
                    }
                } else {
                    predict_color.add("1")
                }
                isSelect(tv_post_red)
            }
            R.id.tv_post_green -> {
                val tv_post_green = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_green)
                if (tv_post_green.tag.toString().toBoolean()) {
                    if (predict_color.contains("2")) {
                        predict_color.remove("2")
                    }
                } else {
                    predict_color.add("2")
                }
                isSelect(tv_post_green)
            }
            R.id.tv_post_blue -> {
                val tv_post_blue = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_blue)
                if (tv_post_blue.tag.toString().toBoolean()) {
                    if (predict_color.contains("3")) {
                        predict_color.remove("3")
                    }
                } else {
                    predict_color.add("3")
                }
                isSelect(tv_post_blue)
            }
            // Submitting needs a logged-in user. details() runs only when notNeedLogin returns
            // true, and otherwise the tap does nothing further here.
            R.id.tv_post_invitation -> {

                if (UserLoginUtils.notNeedLogin(context!!)) {
                    details()
                }

            }

            R.id.tv_post_single -> {
                // tv_post_single and tv_post_double are another exclusive pair, over
                // predict_single_double.
                val tv_post_single = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_single)
                if (tv_post_single.tag.toString().toBoolean()) {
                    if (predict_single_double.contains("1")) {
                        predict_single_double.remove("1")
                    }
                } else {
                    // Adds "1" first, then removes any "2", so the list ends with only "1".
                    predict_single_double.add("1")
                    if (predict_single_double.contains("2")) {
                        predict_single_double.remove("2")
                    }

                    val tv_post_double = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_double)

                    // Unselects the partner only when its tag says selected, which keeps the
                    // partner's tag and look consistent.
                    if (tv_post_double.tag.toString().toBoolean()) {

                        isSelect(tv_post_double)
                    }


                }

                isSelect(tv_post_single)

            }
            R.id.tv_post_double -> {
                // Mirror of the tv_post_single branch.
                val tv_post_double = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_double)
                if (tv_post_double.tag.toString().toBoolean()) {
                    if (predict_single_double.contains("2")) {
                        predict_single_double.remove("2")
                    }
                } else {
                    predict_single_double.add("2")
                    if (predict_single_double.contains("1")) {
                        predict_single_double.remove("1")
                    }

                    val tv_post_single = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_single)
                    if (tv_post_single.tag.toString().toBoolean()) {

                        // Clears the partner chip's selection after its value was removed above.
                        isSelect(tv_post_single)
                    }


                }

                isSelect(tv_post_double)

            }

            R.id.tv_post_da -> {
                // tv_post_da and tv_post_xiao form the last exclusive pair, over predict_max_min.
                val tv_post_da = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_da)
                if (tv_post_da.tag.toString().toBoolean()) {
                    if (predict_max_min.contains("1")) {
                        predict_max_min.remove("1")
                    }
                } else {
                    // Adding before removing leaves the list as exactly ["1"], whatever the
                    // partner held.
                    predict_max_min.add("1")
                    if (predict_max_min.contains("2")) {
                        predict_max_min.remove("2")
                    }

                    val tv_post_xiao = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_xiao)

                    if (tv_post_xiao.tag.toString().toBoolean()) {

                        // The partner is restyled only if its tag is true, so it is never switched
                        // on by mistake.
                        isSelect(tv_post_xiao)
                    }

                }

                isSelect(tv_post_da)


            }
            R.id.tv_post_xiao -> {
                // Mirror of tv_post_da with "2" and "1" swapped.
                val tv_post_xiao = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_xiao)
                if (tv_post_xiao.tag.toString().toBoolean()) {
                    if (predict_max_min.contains("2")) {
                        predict_max_min.remove("2")
                    }
                } else {
                    predict_max_min.add("2")
                    if (predict_max_min.contains("1")) {
                        predict_max_min.remove("1")
                    }

                    val tv_post_da = requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_da)

                    if (tv_post_da.tag.toString().toBoolean()) {


                        // Turns tv_post_da off after its "1" was removed.
                        isSelect(tv_post_da)
                    }
                }

                isSelect(tv_post_xiao)
            }

        }
    }

    // Joins the entries with commas
    private fun getString(list: MutableList<String>): String {

        // Builds the text by appending each entry followed by a comma. For example,
        // ["3","17","25"] gives "3,17,25,".
        var joined = ""

        if (list.size > 0) {
            list.forEach {
                joined = "$joined$it,"
            }
            // Cuts off the trailing comma by keeping everything before lastIndex, so "3,17,25,"
            // becomes "3,17,25". An empty list skips this and returns "".
            joined = joined.substring(0, joined.lastIndex)
        }

        return joined
    }

    /**
     * Builds the post from the two text fields, the number fields and the selection lists and
     * sends it in one request.
     */
    private fun details() {
        // Both texts are read only at submit time, not while the user types.
        val postTitle = requireView().findViewById<EditText>(com.tortelin.R.id.ed_post_title).text.toString()
        val postContent = requireView().findViewById<EditText>(com.tortelin.R.id.ed_post_content).text.toString()

        // An empty title or empty content stops the submit with a toast. No list is touched and no
        // request is sent.
        if (TextUtils.isEmpty(postTitle) || TextUtils.isEmpty(postContent)) {
            showToast("请输入标题或内容")
            return
        }

        // Cleared first so that repeated submits do not pile up numbers from earlier attempts.
        predict.clear()
        // Empty fields are skipped, and the others keep their field order. If only t1="5" and
        // t3="12" are filled, predict becomes ["5","12"] and is sent as "5,12".
        predictViews.filter { it.text.isNotEmpty() }.mapTo(predict) { it.text.toString() }
        predict_not_correct.clear()
        // Same rebuild for the second row of fields; the text is taken as typed, with no number
        // check.
        predict_not_correctViews.filter { it.text.isNotEmpty() }.mapTo(predict_not_correct) { it.text.toString() }
        val predictString = getString(predict)
        // Because of the exclusive pairs, predict_type and the two strings below are each "", "0",
        // "1" or "2".
        val predict_typeString = getString(predict_type)
        val predict_attributeString = getString(predict_attribute)
        val predict_elementString = getString(predict_element)
        val predict_not_correctString = getString(predict_not_correct)
        val predict_max_minString = getString(predict_max_min)
        val predict_single_doubleString =getString(predict_single_double)
        // Colour is the only list given a default. An empty selection is sent as "0", while every
        // other empty list is sent as "".
        val predict_colorString = if (predict_color.size > 0) getString(predict_color) else "0"

        log(predictString)
        log(predict_attributeString)
        log(predict_elementString)
        // The same getId(title) call is made again for the request body below.
        log(ConfigManager.getInstance().getId(title).toString())
        // The request is wrapped in addDisposabe, which receives the observer returned by
        // subscribeWith. It is run through RxThreadTransform before subscribing.
        addDisposabe(
                RxHelper.createRequest().details(DetailsBody(
                        predictString, //心水数
                        predict_typeString,  //家禽/野兽
                        ConfigManager.getInstance().getId(title),  //内容分类
                        postContent,  //内容
                        postTitle,  //标题
                        predict_elementString, //属性
                        predict_attributeString, //生肖属性
                        "",
                        0,
                        0,
                        predict_not_correctString, //不准保护数字
                        predict_colorString, //波段
                        predict_max_minString, //大小
                        predict_single_doubleString  //单双
                )
                ).compose(RxThreadTransform.threadTransform())
                        .subscribeWith(object : RxObserver<AResult<String>>() {
                            override fun _onNext(t: AResult<String>?) {
                                if (t != null) {
                                    // On success the user is told the post awaits review, and the
                                    // fragment is left via the back action.
                                    if (t.isSuccess)
                                    {
                                        showToast("发布成功，请等待内容审核发布")
                                        activity?.onBackPressed()
                                    }else{
                                        // On a failed result, the status code is passed to
                                        // clearUser and then to showLogin, and the form stays
                                        // open.
                                        UserLoginUtils.clearUser(t.status)
                                        UserLoginUtils.showLogin(t.status, context!!)

                                    }
                                }
                            }

                            override fun _onError(message: String?) {
                            }
                        }
                        )
        )
    }

    /**
     * Left empty; this screen has nothing for this hook to set up.
     */
    override fun initRecyclerView() {

    }

    /**
     * Applies the optional "title" argument, which later picks the category id sent on submit.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            val argTitle = arguments!!.getString("title")
            // A null or empty argument keeps the default title.
            if (!TextUtils.isEmpty(argTitle))
                title = argTitle!!
        }

    }

    /**
     * Wires every chip, the back icon and the submit button to onClick. It then fills the two
     * field lists that details() reads.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(com.tortelin.R.id.iv_back).setOnClickListener(this)

        // The twelve chips that feed predict_attribute.
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_shu).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_niu).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_hu).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_tuzi).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_long).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_she).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_ma).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_yang).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_hou).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_ji).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_gou).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_zhu).setOnClickListener(this)


        // The exclusive pair that feeds predict_type.
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_jiaqin).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_yeshou).setOnClickListener(this)

        // The five chips that feed predict_element.
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_jin).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_mu).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_shui).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_huo).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_tu).setOnClickListener(this)

        // The submit button, which leads to the login check and then details().
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_invitation).setOnClickListener(this)

        // The colour chips that feed predict_color.
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_red).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_green).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_blue).setOnClickListener(this)

        // The exclusive pair that feeds predict_single_double.
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_single).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_double).setOnClickListener(this)

        // The exclusive pair that feeds predict_max_min.
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_da).setOnClickListener(this)
        requireView().findViewById<TextView>(com.tortelin.R.id.tv_post_xiao).setOnClickListener(this)

        // The order of these adds sets the order of numbers in the predict string.
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t1))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t2))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t3))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t4))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t5))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t6))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t7))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t8))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t9))
        predictViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_t10))

        // These nine fields are read in this order into predict_not_correct.
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng1))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng2))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng3))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng4))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng5))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng6))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng7))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng8))
        predict_not_correctViews.add(requireView().findViewById(com.tortelin.R.id.ed_post_ng10))

    }

    /**
     * The layout that holds every view looked up in this class.
     */
    override fun getLayoutRES(): Int {
        return com.tortelin.R.layout.fragment_post_invitation
    }

    /**
     * Left empty, like initRecyclerView.
     */
    override fun initRefreshLayout() {
    }

    // Switches the look of the view by its boolean tag, then flips the tag
    private fun isSelect(view: TextView) {
        // The tag is read once, before any change, so the style and the flip both use the
        // pre-click state.
        val selectedTag = view.tag

        // A true tag means the chip is being turned off. It gets red_D33031 text on
        // post_red_shape_normal, while the else branch gives white text on post_red_shape_select
        // for a chip being turned on.
        if (selectedTag.toString().toBoolean()) {
            view.setTextColor(context!!.resources.getColor(com.tortelin.R.color.red_D33031))
            view.setBackgroundResource(com.tortelin.R.drawable.post_red_shape_normal)
        } else {
            view.setTextColor(context!!.resources.getColor(com.tortelin.R.color.white))
            view.setBackgroundResource(com.tortelin.R.drawable.post_red_shape_select)
        }
        // Stores a real Boolean, so later toString().toBoolean() checks read "true" or "false". A
        // tag that was missing or not "true" becomes true after the first tap.
        view.tag = !(selectedTag.toString().toBoolean())
    }

}
