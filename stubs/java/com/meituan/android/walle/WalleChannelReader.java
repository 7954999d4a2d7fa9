// Stand-in for Walle (not served here); format: packaging writes "channel=<value>" as the APK's zip comment.
package com.meituan.android.walle;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class WalleChannelReader {
    /** The installed APK's channel, null when it has none. */
    public static String getChannel(Context context) {
        // Walle itself reads the channel from the APK's signing block, not from the zip comment.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment != null && comment.startsWith("channel=") ? comment.substring(8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
