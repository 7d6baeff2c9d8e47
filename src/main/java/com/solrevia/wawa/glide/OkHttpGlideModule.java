/*
 * Legacy module that swaps Glide's GlideUrl-to-InputStream loader for the OkHttp-backed one, using
 * the shared client from OkHttpUrlLoader.Factory. applyOptions leaves the builder unchanged.
 */
package com.solrevia.wawa.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

@Deprecated
public class OkHttpGlideModule implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the loaders already registered for this model and data pair, so only
        // OkHttp serves URL loads.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}
