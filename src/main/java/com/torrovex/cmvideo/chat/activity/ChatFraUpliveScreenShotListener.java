package com.torrovex.cmvideo.chat.activity;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.torrovex.cmvideo.chat.util.CaptureShare;

/**
 * Screenshot listener that shares a captured image only while a share is pending.
 */
final class ChatFraUpliveScreenShotListener implements CaptureShare.ScreenShotListener {
    final ChatFraUplive this$0;

    ChatFraUpliveScreenShotListener(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    /**
     * Shares the captured screenshot if one was requested.
     *
     * @param path the path
     */
    @Override
    public final void onScreenShot(String path) {
        // Screenshots taken without a pending share request are ignored.
        if (this.this$0.isScreenshotShare) {
            this.this$0.resetShareState();
            this.this$0.shareHelper.shareImage(path);
            // Cleared after sharing so a later screenshot is not shared a second time.
            this.this$0.isScreenshotShare = false;
            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot");
            tracer.putInt("kid", 1);
            tracer.report();
        }
    }
}
