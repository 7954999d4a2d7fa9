// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served here): keeps its listeners; kickOffline()/expireUserSig() play the IM server.
package com.tencent.imsdk.v2

import android.content.Context

class V2TIMManager {
    val listeners = ArrayList<V2TIMSDKListener>()

    /**
     * Always returns true and sets nothing up, whereas the Tencent IM SDK's initSDK actually
     * starts the SDK.
     */
    fun initSDK(context: Context, sdkAppID: Int, config: V2TIMSDKConfig) = true

    fun addIMSDKListener(listener: V2TIMSDKListener) {
        listeners += listener
    }

    fun kickOffline() = listeners.forEach { it.onKickedOffline() }

    fun expireUserSig() = listeners.forEach { it.onUserSigExpired() }

    companion object {
        private val instance = V2TIMManager()
        @JvmStatic
        fun getInstance() = instance
    }
}

open class V2TIMSDKListener {
    open fun onKickedOffline() {}
    open fun onUserSigExpired() {}
}

class V2TIMSDKConfig {
    var logLevel = 0
}
