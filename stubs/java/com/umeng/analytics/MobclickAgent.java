// Stand-in for Umeng's MobclickAgent: the served SDK throws VerifyError under Robolectric.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
