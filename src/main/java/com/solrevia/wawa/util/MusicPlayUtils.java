/*
 * Keeps at most one static MediaPlayer: play releases the old player before starting the new
 * asset, pause and resume act on it, and stop releases it. bgmEnabled is read once from AppContext
 * when the class loads, and it is true when there is no instance.
 */
package com.solrevia.wawa.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.solrevia.wawa.AppContext;

/**
 * 背景音乐：loops one piece of music from the assets, while bgmEnabled.
 */
public class MusicPlayUtils {
    public static boolean bgmEnabled = AppContext.getInstance() == null || AppContext.getInstance().isBgmOn();
    private static MediaPlayer player;

    public static void play(String asset) {
        // The old player is released before bgmEnabled is checked, so calling play with music off
        // also silences whatever was playing.
        stop();
        if (!bgmEnabled) {
            return;
        }
        try {
            AssetFileDescriptor fd = AppContext.context.getAssets().openFd(asset);
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Throwable e) {
            GLog.error(e);
            // Releases a player that was only half set up when the asset or prepare fails.
            stop();
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void resume() {
        // Checking bgmEnabled keeps resume from restarting music after it has been turned off.
        if (player != null && bgmEnabled && !player.isPlaying()) {
            player.start();
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
