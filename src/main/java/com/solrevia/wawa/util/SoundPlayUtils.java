/*
 * Keeps one lazily built SoundPool and a map from asset name to sound id. The first play of an
 * asset only starts loading it, and the load-complete listener plays it. Later plays use the
 * cached id at once.
 */
package com.solrevia.wawa.util;

import android.media.SoundPool;

import com.solrevia.wawa.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 音效：plays a short sound from the assets (loaded once, played when loaded), while soundEnabled.
 */
public class SoundPlayUtils {
    public static boolean soundEnabled = AppContext.getInstance() == null || AppContext.getInstance().isBgsOn();
    private static SoundPool soundPool;
    private static final Map<String, Integer> sounds = new HashMap<>();

    public static void play(String asset) {
        if (!soundEnabled) {
            return;
        }
        try {
            if (soundPool == null) {
                // Up to four sounds can play at the same time.
                soundPool = new SoundPool.Builder().setMaxStreams(4).build();
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int soundId, int status) {
                        // A status of 0 means the load worked; a sound that failed to load plays
                        // nothing.
                        if (status == 0) {
                            // Plays at full volume on both channels, with priority 1, no loop and
                            // normal rate.
                            pool.play(soundId, 1, 1, 1, 0, 1);
                        }
                    }
                });
            }
            Integer soundId = sounds.get(asset);
            if (soundId == null) {
                // The id is stored now, so later calls for this asset skip loading and play
                // directly.
                sounds.put(asset, soundPool.load(AppContext.context.getAssets().openFd(asset), 1));
            } else {
                soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        } catch (Throwable e) {
            GLog.error(e);
        }
    }
}
