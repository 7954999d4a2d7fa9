// Stand-in for TUIKit's ClassicUIService (not served here): keeps each bean class's holder class.
package com.tencent.qcloud.tuikit.tuichat.classicui

object ClassicUIService {
    val messageTypes = HashMap<Class<*>, Class<*>>()

    @JvmStatic
    fun getInstance() = this

    fun addMessageType(beanClass: Class<*>, holderClass: Class<*>) {
        messageTypes[beanClass] = holderClass
    }
}
