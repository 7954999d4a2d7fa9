/*
 * Throttles taps with one shared timestamp and reads a process's name from its kernel command
 * line.
 */
package com.torteren.secondmoveliveproject.utils

import android.os.SystemClock
import java.io.File
import java.io.IOException

object ActivityUiUtil {
    private var lastClick = 0L

    /** True when the last accepted click was at least a second ago; it then records this one. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A rejected tap leaves lastClick unchanged, so taps at 5000, 5600 and 6100 ms give true,
        // false, true.
        if (now - lastClick < 1000) return false
        lastClick = now
        return true
    }

    /** The name of process [pid] from /proc, or null when it can't be read. */
    @JvmStatic
    fun getProcessName(pid: Int): String? = try {
        // Trimming strips NUL padding and whitespace at both ends of the text.
        File("/proc/$pid/cmdline").readText().trim { it <= ' ' }
    } catch (e: IOException) {
        null
    }
}
