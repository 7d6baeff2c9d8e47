/*
 * Glide model loader that turns a GlideUrl into an InputStream fetch over OkHttp. The Factory
 * holds one Call.Factory, either one passed in or a lazily created process-wide OkHttpClient, and
 * gives it to every loader it builds. Each loader in turn hands it to a new OkHttpStreamFetcher
 * for every request. As a result all loads from one factory share one client and its connection
 * pool.
 */
package com.solrevia.wawa.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Shared with every fetcher this loader creates; it is neither owned nor closed here.
     */
    private final Call.Factory callFactory;

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so this loader never declines a URL model.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                       @NonNull Options options) {
        // The model itself is the cache key, and width, height and options are ignored, so one URL
        // requested at any size maps to the same fetch.
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }


    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile so the double-checked locking in getSharedCallFactory publishes a fully built
         * client to other threads.
         */
        private static volatile Call.Factory sharedCallFactory;

        private Call.Factory callFactory;

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getSharedCallFactory());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        /**
         * The unlocked read skips the lock once the client exists. The second check under the lock
         * keeps two racing threads from each creating a client.
         */
        private static Call.Factory getSharedCallFactory() {
            if (sharedCallFactory == null) {
                synchronized (Factory.class) {
                    if (sharedCallFactory == null) {
                        sharedCallFactory = new OkHttpClient();
                    }
                }
            }
            return sharedCallFactory;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader, but every loader uses the same callFactory.
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // 客户端不归工厂所有，无需释放
        }

    }
}
