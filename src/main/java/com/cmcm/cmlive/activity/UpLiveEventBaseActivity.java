/*
 * Base activity that holds a public list of IUpLiveEventCallback listeners, which other code adds
 * to directly. notifyCallbacksUpdated calls onUpdated on each listener in list order.
 */
package com.cmcm.cmlive.activity;

import android.os.Bundle;

import com.torrovex.tasksystem.TaskBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpLiveEventBaseActivity extends TaskBaseActivity {

    /**
     * Listener for changed VideoDataInfo and for plain update notices.
     */
    public interface IUpLiveEventCallback {
        void onVideoDataChanged(VideoDataInfo videoDataInfo);

        void onUpdated();
    }

    /**
     * An ArrayList with no synchronization. An onUpdated call must not add or remove entries,
     * because the iterator in notifyCallbacksUpdated would then throw
     * ConcurrentModificationException.
     */
    public List<IUpLiveEventCallback> eventCallbacks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void drainCallbacks() {
        Iterator<IUpLiveEventCallback> it = eventCallbacks.iterator();
        while (it.hasNext()) {
            IUpLiveEventCallback callback = it.next();
        }
    }

    public final void scanCallbacks() {
        Iterator<IUpLiveEventCallback> it = eventCallbacks.iterator();
        while (it.hasNext()) {
            IUpLiveEventCallback callback = it.next();
        }
    }

    public final void notifyCallbacksUpdated() {
        Iterator<IUpLiveEventCallback> it = eventCallbacks.iterator();
        while (it.hasNext()) {
            IUpLiveEventCallback callback = it.next();
            callback.onUpdated();
        }
    }

}
