/*
 * Request manager that hands out GlideRequest builders and keeps its default options typed as
 * GlideOptions. setRequestOptions wraps any plain RequestOptions in a GlideOptions before storing
 * them. as() builds each GlideRequest with the shared Glide instance, this manager and the
 * context, which is why load() can cast its result.
 */
package com.solrevia.wawa.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide library specific extension to {@link RequestManager}.
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
    protected final void setRequestOptions(@NonNull RequestOptions toSet) {
        // A plain RequestOptions is copied into a new GlideOptions, so builders start from
        // GlideOptions and the setters in GlideRequest take their direct branch.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(toSet));
        }
    }

  /**
   * The base load builds its request through as(), which here always returns a GlideRequest, so
   * the cast holds.
   */
  @NonNull
  @Override
  @CheckResult
  public final GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @NonNull
  @CheckResult
  @Override
  public final <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Every builder this manager creates, including those for load and downloadOnly, is a
    // GlideRequest.
    return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
  }
}
