/*
 * Base dialog that builds itself in the constructor: it drops the title bar, inflates the subclass
 * layout, binds views with ButterKnife and runs initView then initListener. Rx subscriptions are
 * held in a lazily created CompositeDisposable that is cleared and discarded when the window
 * detaches, while dismiss releases the view binding.
 */
package com.tortelin.base

import android.app.Dialog
import android.content.Context
import android.view.Window
import butterknife.ButterKnife
import butterknife.Unbinder
import com.tortelin.R
import com.tortelin.util.LogUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseDialog(  protected var   mContext: Context) : Dialog(mContext, R.style.dialogStyle) {
    private val unbinder: Unbinder
    private var mCompositeDisposable: CompositeDisposable? = null


    /**
     * Runs during construction, so subclass overrides of layoutRes, initView and initListener
     * execute before the subclass's own property initializers.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
         setContentView(layoutRes())
        unbinder = ButterKnife.bind(this)
        initView()
        initListener()
    }


    override fun dismiss() {
        super.dismiss()
        unbinder.unbind()
    }



    fun addDisposabe(disposable: Disposable) {
        // Created on first use and again after onDetachedFromWindow has set it back to null.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(disposable)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.d("BaseDialog onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("BaseDialog onDetachedFromWindow")
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
            mCompositeDisposable = null
        }
    }

    /**
     * 获取布局
     */
    protected abstract fun layoutRes(): Int

    /**
     * 初始化view
     */
    protected abstract fun initView()

    /**
     * 初始化Listener
     */
    protected abstract fun initListener()

    /**
     * 加载数据
     */
    protected abstract fun loadData()


}
