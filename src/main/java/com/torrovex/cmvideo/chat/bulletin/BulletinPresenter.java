package com.torrovex.cmvideo.chat.bulletin;

import android.app.Activity;
import android.os.Handler;

import com.torrovex.cmvideo.chat.activity.ChatFraUpliveBase;
import com.torrovex.cmvideo.chat.msgcontent.BulletinMsgContent;

import de.greenrobot.event.EventBus;

/**
 * Presents the host's bulletin in its live room: from the room's start, each bulletin message the
 * room delivers pops the bulletin that the host has on the screen (the room's showBulletin), on
 * the room's main handler. It stops listening once the room's screen is gone.
 */
public class BulletinPresenter {

    private final ChatFraUpliveBase fragment;
    private final Handler handler;

    public BulletinPresenter(ChatFraUpliveBase fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
        if (fragment != null && handler != null) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEvent(BulletinMsgContent msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = fragment.getActivity();
                if (activity != null && activity.isFinishing()) {
                    EventBus.getDefault().unregister(BulletinPresenter.this);
                } else if (fragment.isAdded()) {
                    fragment.showBulletin();
                }
            }
        });
    }
}
