/*
 * Builds a full-width dialog with no title around a given view and shows it immediately.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/** Full-width dialogs pinned to the top or bottom of the screen, shown as soon as they are built. */
object DialogUtils {
    fun showTopDialog(view: View, cancelable: Boolean): Dialog =
        show(view, Gravity.TOP).apply { setCanceledOnTouchOutside(cancelable); setCancelable(cancelable) }

    fun showBottomDialog(view: View): Dialog = show(view, Gravity.BOTTOM)

    private fun show(view: View, gravity: Int) = Dialog(view.context).apply {
        // This must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        // A transparent window background lets the view's own background define how the dialog
        // looks.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.setGravity(gravity)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        show()
    }
}
