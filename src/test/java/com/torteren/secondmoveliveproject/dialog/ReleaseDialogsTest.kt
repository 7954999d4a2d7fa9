/*
 * Exercises the two release dialogs, opened from MainActivity's sm buttons, against the stub
 * server, which records the last release it received. Each test opens a dialog, waits until its
 * circle row is visible, fills it in and saves. It then reads the stub to check the parameters
 * that were sent. Image and voice posts go through OssUtils first, and their uploaded URLs are
 * read back. Network answers come on other threads, so await alternates idling the main looper
 * with short sleeps.
 */
package com.torteren.secondmoveliveproject.dialog

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.MainActivity
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.TestServer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReleaseDialogsTest {
    companion object { var hour = 0L } // click throttles outlive the clock, which restarts per test

    private val sm1 = R.id.btn_sm_release
    private val both = listOf(sm1, R.id.btn_sm2_release)
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var act: MainActivity

    @Before
    fun setUp() {
        TestServer.ensureStarted()
        // The stub keeps its OSS failure switch across tests, so each test turns it off first.
        TestServer.fetch("/stub/oss-fail", "false")
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.getSharedPreferences("Activity_config", 0).edit().putString("token", "tk1").commit()
    }

    private fun await(cond: () -> Boolean) {
        // 500 rounds of 20 ms give roughly ten seconds before failing.
        repeat(500) { looper.idle(); if (cond()) return else Thread.sleep(20) }
        fail("timed out")
    }

    private fun <T : View> Dialog.v(id: Int): T = findViewById<T>(id)!!
    private fun Dialog.text(id: Int) = v<TextView>(id).text.toString()
    private fun Dialog.click(id: Int) = v<View>(id).performClick()

    private fun save(d: Dialog, msg: String) {
        d.v<EditText>(R.id.et_content).setText(msg)
        // Advances to the next whole hour of elapsed time, which is above every earlier save in
        // this JVM since hour only grows; the third save, for example, lands at 10,800,000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(++hour * 3_600_000 - SystemClock.elapsedRealtime()))
        d.click(R.id.tv_save)
    }

    private fun open(button: Int): Dialog {
        act.findViewById<View>(button)!!.performClick()
        // The circle row becoming visible is taken as the dialog having finished loading.
        return ShadowDialog.getLatestDialog().also { d -> await { d.v<View>(R.id.ll_circle).visibility == View.VISIBLE } }
    }

    private fun post(d: Dialog, msg: String): JSONObject {
        save(d, msg)
        await { !d.isShowing }
        // Matching the message ties the stub's last release to this save.
        return JSONObject(TestServer.fetch("/stub/last-release")).also { assertEquals(msg, it.getString("message")) }
    }

    private fun record(d: Dialog) {
        d.click(R.id.iv_voice)
        looper.idle()
        // The record control is the first child of the fragment's root; two taps 3 seconds apart
        // make a 3-second clip.
        val rec = (act.supportFragmentManager.findFragmentByTag("RecordAudioDialogFragment")!!.view as ViewGroup).getChildAt(0)
        rec.performClick()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        rec.performClick()
        looper.idle()
        assertEquals("3s", d.text(R.id.tv_duration))
    }

    @Test
    fun textPostSendsParamsAndCloses() {
        for (btn in both) {
            val d = open(btn)
            d.click(R.id.ll_sync)
            assertEquals(R.drawable.ic_sm_release_out_sync, shadowOf(d.v<ImageView>(R.id.iv_sync).drawable).createdFromResId)
            val p = post(d, "text $btn")
            // With no picture or voice, the post sends an empty image and type 0, and it sends no
            // lon when no circle is chosen.
            assertEquals(listOf("", "0", "0", "tk1"), listOf("image", "type", "state", "token").map { p.getString(it) })
            assertTrue(p.has("timeStamp") && !p.has("lon"))
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(3, act.getSharedPreferences("config", 0).getInt("register_enter", 0))
    }

    @Test
    fun emptyTextToastsAndNonZeroCodeKeepsDialog() {
        val d = open(sm1)
        // Empty text is refused locally with an immediate toast.
        save(d, "")
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast())
        save(d, "   ")
        // Whitespace-only text passes the local check; the refusal arrives later from the server,
        // and the dialog stays open.
        await { ShadowToast.getTextOfLatestToast() == "内容不能为空" }
        assertTrue(d.isShowing)
    }

    @Test
    fun imagePostUploadsAndPostsType1() {
        shadowOf(act.application).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        // A 2000-byte pattern lets the test compare the uploaded object with the file byte for
        // byte.
        val img = File(act.cacheDir, "pick.jpg").apply { writeBytes(ByteArray(2000) { it.toByte() }) }
        for (btn in both) {
            val d = open(btn)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // the picker ignores calls 600 ms apart
            d.click(R.id.iv_image)
            // Calls the picker's result listener directly with the file's real path instead of
            // running the picker.
            SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia.create().apply { realPath = img.path }))
            val p = post(d, "image $btn")
            assertEquals("1", p.getString("type"))
            assertArrayEquals(img.readBytes(), URL(p.getString("image")).readBytes())
        }
    }

    @Test
    fun voicePostUploadsAndPostsType2() {
        shadowOf(act.application).grantPermissions(RECORD_AUDIO)
        for (btn in both) {
            val d = open(btn)
            record(d)
            val p = post(d, "voice $btn")
            assertEquals("2", p.getString("type"))
            assertTrue(p.getString("image").endsWith(".mp3") && URL(p.getString("image")).readBytes().isNotEmpty())
        }
    }

    @Test
    fun ossInitFailureHidesLoading() {
        TestServer.fetch("/stub/oss-fail", "true")
        shadowOf(act.application).grantPermissions(RECORD_AUDIO)
        val d = open(sm1)
        record(d)
        save(d, "oss off")
        // The latest dialog is the loading one shown by save; the OSS failure must hide it while
        // the release dialog stays open.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        await { !loading.isShowing }
        assertTrue(d.isShowing)
    }

    @Test
    fun circlePickReachesLon() {
        for (btn in both) {
            val d = open(btn)
            d.click(R.id.ll_circle)
            looper.idleFor(Duration.ofMillis(100))
            val list = ShadowDialog.getLatestDialog()
            val rows = ArrayList<View>()
            // Circle rows are found by their text; tapping the first closes the list.
            list.window!!.decorView.findViewsWithText(rows, "读书会", View.FIND_VIEWS_WITH_TEXT)
            rows[0].performClick()
            assertFalse(list.isShowing)
            // The first dialog shows the circle name in tv_circle_name and the second shows other
            // text in tv_circle; both send "7" as lon.
            assertEquals(if (btn == sm1) "读书会" else "小林", d.text(if (btn == sm1) R.id.tv_circle_name else R.id.tv_circle))
            assertEquals("7", post(d, "circle $btn").getString("lon"))
        }
    }

    @Test
    fun counterShowsTrimmedLengthAndToastsAt100() {
        for (btn in both) {
            val d = open(btn)
            val et = d.v<EditText>(R.id.et_content)
            et.setText("  ab ")
            assertEquals("2/100", d.text(R.id.tv_total))
            et.setText("x".repeat(100))
            assertEquals("100/100", d.text(R.id.tv_total))
            assertEquals("最多输入100字", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun requestPermissionExplainsThenAsksBoth() {
        for (check in listOf({ DialogSMRelease(act).requestPermission() }, { DialogSM2Release(act).requestPermission() })) {
            shadowOf(act.application).denyPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
            // Each round denies first, so the second dialog starts from the same state as the
            // first.
            assertFalse(check())
            val tip = ShadowDialog.getLatestDialog()
            assertEquals("存储空间/相机权限使用说明", tip.text(R.id.tv_title))
            tip.click(R.id.tv_confirm)
            assertFalse(tip.isShowing)
            val req = shadowOf(act).lastRequestedPermission
            assertEquals(10, req.requestCode)
            assertEquals(listOf(WRITE_EXTERNAL_STORAGE, CAMERA), req.requestedPermissions.toList())
            shadowOf(act.application).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
            assertTrue(check())
        }
    }
}
