/*
 * Shows a screen that turns one or two birthdays into recommended two-digit numbers, with the mode
 * set by the integer "type" argument: modes 2 and 3 take two birthdays and mode 4 takes one.
 * Clicking a birthday field opens a date picker. Once the dates a mode needs are set, random turns
 * their digits into ten numbers in 1..49, and setTenBall or setFiveBall shows them. The numbers
 * and a per-mode flag are saved through BallUtils, so viewCreated can show them again and
 * showSelect refuses a second request while the flag is set. viewCreated must run first, because
 * it labels the screen and attaches the click listener.
 */
package com.tortelin.tools

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.util.BallUtils
import com.tortelin.util.StringUtil
import com.tortelin.util.ToastShow
import com.contrarywind.view.WheelView
import java.util.Calendar
import java.util.Date

/**
 * Acts as its own click listener for the two birthday fields. Every view lookup uses getView()!!,
 * so its methods only work while the fragment's view exists.
 */
class LuckyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Sends each birthday field's click to showSelect with that same field, which is the TextView
     * the picker callback later writes the chosen date into.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zhizun.center.R.id.tv_family_birth -> {
                showSelect(getView()!!.findViewById(R.id.tv_family_birth))
            }
            com.zhizun.center.R.id.tv_my_birth -> {
                showSelect(getView()!!.findViewById(R.id.tv_my_birth))
            }
        }
    }


    fun showSelect(view: TextView) {
        // The "type" argument is cast straight to Int; a missing argument or a value of another
        // type throws here rather than falling through the when.
        val type = arguments?.get("type") as Int
        when (type) {
            2 -> {
                if (BallUtils.getLoveFlag()) {
                    ToastShow.showToast("一期只能获取一次推荐哦~")
                    return
                }
            }
            3 -> {
                if (BallUtils.getFamilyFlag()) {
                    ToastShow.showToast("一期只能获取一次推荐哦~")
                    return
                }
            }
            4 -> {
                if (BallUtils.getBirthFlag()) {
                    ToastShow.showToast("一期只能获取一次推荐哦~")
                    return
                }
            }
        }
        val selectedDate = Calendar.getInstance()
        // A field that is empty or still shows the placeholder label leaves the picker on today;
        // otherwise the field's own yyyy-MM-dd text becomes the initial selection.
        if (!TextUtils.isEmpty(view.text.toString()) && view.text.toString() != "选择生日") {
            selectedDate.time = StringUtil.parse2Date(view.text.toString(), "yyyy-MM-dd")
        }
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so this lower bound is 1 February 1900, and the upper
        // bound endDate is the current moment.
        startDate.set(1900, 1, 1)
        val endDate = Calendar.getInstance()
        val pvTime: TimePickerView =
            TimePickerBuilder(context, OnTimeSelectListener { date, v ->
                val str = StringUtil.formatDate(date)
                (v as TextView).text = str
                // Both fields are read again after the new date is written, so the check below
                // sees the value just chosen together with whatever the other field already held.
                val first = getView()!!.findViewById<TextView>(R.id.tv_family_birth).text.toString()
                var second = getView()!!.findViewById<TextView>(R.id.tv_my_birth).text.toString()
                when (type) {
                    2 -> {
                        if (first == "选择生日" || second == "选择生日") return@OnTimeSelectListener
                    }
                    3 -> {
                        if (first == "选择生日" || second == "选择生日") return@OnTimeSelectListener
                    }
                    4 -> {
                        if (first == "选择生日") return@OnTimeSelectListener
                        // Mode 4 needs only the first birthday; if the second is still the
                        // placeholder it reuses the first, so random gets the same date twice.
                        if (second == "选择生日") second = first
                    }
                }
                val end = StringBuilder()
                // random always returns ten entries. Modes 2 and 3 show and store all ten, while
                // mode 4 shows and stores only the first five.
                val listNumber = random(first, second)
                when (type) {
                    2 -> {
                        getView()!!.findViewById<TextView>(R.id.tv_tips).text = "已为您和您的爱人推荐10个特码，祝您好运！"
                        getView()!!.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                        setTenBall(listNumber)
                        for (s in listNumber) {
                            end.append("$s,")
                        }
                        // Each number is followed by a comma, trailing one included, so "13,07,"
                        // later splits into ["13","07",""]; setTenBall and setFiveBall only read
                        // the leading indices.
                        BallUtils.putLoveNumber(end.toString())
                        BallUtils.putLoveFlag(true)
                    }
                    3 -> {
                        getView()!!.findViewById<TextView>(R.id.tv_tips).text = "已为您和您的家人推荐10个特码，祝您好运！"
                        getView()!!.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                        setTenBall(listNumber)
                        for (s in listNumber) {
                            end.append("$s,")
                        }
                        BallUtils.putFamilyNumber(end.toString())
                        BallUtils.putFamilyFlag(true)
                    }
                    4 -> {
                        setFiveBall(listNumber)
                        for (i in 0..4) {
                            end.append("${listNumber[i]},")
                        }
                        BallUtils.putBirthNumber(end.toString())
                        BallUtils.putBirthFlag(true)
                    }
                }

            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleBgColor(context!!.resources.getColor(R.color.red_D33031))
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDividerType(WheelView.DividerType.WRAP)
                .setLineSpacingMultiplier(2f)
                .build()
        // Passing the field to show makes the picker library hand that same view back as v in the
        // listener, which is why the callback can cast v to TextView.
        pvTime.show(view, true)
    }

    /**
     * Needs at least ten entries; it shows the ten-number row and hides the five-number row.
     */
    private fun setTenBall(list: List<String>) {
        getView()!!.findViewById<LinearLayout>(R.id.ll_common_number_root).visibility = View.VISIBLE
        getView()!!.findViewById<LinearLayout>(R.id.ll_mybirth_number_root).visibility = View.GONE
        getView()!!.findViewById<TextView>(R.id.tv_first).text = list[0]
        getView()!!.findViewById<TextView>(R.id.tv_second).text = list[1]
        getView()!!.findViewById<TextView>(R.id.tv_third).text = list[2]
        getView()!!.findViewById<TextView>(R.id.tv_fourth).text = list[3]
        getView()!!.findViewById<TextView>(R.id.tv_fifth).text = list[4]
        getView()!!.findViewById<TextView>(R.id.tv_sixth).text = list[5]
        getView()!!.findViewById<TextView>(R.id.tv_seventh).text = list[6]
        getView()!!.findViewById<TextView>(R.id.tv_eight).text = list[7]
        getView()!!.findViewById<TextView>(R.id.tv_nine).text = list[8]
        getView()!!.findViewById<TextView>(R.id.tv_ten).text = list[9]
    }

    /**
     * Needs at least five entries. It sets its own tips text, so any tips text a caller set just
     * before is replaced.
     */
    private fun setFiveBall(list: List<String>) {
        getView()!!.findViewById<TextView>(R.id.tv_tips).text = "已为您推荐5个特码，祝您好运！"
        getView()!!.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
        getView()!!.findViewById<LinearLayout>(R.id.ll_common_number_root).visibility = View.GONE
        getView()!!.findViewById<LinearLayout>(R.id.ll_mybirth_number_root).visibility = View.VISIBLE
        getView()!!.findViewById<TextView>(R.id.tv_first2).text = list[0]
        getView()!!.findViewById<TextView>(R.id.tv_second2).text = list[1]
        getView()!!.findViewById<TextView>(R.id.tv_third2).text = list[2]
        getView()!!.findViewById<TextView>(R.id.tv_fourth2).text = list[3]
        getView()!!.findViewById<TextView>(R.id.tv_fifth2).text = list[4]
    }

    /**
     * Derives ten numbers from the digits of the two given dates ("yyyy-MM-dd").
     */
    private fun random(firstDate: String, secondDate: String): ArrayList<String> {
        // Both dates are parsed as yyyy-MM-dd, so an unparsable field fails here.
        val calendar = Calendar.getInstance()
        calendar.time = StringUtil.parse2Date(firstDate, "yyyy-MM-dd")
        val year = calendar.get(Calendar.YEAR)
        // MONTH is zero-based, so January contributes 0 to the sums below.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)


        // Example: 2000-01-15 gives a = 2000*2.1206+0+15 = 4256.2, b = 0*2.1206+15 = 15, c =
        // 15*2.1206 = 31.809, truncated below to 4256, 15 and 31.
        val a = year * 2.1206 + month + day
        val b = month * 2.1206 + day
        val c = day * 2.1206
        val calendarSecond = Calendar.getInstance()
        calendarSecond.time = StringUtil.parse2Date(secondDate, "yyyy-MM-dd")
        val yearSecond = calendarSecond.get(Calendar.YEAR)
        val monthSecond = calendarSecond.get(Calendar.MONTH)
        val daySecond = calendarSecond.get(Calendar.DAY_OF_MONTH)
        val aSecond = yearSecond * 2.1206 + monthSecond + daySecond
        val bSecond = monthSecond * 2.1206 + daySecond
        val cSecond = daySecond * 2.1206

        val result = ArrayList<String>()
        // Concatenates the truncated parts of both dates. Each date adds at least six digits (a
        // four-digit year term plus at least one digit each for b and c), so the ten index pairs
        // below stay in bounds. With 2000-01-15 used twice, all = "4256153142561531".
        val all = "${a.toInt()}${b.toInt()}${c.toInt()}${aSecond.toInt()}${bSecond.toInt()}${cSecond.toInt()}"
        val aa = all.toCharArray()
        // The i-th number pairs the i-th digit from the front with the i-th from the back, then
        // scales and truncates. Example: "4"+"1" = 41, 41*5.1 = 209.1, so 209, and transform gives
        // "13".
        val c1 = "" + aa[0] + aa[aa.size - 1]
        val rsa = (c1.toInt() * 5.1).toInt().toString()
        val n1 = transform(rsa)
        val c2 = "" + aa[1] + aa[aa.size - 2]
        val rsb = (c2.toInt() * 5.2).toInt().toString()
        val n2 = transform(rsb)
        val c3 = "" + aa[2] + aa[aa.size - 3]
        val rsc = (c3.toInt() * 4.4).toInt().toString()
        val n3 = transform(rsc)
        val c4 = "" + aa[3] + aa[aa.size - 4]
        val rsd = (c4.toInt() * 4.9).toInt().toString()
        val n4 = transform(rsd)
        val c5 = "" + aa[4] + aa[aa.size - 5]
        val rse = (c5.toInt() * 3.5).toInt().toString()
        val n5 = transform(rse)
        val c6 = "" + aa[5] + aa[aa.size - 6]
        // The multiplier here is the integer 3, so the product is already an Int and needs no
        // truncation.
        val rsf = (c6.toInt() * 3).toString()
        val n6 = transform(rsf)
        val c7 = "" + aa[6] + aa[aa.size - 7]
        val rsh = (c7.toInt() * 2.3).toInt().toString()
        val n7 = transform(rsh)
        val c8 = "" + aa[7] + aa[aa.size - 8]
        val rsi = (c8.toInt() * 2.7).toInt().toString()
        val n8 = transform(rsi)
        val c9 = "" + aa[8] + aa[aa.size - 9]
        val rsj = (c9.toInt() * 1.3).toInt().toString()
        val n9 = transform(rsj)
        val c10 = "" + aa[9] + aa[aa.size - 10]
        val rsk = (c10.toInt() * 1.6).toInt().toString()
        val n10 = transform(rsk)

        // Logs only the first seven numbers.
        log("$n1-$n2-$n3-$n4-$n5-$n6-$n7-")
        result.add(n1)
        result.add(n2)
        result.add(n3)
        result.add(n4)
        result.add(n5)
        result.add(n6)
        result.add(n7)
        result.add(n8)
        result.add(n9)
        result.add(n10)
        return result
    }

    /**
     * Maps any integer string into 1..49 and pads it to two digits. Values 1..49 are kept, 50..97
     * drop 49, values of 0 or less become 1, and 98 and above drop 49 and are mapped again.
     * Example: 209 becomes 160, then 111, then 62, then 13, giving "13".
     */
    private fun transform(data: String): String {
        var temp: String
        if (data.toInt() in 50..97) {
            temp = data.toInt().minus(49).toString()
            temp = addString(temp.toInt())
        } else if (data.toInt() <= 0) {
            temp = "1"
            temp = addString(temp.toInt())
        } else if (data.toInt() >= 98) {
            temp = data.toInt().minus(49).toString()
            temp = transform(temp)
        } else {
            temp = data
            temp = addString(temp.toInt())
        }
        return temp
    }

    /**
     * Adds a leading zero only for 1..9, so 7 becomes "07"; any other value is returned as its
     * plain decimal text.
     */
    private fun addString(key: Int): String {
        if (1 > key || 9 < key) return key.toString()
        return "0$key"
    }

    override fun getLayoutRES(): Int {
        return R.layout.fragment_lucky
    }


    /**
     * Sets the title, the first field's label and the visible rows for the mode. If the mode's
     * flag is already set, it redraws the saved numbers from BallUtils without asking for dates.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {


        when (arguments?.get("type") as Int) {
            2 -> {
                getView()!!.findViewById<TextView>(R.id.tv_title).text = "送爱人一注幸运号"
                getView()!!.findViewById<TextView>(R.id.tv_family).text = "爱人生日："
                getView()!!.findViewById<LinearLayout>(R.id.ll_mybirthday_root).visibility =
                    View.VISIBLE
                if (BallUtils.getLoveFlag()) {
                    getView()!!.findViewById<TextView>(R.id.tv_tips).text = "已为您和您的爱人推荐10个特码，祝您好运！"
                    getView()!!.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                    // The saved string splits into at least ten numbers plus a trailing empty
                    // entry, which setTenBall ignores.
                    setTenBall(BallUtils.getLoveNumber().split(","))
                }
            }
            3 -> {
                getView()!!.findViewById<TextView>(R.id.tv_title).text = "送家人一注幸运号"
                getView()!!.findViewById<TextView>(R.id.tv_family).text = "家人生日："
                getView()!!.findViewById<LinearLayout>(R.id.ll_mybirthday_root).visibility =
                    View.VISIBLE
                if (BallUtils.getFamilyFlag()) {
                    getView()!!.findViewById<TextView>(R.id.tv_tips).text = "已为您和您的家人推荐10个特码，祝您好运！"
                    getView()!!.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                    setTenBall(BallUtils.getFamilyNumber().split(","))
                }
            }
            4 -> {
                getView()!!.findViewById<TextView>(R.id.tv_title).text = "送寿星一注幸运号"
                getView()!!.findViewById<TextView>(R.id.tv_family).text = "寿星生日："
                getView()!!.findViewById<LinearLayout>(R.id.ll_mybirthday_root).visibility =
                    View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.ll_common_number_root).visibility =
                    View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.ll_mybirth_number_root).visibility =
                    View.VISIBLE
                if (BallUtils.getBirthFlag()) {
                    // setFiveBall, called next, replaces this tips text with its own five-number
                    // message.
                    getView()!!.findViewById<TextView>(R.id.tv_tips).text = "已为您和您的家人推荐10个特码，祝您好运！"
                    getView()!!.findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                    setFiveBall(BallUtils.getBirthNumber().split(","))
                }
            }
        }

        // Registered last, after the mode setup, so clicks reach showSelect only once the labels
        // and rows are in place.
        getView()!!.findViewById<TextView>(R.id.tv_family_birth).setOnClickListener(this)

        getView()!!.findViewById<TextView>(R.id.tv_my_birth).setOnClickListener(this)

    }


}
