// Stand-in for the MP3 recorder library (com.czt.mp3recorder), not served by any registry here.
package com.czt.mp3recorder;

import android.content.Context;

public class Mp3RecorderUtil {
    public static void init(Context context, boolean debug) {}
}
