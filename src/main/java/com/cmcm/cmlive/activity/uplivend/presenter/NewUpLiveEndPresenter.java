/*
 * Drives the live end page request and its retries. requestLiveEnd stamps the start time and sends
 * a NewUpLiveEndMessage with this object as callback, and onResult either hands the bean to the
 * view or, on failure, posts a resend on handler until the window closes and then shows the error.
 * LiveInfoCallback starts that request after a video-info query, and WatchdogHandler counts
 * one-second ticks while no result has arrived. Resends use the public videoId and deleteReplay
 * fields, not the arguments of requestLiveEnd, so callers set those fields and handler first.
 */
package com.cmcm.cmlive.activity.uplivend.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.uplivend.bean.NewUpLiveEndBean;

public class NewUpLiveEndPresenter implements AsyncActionCallback {
    /**
     * view
     */
    NewUpLiveEndView view;
    /**
     * 记录结果
     */
    boolean resultReceived = false;
    public Handler handler;
    /**
     * 记录是否已结束
     */
    boolean finished = false;
    /**
     * 最近一次请求时间
     */
    private long requestTime;

    /**
     * videoId
     */
    public String videoId;

    /**
     * 是否删除回放
     */
    public boolean deleteReplay;

    /**
     * Changed only by WatchdogHandler and never reset here.
     */
    int retryCount = 0;
    public HandlerThread handlerThread;
    public VideoDataInfo videoInfo;

    public NewUpLiveEndPresenter(NewUpLiveEndView view) {
        this.view = view;
    }

    @Override
    public void onResult(int status, Object obj) {
        if (status == 1) {
            // Status 1 with a null object is final: it shows the error and is not retried.
            if (obj != null) {
                resultReceived = true;
                NewUpLiveEndBean liveEndBean = (NewUpLiveEndBean) obj;
                if (null != view) {
                    view.showLiveEnd(liveEndBean);
                }
            } else {
                finished = true;
                if (null != view) {
                    view.showError();
                }
            }
        } else {
            // Failures are retried every 2 seconds only while less than 10 seconds have passed
            // since the first request. requestTime is not reset on a retry, so the window does not
            // restart.
            if (System.currentTimeMillis() - requestTime < 10 * 1000) {
                // With handler null, a failure inside the window schedules nothing and leaves both
                // flags unset.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendLiveEndRequest(videoId, deleteReplay);
                        }
                    }, 2000);
                }
            } else {
                resultReceived = true;
                finished = true;
                if (null != view) {
                    view.showError();
                }
            }
        }
    }

    /**
     * 请求录播信息
     *
     * @param videoId      视频id
     * @param deleteReplay 是否删除回放
     */
    public final void requestLiveEnd(String videoId, boolean deleteReplay) {
        // Every outside call restarts the 10-second window, including each call from
        // LiveInfoCallback.
        requestTime = System.currentTimeMillis();
        sendLiveEndRequest(videoId, deleteReplay);
    }

    private void sendLiveEndRequest(String videoId, boolean deleteReplay) {
        NewUpLiveEndMessage msg = new NewUpLiveEndMessage(videoId, deleteReplay);
        // The reply comes back to onResult with 1 or 2 from NewUpLiveEndMessage.
        msg.setCallback(this);
        HttpManager.sendRequest(msg);
    }

    /**
     * Bridges a video-info query to requestLiveEnd with the id and flag captured at construction,
     * and on success keeps the returned VideoDataInfo on the presenter.
     */
    public static final class LiveInfoCallback implements NetVideoStatUtils.IQueryVideoCallback2 {

        public LiveInfoCallback(final NewUpLiveEndPresenter presenter, final String videoId, final boolean deleteReplay) {
            this.presenter = presenter;
            this.videoId = videoId;
            this.deleteReplay = deleteReplay;
        }

        @Override
        public final void onSuccess(NetVideoStatUtils.WatchLiveInfo info) {
            // onFailure has no such check, so it requests even after the page finished.
            if (presenter.finished) {
                return;
            }
            // A success without info or videoInfo starts no request.
            if (info != null && info.videoInfo != null) {
                presenter.videoInfo = info.videoInfo;
                presenter.requestLiveEnd(videoId, deleteReplay);
            }
        }

        @Override
        public final void onFailure() {
            presenter.requestLiveEnd(videoId, deleteReplay);
        }

        final NewUpLiveEndPresenter presenter;

        final String videoId;

        final boolean deleteReplay;

    }

    /**
     * Runs on the given looper and acts only on what 1: each tick without a result bumps
     * retryCount and reposts what 1 after one second through presenter.handler. presenter.view is
     * called without a null check here.
     */
    public static final class WatchdogHandler extends Handler {

        public WatchdogHandler(final NewUpLiveEndPresenter presenter, final Looper looper) {
            super(looper);
            this.presenter = presenter;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (presenter.resultReceived) {
                    return;
                }
                presenter.retryCount++;
                // For example, retryCount going from 10 to 11 shows the error and posts no further
                // tick.
                if (presenter.retryCount > 10) {
                    presenter.view.showError();
                    return;
                }
                presenter.handler.sendEmptyMessageDelayed(1, 1000);
            }
        }

        final NewUpLiveEndPresenter presenter;

    }
}
