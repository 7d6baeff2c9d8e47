/*
 * One fetcher serves one load. loadData builds a request from the URL and its headers, runs it
 * synchronously on the calling thread and hands Glide the body stream. Glide reads that stream and
 * then calls cleanup, which closes the body. cancel can come from another thread, which is why
 * call is volatile: it aborts the running call, execute then throws, and the failure goes through
 * the catch.
 */
package com.solrevia.wawa.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a GlideUrl's bytes with OkHttp (Glide calls loadData on its own worker thread).
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory client;
    private final GlideUrl url;
    private volatile Call call;
    private ResponseBody body;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Stored before execute so that a cancel arriving during the call can reach it.
        call = client.newCall(builder.build());
        try {
            Response response = call.execute();
            body = response.body();
            // A status outside 200 to 299, or a missing body, is reported as an HttpException with
            // the response's message and code; a 404, for example, gives code 404.
            if (response.isSuccessful() && body != null) {
                callback.onDataReady(body.byteStream());
            } else {
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // body is kept whichever branch ran, so a failed status is closed here too. It stays null
        // when execute threw before any response.
        if (body != null) {
            body.close();
        }
    }

    @Override
    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
