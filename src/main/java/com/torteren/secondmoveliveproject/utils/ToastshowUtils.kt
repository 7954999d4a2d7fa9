/*
 * Shows short toasts from any thread, using the application context and the main handler so
 * callers need no activity.
 */
package com.torteren.secondmoveliveproject.utils

import android.os.Looper
import android.widget.Toast
import com.torteren.secondmoveliveproject.base.BaseAppLication

object ToastshowUtils {
    /** Shows a short toast; from a background thread it is posted to the main thread. */
    fun showToastSafe(msg: String) {
        val show = Runnable { Toast.makeText(BaseAppLication.getInstance(), msg, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else BaseAppLication.getMainHandler().post(show)
    }
}
