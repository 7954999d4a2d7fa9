/*
 * Wraps a request failure and reuses the cause's message, which can be null.
 */
package com.tencent.RxRetrofitHttp.exception;

public class ApiException extends Exception {
    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
