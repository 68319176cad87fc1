/*
 * Base screen that subclasses build on. onCreate sets a translucent window format and rescales the
 * display density so the screen width equals 360 dp. It then inflates the subclass layout, binds
 * views with ButterKnife and calls initView. Touch dispatch hides the soft keyboard when a press
 * lands outside the focused EditText, and onDestroy releases the binding and the subscriptions
 * added through addDisposable.
 */
package com.tortelin.base

import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.Unbinder
import com.tortelin.util.LogUtil
import com.tortelin.util.ToastShow
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    private var unbinder: Unbinder? = null
    /**
     * Collects subscriptions from addDisposable so they all stop when the screen is destroyed.
     */
    private val compositeDisposable = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Density is changed before super.onCreate and setContentView so the layout inflates with the
     * rescaled metrics, and binding follows setContentView so the views exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 透明度
        window.setFormat(PixelFormat.TRANSLUCENT)
        // 设置适点密度
        setCustomDensity()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRES())
        unbinder = ButterKnife.bind(this)
        initView(savedInstanceState)
    }

    /**
     * 获取布局
     *
     * @return id
     */
    protected abstract fun getLayoutRES(): Int

    /**
     * 初始化View
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化adapter
     */
    open fun initRecycleView() {}

    /**
     * 加载数据
     */
    open fun loadData() {}

    /**
     * 是否需要隐藏软键盘
     *
     * @return boolean
     */
    protected fun isNeedHide(): Boolean {
        return true
    }

    /**
     * 实时设置适点密度
     */
    private fun setCustomDensity() {
        val application = application
        val resources = application.resources
        val displayMetrics = resources.displayMetrics
        // Treats the screen as 360 dp wide: a 1080 px display gives density 3.0 and densityDpi
        // 480.
        val targetDensity = displayMetrics.widthPixels / 360f
        log("onCreate:displayDensity $targetDensity")
        val targetDensityDpi = (160 * targetDensity).toInt()
        log("onCreate:displayDensityDpi $targetDensityDpi")
        // Keeps the user's font scale: with scaledDensity 3.3 over density 3.0 (scale 1.1), a 720
        // px screen with target 2.0 gets 2.2.
        val targetScaleDensity = displayMetrics.scaledDensity / displayMetrics.density * targetDensity
  // Both the application's and this activity's metrics are overwritten so either context resolves
  // dp and sp the same way.
  displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetScaleDensity
        displayMetrics.densityDpi = targetDensityDpi
        val activityResources = this.resources
        val activityDisplayMetrics = activityResources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaleDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }

    /**
     * 关闭软键盘
     *
     * @param ev event
     * @return boolean
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, and the event always reaches super so the touched view
        // still gets it.
        if (isNeedHide()) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val view = currentFocus
                if (isShouldHideInput(view, ev)) {
                    val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // view is non-null here because isShouldHideInput returns false for null.
                    inputMethodManager.hideSoftInputFromWindow(view!!.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相比较，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     *
     * @param v     view
     * @param event event
     * @return boolean
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // True only for an EditText when the press is outside its box; strict comparisons make
        // edges count as outside, so with left 100 and width 200 a press at x 300 hides.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            val x = event.rawX
            val y = event.rawY
            return !(x > left && x < right && y > top && y < bottom)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        unbinder!!.unbind()
    }

    protected fun log(msg: String?) {
        LogUtil.d(this.javaClass.simpleName + "  ----  " + msg)
    }

    protected fun showToast(msg: String) {
        ToastShow.showToast(msg)
    }

}
