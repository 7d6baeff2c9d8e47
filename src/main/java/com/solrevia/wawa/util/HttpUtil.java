/*
 * Sends a GET with OkHttp's enqueue, so the request runs off the main thread, and posts only a
 * successful body back to the main thread. The callback never hears of failures.
 */
package com.solrevia.wawa.util;

import android.os.Handler;
import android.os.Looper;

import com.solrevia.wawa.glide.UnsafeOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单 GET 请求，成功时在主线程回调响应正文；失败只记日志。
 */
public class HttpUtil {
    public interface HttpCallback {
        void onSuccess(String response);
    }

    public static void get(String url, final HttpCallback callback) {
        // Created on the calling thread but bound to the main looper, so get may be called from
        // any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        UnsafeOkHttpClient.createUnsafeClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                GLog.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx answers are logged with their status code, and the callback is not
                // called.
                if (!response.isSuccessful()) {
                    GLog.error(new IOException("状态码:" + response.code()));
                    return;
                }
                // The body is read here, on OkHttp's thread, because string() blocks on the
                // network.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }
}
