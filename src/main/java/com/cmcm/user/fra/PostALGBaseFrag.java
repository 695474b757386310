/*
 * Base fragment that collects report data in a PostALGDataUtil and sends it at fixed points. When
 * the page becomes visible, a delayed message makes the subclass fill data through onReport after
 * one second. Becoming hidden or pausing cancels that message and flushes the data under
 * reportKey. Subclasses provide initData, which runs from onCreate, and onReport.
 */
package com.cmcm.user.fra;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.ILiveReportListener;

public abstract class PostALGBaseFrag extends BaseFra implements ILiveReportListener {

    private static final int MSG_RELOAD = 1049650;
    private static final long TIME_DELAY = 1000L;

    public PostALGDataUtil dataUtil = new PostALGDataUtil();
    /**
     * Visibility changes before onCreate are ignored, because initData has not run yet.
     */
    private boolean created = false;
    protected String reportKey = "";    //数据埋点 key
    /**
     * Calls onReport only while the host activity is alive.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isActivityAlive())
            {
                return;
            }

            switch (msg.what) {
                case MSG_RELOAD: {
                    onReport(dataUtil);
                    break;
                }
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        flushReport();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        initData();
    }

    /**
     * @param isStart true 开启定时上报任务
     */
    public final void scheduleReport(boolean isStart) {
        // Any pending report is removed first, so at most one is queued at a time.
        if (this.handler != null) {
            handler.removeMessages(MSG_RELOAD);
            if (isStart) {
                handler.sendEmptyMessageDelayed(MSG_RELOAD, TIME_DELAY);
            }
        }
    }

    private void flushReport()
    {
        if (dataUtil != null) {
            // A null key is sent as an empty string.
            dataUtil.report(reportKey == null ? "" : reportKey);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) {
            return;
        }
        if (isVisibleToUser) {
            scheduleReport(true);
        } else {
            handler.removeMessages(MSG_RELOAD);
            flushReport();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending reports so onReport cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public abstract void onReport(PostALGDataUtil dataUtil);

    public abstract void initData();
}
