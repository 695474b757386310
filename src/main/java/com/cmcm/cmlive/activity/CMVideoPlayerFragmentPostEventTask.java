package com.cmcm.cmlive.activity;

import de.greenrobot.event.EventBus;

final class CMVideoPlayerFragmentPostEventTask implements Runnable {
    final Object event;
    final CMVideoPlayerFragment fragment;

    CMVideoPlayerFragmentPostEventTask(CMVideoPlayerFragment this$0, Object obj) {
        fragment = this$0;
        event = obj;
    }

    @Override
    public final void run() {
        // Posts the captured event on the default EventBus when this runnable runs.
        EventBus.getDefault().e(event);
    }
}
