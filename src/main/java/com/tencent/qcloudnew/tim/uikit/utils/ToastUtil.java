/*
 * Shows long toasts from any thread, using the application context.
 */
package com.tencent.qcloudnew.tim.uikit.utils;

import android.widget.Toast;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

public class ToastUtil {
    /** A long toast, posted to the main thread so any thread may call it. */
    public static void toastLongMessage(final String message) {
        // BackgroundTasks.initInstance must have run first. The toast is created inside the posted
        // task, so it is built on the main thread.
        BackgroundTasks.getInstance().runOnUiThread(
                () -> Toast.makeText(BaseAppLication.getAppContext(), message, Toast.LENGTH_LONG).show());
    }
}
