/*
 * Reacts to a saved screenshot by showing the fragment's share dialog for its path and reporting a
 * share-screenshot event.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.torrovex.cmvideo.chat.util.CaptureShare;

final class ChatFraWatchLiveScreenShotListener implements CaptureShare.ScreenShotListener {
	final ChatFraWatchLive fragment;
    ChatFraWatchLiveScreenShotListener(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
    @Override
    public void onScreenShot(String path) {
        // Acts only while auto-scroll is set, the video is not ready and screenshots are not
        // blocked; any other screenshot is ignored.
        if (this.fragment.isAutoScroll && !this.fragment.isVideoReady() && !ChatFraWatchLive.isScreenshotBlocked(this.fragment)) {
        	ChatFraWatchLive.onScreenshotStart(this.fragment);
            this.fragment.captureShareDialog.showScreenshot(path);
            // Cleared so one auto-scroll leads to at most one screenshot dialog.
            this.fragment.isAutoScroll = false;
            BaseTracer info = new BaseTracerImpl("kewl_share_screenshot");
            info.set("kid", 2);
            info.report();
        }
    }

}
