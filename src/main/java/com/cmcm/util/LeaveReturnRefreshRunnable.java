/*
 * Logs the page name of its RefreshManager and, when that manager's leave-return refresh switch is
 * on, sends MonitorManager an EVENT_REFRESH notification with the value 102.
 */
package com.cmcm.util;

import com.ralviria.recordlib.service.util.LogHelper;

public final class LeaveReturnRefreshRunnable implements Runnable {

    final RefreshManager refreshManager;

    public LeaveReturnRefreshRunnable(RefreshManager refreshManager) {
        this.refreshManager = refreshManager;
    }

    @Override
    public final void run() {
        LogHelper.d("RefreshManager", "startLeaveReturnRefresh run mFromPage = " + refreshManager.mFromPage);
        if (refreshManager.leaveReturnRefreshEnabled) {
            MonitorManager.getInstance().notifyEvent(MonitorManager.EVENT_REFRESH, 102);
        }
    }
}
