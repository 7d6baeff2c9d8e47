/*
 * Narrows Glide's RequestOptions so that chained option calls return GlideOptions instead of the
 * base type. Each override calls the superclass and casts the result, which relies on the
 * superclass returning this same object. The overrides of placeholder, error and apply keep the
 * base return type and delegate to placeholderRes, errorRes and applyOptions, which carry the
 * narrowed type that GlideRequest and GlideRequests use.
 */
package com.solrevia.wawa.glide;

import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @NonNull
    @CheckResult
    @Override
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Keeps the base return type for the override and routes through placeholderRes, so callers
     * that need a GlideOptions call placeholderRes directly.
     */
    @Override
    @CheckResult
    public final RequestOptions placeholder(@DrawableRes int id) {
        return placeholderRes(id);
    }

    @NonNull
    @CheckResult
    public final GlideOptions placeholderRes(@DrawableRes int id) {
        return (GlideOptions) super.placeholder(id);
    }

    @Override
    @CheckResult
    public final RequestOptions error(@DrawableRes int id) {
        return errorRes(id);
    }

    @NonNull
    @CheckResult
    public final GlideOptions errorRes(@DrawableRes int id) {
        return (GlideOptions) super.error(id);
    }

    @Override
    @CheckResult
    public final RequestOptions apply(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    /**
     * @see RequestOptions#apply(RequestOptions)
     */
    @NonNull
    @CheckResult
    public final GlideOptions applyOptions(@NonNull RequestOptions requestOptions) {
        return (GlideOptions) super.apply(requestOptions);
    }

    /**
     * Object-level cloning keeps the runtime class, so the cast to GlideOptions holds for the
     * copy.
     */
    @NonNull
    @CheckResult
    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }
}
