/*
 * Checks the application's start-up under Robolectric. SDK setup waits for the user's agreement,
 * stored as isFirstEnter, and the channel is read from the APK's zip comment. The tests also check
 * that chat message types map to holders, that IM kick-off and expiry log the user out, and that
 * gift events reach listeners in order. The hostname verifier must match both host and
 * certificate, and the top-activity tracker must follow creation and destruction. Counting
 * V2TIMManager listeners before and after shows whether the SDKs were set up.
 */
package com.torteren.secondmoveliveproject.base

import android.content.Intent.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.spg.common.QyCommon
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils.*
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.classicui.ClassicUIService
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.base.BaseAppLication.*
import com.torteren.secondmoveliveproject.bean.SendGiftEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy
import java.security.cert.CertificateFactory
import java.util.zip.*
import javax.net.ssl.SSLSession

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication() as BaseAppLication
    private val user get() = app.getSharedPreferences("Activity_config", 0)
    /**
     * The IM manager is a process-wide singleton, so tests compare listener counts with a starting
     * n rather than absolute values.
     */
    private val im = V2TIMManager.getInstance()

    @Test
    fun startSetsUpSdksOnlyAfterAgreement() {
        assertSame(app, getAppContext())
        assertEquals(android.os.Process.myTid(), getMainThreadId())
        assertSame(Looper.getMainLooper(), getMainHandler().looper)
        assertTrue(File(app.mVoicesDir01).isDirectory && app.mVoicesDir01.startsWith(app.mAppDir))
        val n = im.listeners.size
        // Without isFirstEnter set to "true", onCreate leaves the count unchanged; the second
        // call, after agreement, adds exactly one.
        app.onCreate()
        assertEquals(n, im.listeners.size)
        saveString(app, "isFirstEnter", "true")
        app.onCreate()
        assertEquals(n + 1, im.listeners.size)
    }

    @Test
    fun launcherAsksOnceThenSetsUpSdks() {
        val n = im.listeners.size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // On first launch the activity shows the agreement AlertDialog; its positive button stores
        // the flag and runs the SDK setup once the looper is idled.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("true" to n + 1, getString(app, "isFirstEnter", "") to im.listeners.size)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A second launch opens no new dialog, so the latest dialog is still the first one.
        assertSame(ask, ShadowDialog.getLatestDialog())
    }

    @Test
    fun sdkSetUpRegistersTypesAndChannel() {
        val apk = File(app.cacheDir, "a.apk")
        // The zip comment carries "channel=7", which initThreeLibs reads from the file at
        // sourceDir into QyCommon.comeFrom.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("a")); it.setComment("channel=7") }
        app.applicationInfo.sourceDir = apk.path
        app.initThreeLibs()
        assertEquals(7, QyCommon.comeFrom)
        val types = TUIChatService.customMessageTypes
        assertEquals(16, types.size)
        assertEquals("IMGiftMessageBean", types["send_gift_qy"]!!.simpleName)
        // Holder names come from two replacements: a class ending message.IMGiftMessageBean maps
        // to one ending holder.IMGiftMessageHolder, checked for all 16 types.
        for (b in types.values) assertEquals(b.name.replace("message.", "holder.").replace("Bean", "Holder"), ClassicUIService.messageTypes[b]!!.name)
    }

    @Test
    fun kickOffAndExpiryLogOutAndClearUser() {
        app.initThreeLibs()
        for ((play, text) in listOf({ im.kickOffline() } to "您的帐号已在其它终端登录", { im.expireUserSig() } to "账号已过期，请重新登录")) {
            // The token is put back each round, so emptied preferences prove that this logout
            // cleared them.
            user.edit().putString("token", "t").commit()
            play()
            shadowOf(Looper.getMainLooper()).idle()
            // Duration 1 is Toast.LENGTH_LONG.
            assertEquals(text to 1, ShadowToast.getTextOfLatestToast() to ShadowToast.getLatestToast().duration)
            assertTrue(user.all.isEmpty())
            val home = shadowOf(app).nextStartedActivity
            // The home screen starts with NEW_TASK and CLEAR_TASK, which drops the back stack.
            assertEquals(MainActivity::class.java.name to (FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK), home.component!!.className to home.flags)
        }
    }

    @Test
    fun giftReachesListenersInOrder() {
        val event = SendGiftEvent()
        val got = ArrayList<Any>()
        val pair = listOf(OnGiftEvent { got += 1; got += it }, OnGiftEvent { got += 2 })
        giftEventList.addAll(pair)
        // giftEventList is static, so the finally removes the pair even if notifying throws, and
        // other tests keep their listeners.
        try { notifyGiftEvent(event) } finally { giftEventList.removeAll(pair) }
        assertEquals(listOf(1, event, 2), got)
    }

    @Test
    fun verifierAcceptsOnlyItsHostWithItsCertificate() {
        // A self-signed certificate for b.test, presented by the peer.
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(("-----BEGIN CERTIFICATE-----\n" +
            "MIIBizCCATKgAwIBAgIUZTw9IHMJfMVlsHni2J2+fWzBNOQwCgYIKoZIzj0EAwIwETEPMA0GA1UEAwwGYi50ZXN0MCAXDTI2MTIx" +
            "NTIzNDMyOFoYDzIxMjYxMTIxMjM0MzI4WjARMQ8wDQYDVQQDDAZiLnRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATv/8KA" +
            "J3uVtJcOF0E53IOVPZVMFzvPqR5efw6xXo7XCvFDxcnfsV3mYpCsxzU2pAxgQo3UijwFFivOu2jg2XvZo2YwZDAdBgNVHQ4EFgQU" +
            "jhE1lZH6pNbbs1687RsZOBR6ZLcwHwYDVR0jBBgwFoAUjhE1lZH6pNbbs1687RsZOBR6ZLcwDwYDVR0TAQH/BAUwAwEB/zARBgNV" +
            "HREECjAIggZiLnRlc3QwCgYIKoZIzj0EAwIDRwAwRAIgGja9YofptWdOUBJ/CU+gHfAXwAzB1yYlHjjdDfUXrZwCIFWbt73YWdpM" +
            "6Gk8x1m1642rCO9lcJahMsGe7rdzV9tQ\n-----END CERTIFICATE-----\n").byteInputStream())
        // Only getPeerCertificates returns something; every other SSLSession method gives null.
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSLSession::class.java)) { _, m, _ ->
            if (m.name == "getPeerCertificates") arrayOf(cert) else null } as SSLSession
        assertTrue(UnSafeHostnameVerifier("b.test").verify("b.test", session))
        assertFalse(UnSafeHostnameVerifier("b.test").verify("a.test", session))
        // An empty configured host rejects even a matching hostname and certificate.
        assertFalse(UnSafeHostnameVerifier("").verify("b.test", session))
        // a.test is the configured host, but the peer shows b.test's certificate.
        assertFalse(UnSafeHostnameVerifier("a.test").verify("a.test", session))
    }

    @Test
    fun topActivityIsNewestAlive() {
        // create() alone registers an activity with the tracker, and the later one becomes top.
        val (first, second) = List(2) { Robolectric.buildActivity(MainActivity::class.java).create() }
        assertSame(second.get(), getTopActivity())
        second.destroy()
        assertSame(first.get(), getTopActivity())
        first.destroy()
        assertNull(getTopActivity())
    }
}
