package com.cmcm.cmlive.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.cmcm.livesdk.R;

/**
 * Touch handler for the second share slot. The share target comes from the drawable id stored in
 * the view's tag.
 */
final class WatchReplayEndFragment$4 implements View.OnTouchListener {

    final WatchReplayEndFragment fragment;

    WatchReplayEndFragment$4(WatchReplayEndFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // It fires on ACTION_DOWN only and always consumes the event. Nothing happens without
        // video info or an Integer tag.
        if (v != null && event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            Object obj = v.getTag();
            if (this.fragment.videoInfo != null && obj instanceof Integer) {
                int resId = (Integer) obj;
                if (resId == R.drawable.ic_sns_fb_connected) {
                    this.fragment.shareVideo(this.fragment.videoInfo, 100, 516);
                } else if (resId == R.drawable.ic_sns_instagram_connected) {
                    this.fragment.shareVideo(this.fragment.videoInfo, 106, 516);
                } else if (resId == R.drawable.share_twitter_press) {
                    this.fragment.shareVideo(this.fragment.videoInfo, 101, 516);
                } else if (resId == R.drawable.login_icon_big_line) {
                    this.fragment.shareVideo(this.fragment.videoInfo, 104, 516);
                } else if (resId == R.drawable.share_icon_whatsapp) {
                    this.fragment.shareVideo(this.fragment.videoInfo, 111, 516);
                }
            }
        }
        return true;
    }
}
