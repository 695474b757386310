package com.cmcm.cmlive.activity;

import de.greenrobot.event.EventBus;

final class CMVideoPlayerFragmentPostEventTask implements Runnable {
    final Object event;
    final CMVideoPlayerFragment fragment;

    CMVideoPlayerFragmentPostEventTask(CMVideoPlayerFragment fragment, Object obj) {
        this.fragment = fragment;
        event = obj;
    }

    @Override
    public final void run() {
        // Posts the captured event on the default EventBus when this runnable runs.
        EventBus.getDefault().e(event);
    }
}
