package com.solrevia.wawa.glide;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * The Glide library specific extension to {@link RequestBuilder}.
 *
 * @param <TranscodeType> The type of resource that will be delivered to the
 *                        {@link RequestListener} for the load.
 */
public final class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {


    GlideRequest(@NonNull com.bumptech.glide.Glide glide,
                 @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass,
                 @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * @see GlideOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        if ( do__4() instanceof GlideOptions) {
            if__3 = ((GlideOptions) do__4()).diskCacheStrategy(strategy);
        } else {
            if__3 = new GlideOptions()
                            .applyOptions(if__3)
                            .diskCacheStrategy(strategy);
        }
        return this;
    }
    /**
     * @see GlideOptions#placeholderRes(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int id) {
        if ( do__4() instanceof GlideOptions) {
            if__3 = ((GlideOptions) do__4()).placeholderRes(id);
        } else {
            if__3 = new GlideOptions()
                            .applyOptions(if__3)
                            .placeholderRes(id);
        }
        return this;
    }

    /**
     * @see GlideOptions#errorRes(int)
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int id) {
        if ( do__4() instanceof GlideOptions) {
            if__3 = ((GlideOptions) do__4()).errorRes(id);
        } else {
            if__3 = new GlideOptions()
                    .applyOptions(if__3)
                    .errorRes(id);
        }
        return this;
    }


    @Override
    @CheckResult
    public final RequestBuilder<TranscodeType> do__5(@Nullable RequestListener<TranscodeType> requestListener) {
        return listener(requestListener);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.do__5(listener);
    }

    @NonNull
    @CheckResult
    @Override
    public final Object clone() {
        return (GlideRequest<TranscodeType>) super.if__4();
    }
}
