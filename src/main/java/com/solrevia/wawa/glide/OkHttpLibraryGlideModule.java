/*
 * App-level module that routes Glide's URL loads through OkHttp, using the client from
 * UnsafeOkHttpClient with its 20-second timeouts and TLS settings.
 */
package com.solrevia.wawa.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public final class OkHttpLibraryGlideModule extends AppGlideModule {

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // The client is built once here, when Glide registers components, and every loader the
        // factory builds shares it.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(UnsafeOkHttpClient.createUnsafeClient()));
    }
}
