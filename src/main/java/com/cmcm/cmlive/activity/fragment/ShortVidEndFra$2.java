package com.cmcm.cmlive.activity.fragment;

import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Publish was tapped before the recording's file was written out: waits, off the main thread, up
 * to three seconds for the file, then hands the video to the recorder as the tap would have.
 */
final class ShortVidEndFra$2 implements Runnable {
    private static final int TRIES = 10;
    private static final long WAIT_MS = 300L;
    final ShortVidEndFra fragment;

    ShortVidEndFra$2(ShortVidEndFra fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        File file = new File(fragment.vidInfo.videoFilePath);
        for (int i = 0; i < TRIES && !(file.exists() && file.length() != 0L); i++) {
            try {
                Thread.sleep(WAIT_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (file.exists() && file.length() != 0L) {
            Handler handler = fragment.getHandler();
            if (handler != null) {
                Message.obtain(handler, 4, fragment.vidInfo).sendToTarget();
            }
        }
    }
}
