/*
 * Handles a finished screenshot for the broadcast fragment, acting only while isAutoScroll is set.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.torrovex.cmvideo.chat.util.CaptureShare;

final class ChatFraAudioUpliveScreenShot implements CaptureShare.ScreenShotListener {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveScreenShot(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScreenShot(String filePath) {
        if (this.fragment.isAutoScroll) {
            // Passes the file path to the fragment and to the capture share dialog. It then clears
            // isAutoScroll, so later screenshot callbacks are ignored until the flag is set again,
            // and reports a tracer event with kid 1.
            this.fragment.onScreenShotCaptured(filePath);
            this.fragment.captureShareDialog.share(filePath);
            this.fragment.isAutoScroll = false;
            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot");
            tracer.put("kid", 1);
            tracer.report();
        }
    }
}
