/*
 * Sends form-encoded POST requests to the app server and hands the answer back through a
 * main-thread handler. EasyHttp.init must run first, because it stores the Application and base
 * URL that every request reads. A call chain starts at post(path), fills an ordered HttpParams
 * through params, accessToken and timeStamp, and ends with execute. execute runs send on a new
 * thread, then posts either onSuccess with the body or onError to the main handler.
 */
package com.tencent.RxRetrofitHttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.base.BaseAppLication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Form POSTs to the app server (R.string.server_url), answered on the main thread. */
public class EasyHttp {
    private static Application app;
    /**
     * Paths such as circle/myAllCircle have no leading slash and are concatenated as they are, so
     * any separator has to come from this value.
     */
    private static String baseUrl;

    public static void init(Application application) {
        app = application;
        baseUrl = application.getString(R.string.server_url);
    }

    public static PostRequest post(String path) {
        return new PostRequest(path);
    }

    public static class PostRequest {
        private final String path;
        private final HttpParams params = new HttpParams();

        PostRequest(String path) { this.path = path; }

        public PostRequest params(HttpParams p) { params.putAll(p); return this; }

        public PostRequest accessToken(boolean add) {
            // The token is read from the Activity_config preferences when the chain is built. With
            // no stored token, an empty string is sent rather than the key being left out.
            if (add) params.put("token", app.getSharedPreferences("Activity_config", Context.MODE_PRIVATE).getString("token", ""));
            return this;
        }

        public PostRequest timeStamp(boolean add) {
            // This is milliseconds since the epoch at the moment the chain is built, not when the
            // request is actually sent.
            if (add) params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            return this;
        }

        /**
         * Each call starts a new thread. The callback receives the body String whatever T is
         * declared as, because the cast is unchecked; CircleVM declares String.
         */
        @SuppressWarnings("unchecked")
        public <T> void execute(SimpleCallBack<T> callBack) {
            Handler main = BaseAppLication.getMainHandler();
            new Thread(() -> {
                try {
                    String body = send();
                    main.post(() -> callBack.onSuccess((T) body));
                } catch (Exception e) {
                    // Any exception from send lands here, wrapped, including network errors and an
                    // error status that makes getInputStream throw.
                    main.post(() -> callBack.onError(new ApiException(e)));
                }
            }).start();
        }

        private String send() throws Exception {
            // Pairs are joined with '&' in HttpParams insertion order, and each key and value is
            // URL-encoded as UTF-8. For example, token "a b" and timeStamp "42" give
            // token=a+b&timeStamp=42. A null value throws, and execute reports that through
            // onError.
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // setDoOutput must come before getOutputStream, and the form body has to be written
            // before the response is read.
            try (OutputStream os = c.getOutputStream()) { os.write(form.toString().getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies chunks of up to 4096 bytes until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            } finally {
                // Releases the connection once reading has finished or failed.
                c.disconnect();
            }
        }
    }
}
