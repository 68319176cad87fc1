/*
 * Fragment that inflates a fixed layout and binds no views and loads no data.
 */
package com.tortelin.menu

import android.os.Bundle

import com.tortelin.R
import com.tortelin.base.BaseFragment

class EmptyFragment : BaseFragment() {

    override fun getLayoutRES(): Int {
        return R.layout.fragment_empty
    }

    override fun viewCreated(savedInstanceState: Bundle?) {

    }
}
