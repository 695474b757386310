/*
 * Holds the refresh settings for one page. The constructor reads two intervals from the cloud
 * config group "home_refresh" and turns each into an on/off switch. A main-thread Handler carries
 * the refresh runnables posted through leaveReturnRunnable and stayRefreshRunnable.
 * LeaveReturnRefreshRunnable reads mFromPage and leaveReturnRefreshEnabled directly from an
 * instance.
 */
package com.cmcm.util;

import android.os.Handler;
import android.os.Looper;

import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.ralviria.recordlib.service.util.LogHelper;

public class RefreshManager {
    String mFromPage;
    /**
     * 停留刷新开关
     */
    private boolean stayRefreshEnabled = true;
    /**
     * 离开返回刷新开关
     */
    public boolean leaveReturnRefreshEnabled = true;

    /**
     * 停留刷新间隔配置
     */
    private int stayRefreshIntervals;
    /**
     * 离开返回刷新间隔配置
     */
    public int leaveReturnRefreshIntervals;

    public Handler mainHandler;

    public long lastRefreshTime = -1;

    public Runnable stayRefreshRunnable;

    public Runnable leaveReturnRunnable;

    public RefreshManager(String fromPage) {
        mFromPage = fromPage;
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // builds the manager.
        mainHandler = new Handler(Looper.getMainLooper());
        stayRefreshIntervals = CloudConfigExtra.getInt("home_refresh", "home_stay_refresh", 1);
        LogHelper.d("RefreshManager", "stayRefreshIntervals = " + stayRefreshIntervals);
        // 停留刷新间隔不大于0时，不开启停留刷新开关。
        stayRefreshEnabled = stayRefreshIntervals > 0;
        // The default of 1 leaves the switch on when the config has no value; a configured 0 or
        // any negative number turns it off.
        leaveReturnRefreshIntervals = CloudConfigExtra.getInt("home_refresh", "home_leave_return_refresh", 1);
        LogHelper.d("RefreshManager", "leaveReturnRefreshIntervals = "
                + leaveReturnRefreshIntervals + "---fromPage = " + fromPage);
        // 离开返回刷新间隔不大于0时，不开启离开返回刷新开关。
        leaveReturnRefreshEnabled = leaveReturnRefreshIntervals > 0;
    }



    public final void cancelLeaveReturnRefresh() {

        // removeCallbacks removes only pending posts of this exact runnable instance; while none
        // is assigned there is nothing to cancel.
        if (leaveReturnRunnable != null) {
            mainHandler.removeCallbacks(leaveReturnRunnable);
        }
    }

}
