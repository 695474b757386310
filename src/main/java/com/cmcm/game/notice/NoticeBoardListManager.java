/*
 * Holds shared state for a list of notice boards inside a live video view: the board managers, the
 * container and two view stubs, the chat SDK and the operation listener. The constructor stores
 * only those inputs; the other fields start null, except noticeBoards, which starts as an empty
 * list, and isShowing, which starts false.
 */
package com.cmcm.game.notice;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.view.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NoticeBoardListManager {

    public List<NoticeBoardManager> noticeBoards = new ArrayList<NoticeBoardManager>();

    public VideoDataInfo videoInfo = null;
    public ChatFraSdk chatSdk = null;
    /**
     * AtomicBoolean lets threads test and set the flag without locking.
     */
    public AtomicBoolean isShowing = new AtomicBoolean(false);
    public NoticeBoardManager.OnOperationListener operationListener = null;
    public ViewStub firstStub = null;
    public ViewStub secondStub = null;
    public View firstView = null;
    public View secondView = null;
    public FrameLayout container  = null;
    public HorizontalScrollView.ViewCallBack scrollCallback = null;

    public NoticeBoardListManager(FrameLayout container, ViewStub firstStub, ViewStub secondStub,
                                  ChatFraSdk sdk, NoticeBoardManager.OnOperationListener l) {
        chatSdk = sdk;
        operationListener = l;
        this.firstStub = firstStub;
        this.secondStub = secondStub;
        this.container = container;
    }
}
