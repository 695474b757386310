package com.torrovex.cmvideo.chat;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

/**
 * The sound that the host's live plays: the live screen makes the pool and loads the sound into
 * it, and releases both when the live ends.
 */
public class LiveSoundManager {
    private static final LiveSoundManager INSTANCE = new LiveSoundManager();

    public SoundPool soundPool;
    public int soundId = -1;
    public Handler handler;

    public static LiveSoundManager getInstance() {
        return INSTANCE;
    }

    /** Gets the manager ready to post its sounds on the main thread. */
    public void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
