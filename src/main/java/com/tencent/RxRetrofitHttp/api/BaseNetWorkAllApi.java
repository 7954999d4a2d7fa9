/*
 * Endpoint paths without a leading slash, which EasyHttp.post appends directly to the configured
 * server URL.
 */
package com.tencent.RxRetrofitHttp.api;

/** Server paths, relative to R.string.server_url. */
public class BaseNetWorkAllApi {
    public static final String APP_DESTINY_POOL_RELEASE = "destinyPool/release";
    public static final String APP_MY_ALL_CIRCLE = "circle/myAllCircle";
    public static final String APP_OSS_INFO = "oss/info";
}
