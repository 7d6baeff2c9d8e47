/*
 * Declares the contract for a view that displays video. Callers give it the video size, sample
 * aspect ratio, rotation and aspect mode, and register callbacks that are told when its surface is
 * created, resized or destroyed. Each callback gets a holder that returns the view and binds an
 * IMediaPlayer to it.
 */
package com.solrevia.wawa.ilive.view;

import android.support.annotation.NonNull;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderView {

  View getView();

  boolean isRenderReady();

  void setVideoSize(int videoWidth, int videoHeight);

  void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

  void setVideoRotation(int degree);

  void setAspectRatio(int aspectRatio);

  void addRenderCallback(@NonNull RenderCallback callback);

  void removeRenderCallback(@NonNull RenderCallback callback);

  interface RenderCallback {
    void onSurfaceCreated(@NonNull RenderHolder holder);

    void onSurfaceChanged(@NonNull RenderHolder holder, int width, int height);

    void onSurfaceDestroyed(@NonNull RenderHolder holder);
  }

  interface RenderHolder {
    @NonNull
    RenderView getRenderView();

    void bindToPlayer(IMediaPlayer mp);
  }
}
