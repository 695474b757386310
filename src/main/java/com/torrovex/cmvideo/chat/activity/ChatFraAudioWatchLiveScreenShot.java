/*
 * Handles a finished screenshot for the watch fragment, acting only while isAutoScroll is set.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.torrovex.cmvideo.chat.util.CaptureShare;

final class ChatFraAudioWatchLiveScreenShot implements CaptureShare.ScreenShotListener {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveScreenShot(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScreenShot(String filePath) {
        if (this.fragment.isAutoScroll) {
            // The capture share dialog is initialised before share is called on it. The flag is
            // then cleared so later callbacks are ignored, and a tracer event with kid 2 is
            // reported.
            this.fragment.initCaptureShareDialog();
            this.fragment.captureShareDialog.share(filePath);
            this.fragment.isAutoScroll = false;
            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot");
            tracer.put("kid", 2);
            tracer.report();
        }
    }
}
