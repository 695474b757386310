/*
 * Posts one stored event to the default EventBus when run, so the post happens on whatever handler
 * or thread runs this task; the fragment reference is kept but never read.
 */
package com.cmcm.cmlive.activity;

import de.greenrobot.event.EventBus;

final class CMVideoPlayerFragmentPostEventTask implements Runnable {
    final Object event;
    final CMVideoPlayerFragment fragment;

    CMVideoPlayerFragmentPostEventTask(CMVideoPlayerFragment fragment, Object event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public final void run() {
        EventBus.getDefault().post(event);
    }
}
