// Stand-in for the OpenInstall SDK (install attribution, not served here).
package com.fm.openinstall;

import android.content.Context;

public class OpenInstall {
    public static void preInit(Context context) {
    }
}
