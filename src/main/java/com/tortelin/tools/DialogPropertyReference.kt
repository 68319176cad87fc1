/*
 * Exposes FilterFragment's dialog property as a mutable Kotlin property reference with no
 * arguments. get and set read and write the property on the bound receiver. getOwner, name and
 * getSignature describe it as a getter called getDialog that returns an AlertDialog.
 */
package com.tortelin.tools

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class DialogPropertyReference(receiver: FilterFragment) :
    MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        // receiver is the FilterFragment given to the constructor.
        return (receiver as FilterFragment).dialog
    }

    /**
     * A value that is not an AlertDialog throws ClassCastException (null: NullPointerException).
     */
    override fun set(value: Any?) {
        (receiver as FilterFragment).dialog = value as AlertDialog
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(FilterFragment::class.java)
    }

    override val name: String
        get() {
            return "dialog"
        }

    override fun getSignature(): String = "getDialog()Landroid/app/AlertDialog;"
}
