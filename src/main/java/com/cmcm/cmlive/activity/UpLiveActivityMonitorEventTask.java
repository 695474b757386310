/*
 * Runnable posted by UpLiveActivityMonitorCallback that reports EVENT_UPLIVE, with a null payload,
 * to the MonitorManager singleton.
 */
package com.cmcm.cmlive.activity;

import com.cmcm.util.MonitorManager;

final class UpLiveActivityMonitorEventTask implements Runnable {
    final UpLiveActivityMonitorCallback callback;

    UpLiveActivityMonitorEventTask(UpLiveActivityMonitorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        MonitorManager.getInstance().notifyEvent(MonitorManager.EVENT_UPLIVE, null);
    }
}
