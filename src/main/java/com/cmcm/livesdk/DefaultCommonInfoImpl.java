/*
 * Supplies the app-wide info and hook implementation that ApplicationDelegate.ICommonInfo expects.
 * Most members answer with a fixed value (false, true, null, zero or an empty string) or do
 * nothing. A handful forward to app helpers. Device and version data come from BaseUtils and
 * CommonsSDK, location comes from the LocationUtil singleton, and analytics go to a fresh
 * DualTracerImpl. Follow changes go to the chat client and the service config, and page jumps go
 * to GotoUtil. The activity list is the one piece of state these methods change, and addActivity
 * and removeActivity guard it with its own monitor.
 */
package com.cmcm.livesdk;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.common.BaseUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.adapter.GotoPage;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.util.LocationUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.util.UaHelper;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.tasksystem.TaskRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultCommonInfoImpl implements ApplicationDelegate.ICommonInfo {
    private static ApplicationDelegate.ICommonInfo ins;
    /**
     * Holds each activity at most once. Both methods that touch it synchronize on the list itself,
     * so adds and removes from different threads do not interleave.
     */
    private ArrayList<Activity> activities = new ArrayList<>();

    @Override
    public final boolean isTestEnv() {
        // Reads the static flag at call time, so a change to ServerAddressUtils.testEnv shows up
        // on the next call.
        return ServerAddressUtils.testEnv;
    }

    @Override
    public final String getLogFileTempPath() {
        return LogHelper.getLogFileTempPath();
    }

    @Override
    public final String getVersionName() {
        return BaseUtils.getVersionName(null);
    }

    @Override
    public final int getVersionCode() {
        return BaseUtils.getVersionCode();
    }

    @Override
    public final String getAndroidId() {
        return CommonsSDK.getAndroidId(ApplicationDelegate.getContext());
    }

    @Override
    public final String getDeviceId() {
        // Returns the same Android ID as getAndroidId, read through the application context that
        // ApplicationDelegate holds.
        return CommonsSDK.getAndroidId(ApplicationDelegate.getContext());
    }

    @Override
    public final boolean isDebugBuild() {
        return false;
    }

    @Override
    public final boolean isRecording() {
        return false;
    }

    @Override
    public final boolean isForeground() {
        return true;
    }

    @Override
    public final Activity getTopActivity() {
        return null;
    }

    @Override
    public final boolean isLowEndDevice() {
        return false;
    }

    @Override
    public final Object getCurrentRoom() {
        return null;
    }

    @Override
    public final boolean isGuestMode() {
        return false;
    }

    @Override
    public final Location getLocation() {
        // Returns whatever location the LocationUtil singleton last stored in its field. No new
        // location request is made here.
        return LocationUtil.getInstance().lastLocation;
    }

    @Override
    public final String getChannelName() {
        return "";
    }

    @Override
    public final String getInviteCode() {
        return null;
    }

    @Override
    public final String getLocationName(double latitude, double longitude) {
        // Hands the coordinates to the LocationUtil singleton, which builds the country-and-city
        // text.
        return LocationUtil.getInstance().getCountryAndCity(latitude, longitude);
    }

    @Override
    public final int getScreenWidth() {
        return DimenUtils.getScreenWidth();
    }

    @Override
    public final boolean isNetworkAvailable() {
        return true;
    }

    @Override
    public final boolean isInLiveRoom() {
        return false;
    }

    @Override
    public final int getUnreadCount() {
        return 0;
    }

    @Override
    public final int getMessageCount() {
        return 0;
    }

    @Override
    public final boolean checkLogin(Context context) {
        return false;
    }

    @Override
    public final int getDefaultBackgroundRes() {
        return R.drawable.default_bg_new;
    }

    @Override
    public final int getLevelResource(int level) {
        return UserUtils.getLevelIconRes(level);
    }

    @Override
    public final void reportData(String table, Map<String, String> data, boolean forceReport, boolean realtime) {
        // Each call builds its own tracer for the given table, so flags never carry over between
        // reports. Batching is off, the force and realtime flags come straight from the caller,
        // and needPublicData is cleared. Every map entry is then copied in before report() sends
        // the record. An empty map still leads to a report with no fields.
        DualTracerImpl tracer = new DualTracerImpl(table);
        tracer.setBatch(false);
        tracer.setForce(forceReport);
        tracer.setRealtime(realtime);
        tracer.needPublicData = false;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            tracer.put(entry.getKey(), entry.getValue());
        }
        tracer.report();
    }

    @Override
    public final boolean checkBinding(Context context) {
        return false;
    }

    @Override
    public final boolean isShowing(Object obj) {
        return false;
    }

    @Override
    public final void release(Object obj) {
    }

    @Override
    public final boolean isLiveActivity(Activity activity) {
        return false;
    }

    @Override
    public final String getConfig(String key) {
        return "";
    }

    @Override
    public final void reportUpload(String url, boolean success, long startTime, long connectTime, long firstPacketTime, long endTime, long totalBytes, long speed, Exception error, int errorCode, int retryCount, String host, String serverIp, int netType, long dnsTime, long sslTime, long waitTime, int protocol) {
    }

    @Override
    public final void reportDownload(String url, boolean success, long startTime, long connectTime, long firstPacketTime, long endTime, long totalBytes, long speed, Exception error, int errorCode, int retryCount, String host, String serverIp, int netType, long dnsTime, long sslTime, long waitTime, int protocol) {
    }

    @Override
    public final void updateBadge(int type, int count) {
    }

    @Override
    public final void reportThrowable(Throwable th) {
    }

    @Override
    public final boolean isValid(Object obj) {
        return true;
    }

    @Override
    public final ArrayList<Activity> getActivityList(String name) {
        return new ArrayList<>();
    }

    @Override
    public final void onAppStart() {
    }

    @Override
    public final void reportShare(int platform, String title, String content, String url, int result) {
    }

    @Override
    public final void share(int platform, String title, String content, String url, Object image, int type, int source, String extra) {
    }

    @Override
    public final void onAppStop() {
    }

    @Override
    public final void clearCache() {
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void reportRequest(String url, boolean success, long startTime, long endTime, long size, Throwable th) {
    }

    @Override
    public final void reportRequestDetail(String url, boolean success, long startTime, long endTime, long size, Throwable th, String host, int code) {
    }

    @Override
    public final void requestUserInfo(String uid, AsyncActionCallback asyncActionCallback) {
    }

    @Override
    public final void reportStream(final int code, final String uid, final String vid, final short action, final byte status, final short reason, final String extra, final byte source, final byte flag) {
        // Forwards every argument unchanged to AccountReportUtil.
        AccountReportUtil.reportStream(code, uid, vid, action, status, reason, extra, source, flag);
    }

    @Override
    public final void refreshTasks() {
        // Asks the task request singleton to refresh; nothing waits for the result here.
        TaskRequestManager.getInstance().refresh();
    }

    @Override
    public final void openLogin(Activity activity) {
    }

    @Override
    public final void openRecharge(Activity activity) {
    }

    @Override
    public final void addActivity(Activity activity, int state) {
        // The contains() check and the add() run under the same lock, so the check and the insert
        // cannot be split by another thread. Adding the same activity twice therefore leaves one
        // entry. The state argument is ignored.
        synchronized (this.activities) {
            if (!this.activities.contains(activity)) {
                this.activities.add(activity);
            }
        }
    }

    @Override
    public final void removeActivity(Activity activity, int state) {
        synchronized (this.activities) {
            // remove() drops the matching entry. An activity that was never added leaves the list
            // unchanged.
            this.activities.remove(activity);
        }
    }

    @Override
    public final void updateActivity(Activity activity, int state) {
    }

    @Override
    public final void showNotification(Context context, int type, int count) {
    }

    @Override
    public final void onFollowChanged(String uid, boolean follow) {
        // The chat client takes a list, so the single uid is wrapped in one. Following sends
        // relation code 50001 and unfollowing sends 50009. An unfollow also removes the relation
        // and returns early. So the new-user follow mark and UaHelper.onFollow run only when
        // follow is true.
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        ChatSDKUtil.getInstance().chatClient.updateRelation(uids, follow ? 50001 : 50009);
        if (!follow) {
            ChatSDKUtil.getInstance().chatClient.removeRelation(uids);
            return;
        }
        // Records the follow against the signed-in account id in the shared service config.
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).markNewUserFollow(AccountManager.getInstance().getAccountId());
        ApplicationDelegate.getContext().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.onFollow();
    }

    @Override
    public final void openSettings(Activity activity) {
    }

    @Override
    public final void gotoPage(Activity activity, Object page, Object data) {
        // page must be a GotoPage, or the cast throws ClassCastException. openPage itself throws
        // NullPointerException when activity or page is null. The getInstance() call only creates
        // the singleton, since openPage is static.
        GotoUtil.getInstance();
        GotoUtil.openPage(activity, (GotoPage) page, data);
    }

    @Override
    public final void openWebPage(Activity activity, String url) {
    }

    @Override
    public final void reportException(Exception exc) {
    }
}
