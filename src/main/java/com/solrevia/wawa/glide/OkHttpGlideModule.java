package com.solrevia.wawa.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

@Deprecated
public class OkHttpGlideModule implements com.bumptech.glide.module.do_ {
    @Override
    public final void registerComponents(Context context, Glide builder, Registry registry) {
        registry.if__3(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}
