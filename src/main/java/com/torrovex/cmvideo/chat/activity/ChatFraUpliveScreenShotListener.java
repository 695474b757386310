/*
 * Receives the path of a captured screenshot. Only when the fragment has asked to share one does
 * it reset the share state, share the image and log the share.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.torrovex.cmvideo.chat.util.CaptureShare;

final class ChatFraUpliveScreenShotListener implements CaptureShare.ScreenShotListener {
    final ChatFraUplive fragment;

    ChatFraUpliveScreenShotListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    /**
     * Shares the captured screenshot if one was requested.
     *
     * @param path the path
     */
    @Override
    public final void onScreenShot(String path) {
        if (this.fragment.isScreenshotShare) {
            this.fragment.resetShareState();
            this.fragment.shareHelper.shareImage(path);
            // The flag is cleared after sharing, so later screenshots are not shared until the
            // fragment sets it again.
            this.fragment.isScreenshotShare = false;
            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot");
            tracer.putInt("kid", 1);
            tracer.report();
        }
    }
}
