/*
 * One shared dialog click handler. It only dismisses the dialog, whatever button index arrives.
 */
package com.tortelin.tools

import android.content.DialogInterface

internal object SaveToClipListener : android.content.DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
