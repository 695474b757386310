/*
 * Running the task first resets the activity's default visibility and then builds the visitor
 * login view on top of that state.
 */
package com.cmcm.cmlive.activity;

/**
 * Runs two activity steps in a fixed order.
 */
final class VideoListActivityVisitorViewTask implements Runnable {
    final VideoListActivity activity;

    VideoListActivityVisitorViewTask(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void run() {
        this.activity.setVisibilityDefault();
        this.activity.initVisitorLoginView();
    }
}
