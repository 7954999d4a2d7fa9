/*
 * A singleton, set once at start-up, that forwards runnables to a Handler on the main looper.
 */
package com.tencent.qcloudnew.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;

/** Holds the main-thread handler; initInstance() runs in Application.onCreate. */
public class BackgroundTasks {
    private static BackgroundTasks instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void initInstance() {
        // Replaces any earlier instance. Until this has run, getInstance returns null, so callers
        // such as ToastUtil depend on it.
        instance = new BackgroundTasks();
    }

    public static BackgroundTasks getInstance() {
        return instance;
    }

    public void runOnUiThread(Runnable runnable) {
        // The runnable is always queued rather than run inline, even when the caller is already on
        // the main thread.
        handler.post(runnable);
    }
}
