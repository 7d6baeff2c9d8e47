/*
 * Request builder whose option setters keep the builder's options typed as GlideOptions.
 * diskCacheStrategy, placeholder and error each take the builder's mutable options. If those are
 * already GlideOptions, the setting is applied to them. Otherwise a fresh GlideOptions first
 * copies every existing option through applyOptions and then takes the new value. The result
 * replaces requestOptions, and every setter returns this for chaining. Instances come from
 * GlideRequests.as, which passes itself as the request manager.
 */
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


    /**
     * Package-private, so builders are created only from within this package, as GlideRequests.as
     * does.
     */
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
        // Example: options holding only a placeholder that are not GlideOptions become a new
        // GlideOptions with that placeholder plus the strategy.
        if ( getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            // Copying the old options first matters, because assigning a bare new GlideOptions
            // would drop every option set earlier in the chain.
            requestOptions = new GlideOptions()
                            .applyOptions(requestOptions)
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
        // Same two-branch pattern as diskCacheStrategy, through placeholderRes so the stored
        // result stays a GlideOptions.
        if ( getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholderRes(id);
        } else {
            requestOptions = new GlideOptions()
                            .applyOptions(requestOptions)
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
        // Same pattern again; errorRes sets the drawable resource shown when the load fails.
        if ( getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).errorRes(id);
        } else {
            requestOptions = new GlideOptions()
                    .applyOptions(requestOptions)
                    .errorRes(id);
        }
        return this;
    }


    /**
     * Only narrows the return type; the cast holds because the base method returns this builder.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    /**
     * Cloning keeps the runtime class, so the copy is still a GlideRequest.
     */
    @NonNull
    @CheckResult
    @Override
    public final GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
