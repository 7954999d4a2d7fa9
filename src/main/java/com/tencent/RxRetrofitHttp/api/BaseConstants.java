/*
 * Holds a shared constant; the authority stays null until start-up assigns it.
 */
package com.tencent.RxRetrofitHttp.api;

public class BaseConstants {
    /** The FileProvider authority; set in BaseAppLication.initThreeLibs. */
    public static String APP_FileProvider;
}
