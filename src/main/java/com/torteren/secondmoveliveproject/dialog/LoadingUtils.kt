/*
 * Wraps one dialog with no title, built at construction. Show and dismiss reuse that same dialog,
 * and setTitle changes the text even while it is showing.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small dialog with a spinner above its title. */
class LoadingUtils(context: Context) {
    /**
     * The title view is kept in a field so setTitle can replace its text later.
     */
    private val title = TextView(context).apply { text = "加载中..." }
    private val dialog = Dialog(context).apply {
        // This is requested before setContentView, as window features require. All padding is in
        // pixels.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(title)
        })
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun showLoadingDialog() = dialog.show()

    fun dismissLoadingDialog() = dialog.dismiss()
}
