package com.tencent.RxRetrofitHttp.model;

import java.util.LinkedHashMap;

/** Form parameters of a request, in insertion order. */
public class HttpParams extends LinkedHashMap<String, String> {
}
