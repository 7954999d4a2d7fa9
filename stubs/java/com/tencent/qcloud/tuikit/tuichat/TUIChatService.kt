// Stand-in for TUIKit's TUIChatService (not served here): keeps each custom message key's bean class.
package com.tencent.qcloud.tuikit.tuichat

object TUIChatService {
    val customMessageTypes = HashMap<String, Class<*>>()

    @JvmStatic
    fun getInstance() = this

    fun addCustomMessageType(key: String, beanClass: Class<*>) {
        customMessageTypes[key] = beanClass
    }
}
