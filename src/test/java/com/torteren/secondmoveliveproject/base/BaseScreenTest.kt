/*
 * Checks behaviour every screen gets from the base activity, using MainActivity. It covers the
 * window security flag, status-bar padding, a reused loading dialog, permission requests that
 * explain themselves first, and the stored user. The activity is built lazily, so a test that
 * changes a static mode must build a fresh instance to see the effect.
 */
package com.torteren.secondmoveliveproject.base

import android.Manifest.permission.*
import android.app.Activity.RESULT_OK
import android.view.*
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.TextView
import com.spg.common.QyCommon
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.utils.getStatusBarHeight
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog

@RunWith(RobolectricTestRunner::class)
class BaseScreenTest {
    private val act by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Test
    fun secureUnlessCsSjModeAndPadded() {
        assertNotEquals(0, act.window.attributes.flags and FLAG_SECURE)
        val top = act.requireViewById<View>(R.id.root).paddingTop
        assertTrue(top > 0 && top == getStatusBarHeight(act))
        QyCommon.CS_SJ_MODE = true
        // A new test instance is needed because act is cached by lazy; the finally resets the
        // static mode for other tests.
        try { assertEquals(0, BaseScreenTest().act.window.attributes.flags and FLAG_SECURE) } finally { QyCommon.CS_SJ_MODE = false }
    }

    @Test
    fun loadingKeepsItsTitle() {
        act.showLoading("正在发布...")
        val loading = getLatestDialog()
        // The title must appear in exactly one view of the dialog; 1 is View.FIND_VIEWS_WITH_TEXT.
        val shown = { loading.isShowing && ArrayList<View>().also { loading.window!!.decorView.findViewsWithText(it, "正在发布", 1) }.size == 1 }
        assertTrue(shown())
        act.hideLoading()
        assertFalse(loading.isShowing)
        act.showLoading()
        // showLoading() without a title reuses the earlier dialog and keeps the earlier title.
        assertSame(loading, getLatestDialog())
        assertTrue(shown())
    }

    private fun denied(ask: () -> Boolean, perm: String, code: Int, title: String) {
        assertFalse(ask())
        val tip = getLatestDialog()
        assertTrue(tip.isShowing)
        assertEquals(title, tip.requireViewById<TextView>(R.id.tv_title).text)
        assertTrue(tip.requireViewById<TextView>(R.id.tv_content).text.startsWith("理由："))
        val req = shadowOf(act).lastRequestedPermission
        assertEquals(listOf(code, perm), listOf(req.requestCode, *req.requestedPermissions))
        // Answering, with RESULT_OK, the activity that the tip started for a result must dismiss
        // the tip.
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, RESULT_OK, null)
        assertFalse(tip.isShowing)
    }

    @Test
    fun permissionExplainsAndAsks() {
        denied(act::requestAudioPermission, RECORD_AUDIO, 110, "语音权限使用说明")
        denied(act::requestCameraPermission, CAMERA, 10, "获取相机权限")
        val last = getLatestDialog()
        shadowOf(act.application).grantPermissions(CAMERA)
        assertTrue(act.requestCameraPermission())
        // Once the permission is granted, the request returns true without opening another tip.
        assertSame(last, getLatestDialog())
    }

    @Test
    fun userinfoIsStoredUser() {
        assertNull(act.userinfo)
        act.getSharedPreferences("Activity_config", 0).edit().putString("userInfo", """{"data":{"id":5,"nickname":"Ann"}}""").commit()
        assertEquals(5 to "Ann", act.userinfo!!.run { id to nickname })
    }
}
