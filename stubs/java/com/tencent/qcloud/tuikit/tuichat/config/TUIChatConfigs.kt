// Stand-in for TUIKit's TUIChatConfigs (not served here): keeps the general chat settings.
package com.tencent.qcloud.tuikit.tuichat.config

object TUIChatConfigs {
    @JvmStatic
    fun getConfigs() = this

    val generalConfig = GeneralConfig()

    class GeneralConfig {
        var reactEnable = true
        var timeIntervalForMessageRecall = 120
        var showRead = false
    }
}
