/*
 * Sends POST requests through one OkHttpClient shared by every call. request encodes params as a
 * URL-encoded form. upload builds a multipart form from the params plus one file part per image
 * path. Both hand the body to post, which enqueues the call and returns at once, with the response
 * or failure going to the given Callback.
 */
package com.solrevia.wawa.third;

import com.solrevia.wawa.glide.UnsafeOkHttpClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求：表单 POST 与带图片的 multipart 上传，回调在 OkHttp 线程。
 */
public class HttpRequest {
    private static final OkHttpClient client = UnsafeOkHttpClient.createUnsafeClient();

    public static void request(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        post(url, form.build(), callback);
    }

    public static void upload(String url, Map<String, String> params, List<String> imagePaths, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            File file = new File(imagePaths.get(i));
            body.addFormDataPart("image" + i, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        post(url, body.build(), callback);
    }

    private static void post(String url, RequestBody body, Callback callback) {
        // enqueue runs the call off the calling thread, so the caller never blocks here.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
