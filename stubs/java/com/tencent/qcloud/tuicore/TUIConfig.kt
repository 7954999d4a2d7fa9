// Stand-in for TUIKit's TUIConfig (not served here): keeps the default avatar.
package com.tencent.qcloud.tuicore

object TUIConfig {
    @JvmStatic
    var defaultAvatarImage = 0
}
