/*
 * Receives the end of thumbnail generation and reports it to a ShortCutactionCall. The progress
 * and per-shot events are ignored, and only generateShortCutOver acts. The result is posted to the
 * manager's handler when it has one, or run on the calling thread. Success hands on a copy of the
 * shared screenShots list, which the caller supplies and keeps.
 */
package com.cmcm.shortvideo;

import com.ralviria.recordlib.service.model.processor.GenerateScreenShots;

import java.util.ArrayList;

/**
 * Hands the thumbnails of a picked long video to the cut flow once they are all made (on the
 * manager's handler), or tells it that they could not be made.
 */
public class ShortCutVideoManagerScreenShotListener implements GenerateScreenShots.GenerateScreenShotsProgressCallback {
    private final ShortCutVideoManager manager;
    private final ShortCutVideoManager.ShortCutactionCall callback;
    /**
     * Read only when generation ends, so the shots added to it by then are what the callback
     * receives.
     */
    private final ArrayList<String> screenShots;

    public ShortCutVideoManagerScreenShotListener(ShortCutVideoManager manager,
                                                  ShortCutVideoManager.ShortCutactionCall callback,
                                                  ArrayList<String> screenShots) {
        this.manager = manager;
        this.callback = callback;
        this.screenShots = screenShots;
    }

    /**
     * Progress is ignored; the callback only hears about the end.
     */
    @Override
    public void onProgress(long pos, long duration) {
    }

    @Override
    public void onOneShortCutGen(String path) {
    }

    @Override
    public void generateShortCutOver(final boolean success) {
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                // Success with an empty list still counts as failure. For example, success=true
                // and no shots gives onResult(false).
                if (success && !screenShots.isEmpty()) {
                    // A copy is handed on, so later changes to screenShots do not reach the
                    // callback.
                    callback.onVideosLoaded(new ArrayList<>(screenShots));
                } else {
                    callback.onResult(false);
                }
            }
        };
        // Without a handler the callback runs on the thread that finished generation.
        if (manager.handler != null) {
            manager.handler.post(tell);
        } else {
            tell.run();
        }
    }
}
