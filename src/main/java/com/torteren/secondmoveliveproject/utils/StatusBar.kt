/*
 * Measures the system status bar and colours it, taking the height from the framework's own
 * dimension resource.
 */
package com.torteren.secondmoveliveproject.utils

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat

/** The system status bar's height in pixels, 0 when the system has no such dimen. */
fun getStatusBarHeight(context: Context): Int {
    // getIdentifier returns 0 when the android package has no such dimen, which becomes a height
    // of 0.
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

object StatusBarUtils {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}
