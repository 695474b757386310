package com.cmcm.util;

import android.text.TextUtils;

/**
 * The live video that is on now (its video id), with the screen that shows it as the delegate of the commands asked of it (a screenshot). The screen
 * registers when the video starts and unregisters when it ends.
 */
public class VideoUtil {
    public enum Command {
        CMD_SCREENSHOT
    }

    public interface CommandDelegate {
        void executeCommand(Command command, Callback callback);

        interface Callback {
            void onResult(boolean success, Object result);
        }
    }

    private static final VideoUtil sInstance = new VideoUtil();

    private String videoId;
    private CommandDelegate delegate;

    public static VideoUtil getInstance() {
        return sInstance;
    }

    public synchronized void register(String videoId, String roomId, boolean isHost, CommandDelegate delegate) {
        this.videoId = videoId;
        this.delegate = delegate;
    }

    /** Forgets the video, when it is still the registered one. */
    public synchronized void unregister(String videoId) {
        if (TextUtils.equals(this.videoId, videoId)) {
            this.videoId = null;
            this.delegate = null;
        }
    }

    public synchronized String getVideoId() {
        return videoId;
    }

    /** Hands the command to the video's screen; with no video on, the callback gets a failure. */
    public void executeCommand(Command command, CommandDelegate.Callback callback) {
        CommandDelegate d;
        synchronized (this) {
            d = delegate;
        }
        if (d != null) {
            d.executeCommand(command, callback);
        } else if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
