/*
 * Connects Glide to this app's modules and request type. Glide builds it once, calls applyOptions
 * while it builds itself, and calls registerComponents afterwards. The single appGlideModule field
 * therefore carries the same OkHttpLibraryGlideModule instance through options, registration and
 * the manifest-parsing answer. OkHttpGlideModule registers first, so the app module's
 * registrations come after it. Every request manager Glide hands out is built by the factory
 * below.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.solrevia.wawa.glide.GlideRequests;
import com.solrevia.wawa.glide.OkHttpGlideModule;
import com.solrevia.wawa.glide.OkHttpLibraryGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for this app: Glide finds it by name, runs the app
 * module and hands out GlideRequests from Glide.with().
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final OkHttpLibraryGlideModule appGlideModule = new OkHttpLibraryGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Built for this one call and not kept, unlike appGlideModule, which is reused across all
        // the overrides.
        new OkHttpGlideModule().registerComponents(context, glide, registry);
        // 应用模块最后注册：它的 UnsafeOkHttpClient 取代上面的加载器
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty: no library module found by annotation processing is left out.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every RequestManager Glide creates, including those returned by Glide.with(), is
                // a GlideRequests, so callers can cast the result to it.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
