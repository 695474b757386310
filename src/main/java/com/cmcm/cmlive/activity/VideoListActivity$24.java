package com.cmcm.cmlive.activity;

/**
 * Runs two activity steps in a fixed order.
 */
final class VideoListActivity$24 implements Runnable {
    final /* synthetic */ VideoListActivity activity;

    VideoListActivity$24(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void run() {
        this.activity.setVisibilityDefault();
        this.activity.initVisitorLoginView();
    }
}
