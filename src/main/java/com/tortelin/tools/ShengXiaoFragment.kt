/*
 * Draws and reveals three zodiac tiles per period. Tapping the root layout picks three distinct
 * numbers from 1 to 12, flips the matching tiles from their empty image to their solid image, and
 * saves the numbers and a flag through BallUtils. When the view is created with the flag already
 * set, the saved numbers are read back and the same tiles are flipped again. forList maps each
 * number to a pair of ImageViews, and open runs the in and out animators on that pair. Each solid
 * ImageView's tag holds "true" or "false" and records whether that tile is already showing.
 */
package com.tortelin.tools

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.tortelin.base.BaseFragment
import com.tortelin.util.BallUtils
import com.zhizun.center.R

class ShengXiaoFragment : BaseFragment(), View.OnClickListener {
    private val randomList = ArrayList<Int>()
    private val openList = ArrayList<Int>()

    override fun getLayoutRES(): Int = com.tortelin.R.layout.fragemnt_shengxiao

    override fun viewCreated(savedInstanceState: Bundle?) {
        view!!.findViewById<LinearLayout>(com.tortelin.R.id.ll_shengxiao_root).setOnClickListener(this)

        // onClick sets this flag right after saving the numbers, so this branch reads back the
        // numbers stored by that draw.
        if(BallUtils.getCarFlag()){
            val carNumber=BallUtils.getCarNumber()
            val list=carNumber.split(",")
            val numbers=ArrayList<Int>()
            // The saved string ends with a comma, e.g. "3,7,11,", so split gives four parts ("3",
            // "7", "11", ""); only the first three are parsed.
            for(i in 0..2){
                numbers.add(list[i].toInt())
            }
            forList(numbers)

        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_shengxiao_root -> {

                // While the flag is set, a tap only shows the toast and nothing is redrawn.
                if (BallUtils.getCarFlag()) {
                    showToast("一期只能获取一次推荐哦~")
                    return
                }

                // pick three distinct zodiac numbers in 1..12
                while (randomList.size != 3) {
                    // Math.random() is in [0, 1), so x is in 1..12; e.g. 0.95 * 12 = 11.4
                    // truncates to 11, plus 1 gives 12.
                    val x = (Math.random() * 12.0).toInt() + 1
                    if (!randomList.contains(x)) {
                        randomList.add(x)
                    }
                }
                forList(randomList)
                // The numbers are joined with a trailing comma, so 3, 7, 11 becomes "3,7,11,", the
                // format viewCreated splits.
                var str = ""
                for (item in randomList) {
                    str += "$item,"
                }
                BallUtils.putCarNumber(str)
                BallUtils.putCarFlag(true)
            }
        }


    }

    /**
     * Maps each number 1..12 to its empty and solid ImageView pair and opens that tile; a value
     * outside 1..12 matches no branch and is skipped. Views are looked up through view!!, so this
     * only works while the fragment's view exists.
     */
    private fun forList(list: List<Int>) {
        for (i in list) {
            when (i) {
                1 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_shu_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_shu)
                    )
                }
                2 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_niu_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_niu)
                    )

                }
                3 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_hu_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_hu)
                    )
                }
                4 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_tu_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_tu)
                    )
                }
                5 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_long_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_long)
                    )
                }
                6 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_she_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_she)
                    )
                }
                7 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_ma_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_ma)
                    )
                }
                8 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_yang_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_yang)
                    )
                }
                9 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_hou_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_hou)
                    )
                }
                10 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_ji_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_ji)
                    )
                }
                11 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_gou_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_gou)
                    )
                }
                12 -> {
                    open(
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_zhu_kong),
                        view!!.findViewById<ImageView>(com.tortelin.R.id.iv_zhu)
                    )
                }
            }
        }
    }

    /**
     * The solid view's tag must be a String, and it reads as true only for "true" in any letter
     * case. Fresh animator sets are inflated on each call: anima_out hides the empty image while
     * anima_in shows the solid one, and both start together. The tag then becomes "true", so a
     * second call for the same tile does nothing.
     */
    private fun open(empty: ImageView, solid: ImageView) {
        val isOfSolid = (solid.tag as String).toBoolean()
        val anima_open =
            AnimatorInflater.loadAnimator(context, com.tortelin.R.animator.anima_in) as AnimatorSet
        val anima_close =
            AnimatorInflater.loadAnimator(context, com.tortelin.R.animator.anima_out) as AnimatorSet
        if (!isOfSolid) {
            anima_close.setTarget(empty)
            anima_open.setTarget(solid)
            anima_close.start()
            anima_open.start()
            solid.tag = (!isOfSolid).toString()
        }
    }

    /**
     * Mirrors open: when the tag reads "true", the solid image is animated out and the empty image
     * in, and the tag is set to "false".
     */
    private fun close(empty: ImageView, solid: ImageView) {
        val isOfSolid = (solid.tag as String).toBoolean()
        val anima_open =
            AnimatorInflater.loadAnimator(context, com.tortelin.R.animator.anima_in) as AnimatorSet
        val anima_close =
            AnimatorInflater.loadAnimator(context, com.tortelin.R.animator.anima_out) as AnimatorSet
        if (isOfSolid) {
            anima_close.setTarget(solid)
            anima_open.setTarget(empty)
            anima_close.start()
            anima_open.start()
            solid.tag = (!isOfSolid).toString()
        }
    }

}
