/*
 * Keeps app-wide state in static fields (the Application, the ICommonInfo services, the ITracer
 * and the web view hooks) and in one eagerly built instance that tracks activities. init keeps the
 * Application and registers lifecycle callbacks that feed the instance's weak activity list, top
 * activity and counts. The many getters with different names all return that one instance. Most
 * instance methods forward to sCommonInfo, replacing null strings it returns with empty ones,
 * while the report methods build DualTracerImpl rows directly. Before init, the context getters
 * return null, and helpers that need a context answer false, 0 or an empty string.
 */
package com.cm.common.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.webview.DefaultWebViewInterface;
import com.cm.common.webview.IWebViewInterface;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.ralviria.recordlib.service.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the shared code knows of the running app: the Application and its context, the app's
 * services (ICommonInfo, set by the app at start), the report channel (ITracer), the web view
 * hooks, and the activities that are alive. The app's start (BloodEyeApplication) calls init.
 * getInstance(), getHost() and the other getters hand out the one delegate, whose methods pass
 * each call to the app's services.
 */
public class ApplicationDelegate {
    private static final String TAG = "ApplicationDelegate";
    /**
     * Built when the class loads, so every getter returns the same object without locking. Its
     * monitor also guards the activity list, the top activity and the counts.
     */
    private static final ApplicationDelegate sInstance = new ApplicationDelegate();

    private static Application sApplication;
    /**
     * An anonymous implementation that keeps every default, so calls through sCommonInfo work
     * before the app sets its own. init and setCommonInfo ignore null, so this field is never
     * null.
     */
    private static ICommonInfo sCommonInfo = new ICommonInfo() {
    };
    /**
     * setTracer swaps a null argument for a new LogTracer, so getTracer never returns null.
     */
    private static ITracer sTracer = new LogTracer();
    private static IWebViewInterface sWebViewInterface;

    /**
     * Weak references let finished activities be collected while still listed. Entries whose
     * referent is gone are dropped by prune and onActivityDestroyed, and skipped by
     * findActivities.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private WeakReference<Activity> mTopActivity;
    /**
     * Raised on each start and lowered on each stop, clamped at 0, so an extra stop cannot drive
     * it negative; getForegroundCount returns it unchanged.
     */
    private int mStartedCount = 0;
    /**
     * Raised in onActivityVisible and lowered by the pause callback, clamped at 0 the same way.
     */
    private int mVisibleCount = 0;

    /**
     * The app's services that the shared code calls. Each app fills the calls it serves; the
     * others keep their default.
     */
    public interface ICommonInfo {
        default boolean isServerAddressTest() { return false;
        }

        default String getLogTempPath() { return "";
        }

        default String getBaseUtilsInfo() { return "";
        }

        default int getBaseUtilsCode() { return 0;
        }

        default String getAppCommonsInfo() { return "";
        }

        default String getAppCommonsName() { return "";
        }

        default boolean isAppForeground() { return false;
        }

        default boolean isAppVisible() { return false;
        }

        default boolean isCommonsEnabled() { return false;
        }

        /**
         * Returns null by default, as do all the other defaults here that return an object
         * (activities, lists, the uploader, the room), so callers must allow for null.
         */
        default Location getLastLocation() { return null;
        }

        default String getAddressByLocation(double lon, double lat) { return "";
        }

        default int getScreenDimen() { return 0;
        }

        default boolean isNetworkAvailable() { return false;
        }

        default boolean isDeviceRooted() { return false;
        }

        default int getAccountField(int value) { return 0;
        }

        default void reportFrescoInitError(Exception exception) {
        }

        default void trackDualEvent(String eventId, Map<String, String> params, boolean eventOnly, boolean uaOnly) {
        }

        default void reportCommonsEvent(String key, boolean loadFlag, long startTime, long loadStart, long loadEnd, Throwable exception, String requestUrl, int errorCode) {
        }

        default void reportCommonsDetailed(String key, boolean loadFlag, long cacheStart, long cacheEnd, long memLoadEnd, long memLoadStart, long localLoadOrAsyncHttpStart, long httpStart, Exception exception, int errorCode, int exceptionCode, String requestUrl, String cacheUrl, int cacheType, long contentLength, long bufferSize, long memLoadBufferSize, int errorCategory) {
        }

        default void reportCommonsError(String key, boolean loadFlag, long startTime, long loadStart, long loadEnd, Throwable exception) {
        }

        default void reportCommonsDetailedTracked(String requestUrl, boolean clearCache, long startTime, long cacheDirtyStart, long cacheDirtyEnd, long cacheCleanStart, long cacheCleanEnd, long loadStartCall, Exception exception, int errorCode, int exceptionCode, String tag, String message, int bufferSize, long trafficBytes, long loadTime, long requestStartTime, int requestStatus) {
        }

        default void registerActivity(Activity activity) {
        }

        default void unregisterActivity(Activity activity) {
        }

        default void removeActivity(Activity activity) {
        }

        default void trackActivityStart(Activity activity, int type) {
        }

        default void removeActivityWithCode(Activity activity, int code) {
        }

        default Activity getCurrentActivity() { return null;
        }

        default void trackActivityWithType(Activity activity, int type) {
        }

        default ArrayList<Activity> getActivitiesByName(String name) { return null;
        }

        default void reportAccountEvent(int eventId, String stream, String level, short content, byte type, short text, String aid, byte status, byte fromSearch) {
        }

        default void requestTaskRefresh() {
        }

        default void openLoginPage(Context context, int openChannel, int loginSource) {
        }

        default void handleUserLogin(String uid, boolean loginIn) {
        }

        default void gotoPage(Activity activity, Object pageId, Object args) {
        }

        default boolean isVideoListActivity(Context context) { return false;
        }

        default boolean isVideoShortActivity(Context context) { return false;
        }

        default void reportCrash(Throwable e) {
        }

        default Object createTencentUploader() { return null;
        }

        default boolean checkAppsFlyerActivity(Activity activity) { return false;
        }

        default boolean isSearchActivityRunning() { return false;
        }

        default int getActivityCount() { return 0;
        }

        default boolean dispatchRongMessage(Object message) { return false;
        }

        default void runAccountAction(String action, AsyncActionCallback callback) {
        }

        default void reportAppActivity(int actionType, String action, String trigger, String extra, int source) {
        }

        default int getEffectListValue() { return 0;
        }

        default void applyEffectList() {
        }

        default void uploadLogs() {
        }

        default void flushLogUploads() {
        }

        default boolean isWhisperReceiver(Object receiver) { return false;
        }

        default void clearEffectList() {
        }

        default void handleLetterSysMsg(Object content) {
        }

        default void showNotification(int type, String title, String message, String url, Object user, int status, int limit, String icon) {
        }

        default String getMessageString(String key) { return "";
        }

        default String getRiskControlToken() { return "";
        }

        default void openLoginActivity(Activity activity, String name) {
        }

        default String getLoginUserId() { return "";
        }

        default void reportLoginStatus(int status, int result) {
        }

        default boolean isLoginActivity() { return false;
        }

        default int getDefaultBackgroundRes() { return 0;
        }

        default boolean isTestEnv() { return false;
        }

        default String getLogFileTempPath() { return "";
        }

        default String getVersionName() { return "";
        }

        default int getVersionCode() { return 0;
        }

        default String getAndroidId() { return "";
        }

        default String getDeviceId() { return "";
        }

        default boolean isDebugBuild() { return false;
        }

        default boolean isRecording() { return false;
        }

        default boolean isForeground() { return false;
        }

        default Activity getTopActivity() { return null;
        }

        default boolean isLowEndDevice() { return false;
        }

        default Object getCurrentRoom() { return null;
        }

        default boolean isGuestMode() { return false;
        }

        default Location getLocation() { return null;
        }

        default String getChannelName() { return "";
        }

        default String getInviteCode() { return "";
        }

        default String getLocationName(double latitude, double longitude) { return "";
        }

        default int getScreenWidth() { return 0;
        }

        default boolean isInLiveRoom() { return false;
        }

        default int getUnreadCount() { return 0;
        }

        default int getMessageCount() { return 0;
        }

        default boolean checkLogin(Context context) { return false;
        }

        default int getLevelResource(int level) { return 0;
        }

        default void reportData(String table, Map<String, String> data, boolean forceReport, boolean realtime) {
        }

        default boolean checkBinding(Context context) { return false;
        }

        default boolean isShowing(Object obj) { return false;
        }

        default void release(Object obj) {
        }

        default boolean isLiveActivity(Activity activity) { return false;
        }

        default String getConfig(String key) { return "";
        }

        default void reportUpload(String url, boolean success, long startTime, long connectTime, long firstPacketTime, long endTime, long totalBytes, long speed, Exception error, int errorCode, int retryCount, String host, String serverIp, int netType, long dnsTime, long sslTime, long waitTime, int protocol) {
        }

        default void reportDownload(String url, boolean success, long startTime, long connectTime, long firstPacketTime, long endTime, long totalBytes, long speed, Exception error, int errorCode, int retryCount, String host, String serverIp, int netType, long dnsTime, long sslTime, long waitTime, int protocol) {
        }

        default void updateBadge(int type, int count) {
        }

        default void reportThrowable(Throwable th) {
        }

        default boolean isValid(Object obj) { return false;
        }

        default ArrayList<Activity> getActivityList(String name) { return null;
        }

        default void onAppStart() {
        }

        default void reportShare(int platform, String title, String content, String url, int result) {
        }

        default void share(int platform, String title, String content, String url, Object image, int type, int source, String extra) {
        }

        default void onAppStop() {
        }

        default void clearCache() {
        }

        default void releaseResources() {
        }

        default void reportRequest(String url, boolean success, long startTime, long endTime, long size, Throwable th) {
        }

        default void reportRequestDetail(String url, boolean success, long startTime, long endTime, long size, Throwable th, String host, int code) {
        }

        default void requestUserInfo(String uid, AsyncActionCallback asyncActionCallback) {
        }

        default void reportStream(int code, String uid, String vid, short action, byte status, short reason, String extra, byte source, byte flag) {
        }

        default void refreshTasks() {
        }

        default void openLogin(Activity activity) {
        }

        default void openRecharge(Activity activity) {
        }

        default void addActivity(Activity activity, int state) {
        }

        default void removeActivity(Activity activity, int state) {
        }

        default void updateActivity(Activity activity, int state) {
        }

        default void showNotification(Context context, int type, int count) {
        }

        default void onFollowChanged(String uid, boolean follow) {
        }

        default void openSettings(Activity activity) {
        }

        default void openWebPage(Activity activity, String url) {
        }

        default void reportException(Exception exc) {
        }

        /** The session token of the logged-in user, empty when none. */
        default String getSsoToken() {
            return "";
        }

        /** Whether message bubbles are on for the user: 1 on, 0 off. */
        default int getInBubble() {
            return 0;
        }

        /** The name shown for a system message's sender uid. */
        default String getSysSenderName(String uid) {
            // A null uid gives an empty string, so this default never returns null.
            return uid == null ? "" : uid;
        }

        default boolean isNewUser() {
            return false;
        }

        /** Whether the home page's scrolling is held (a guide is over it). */
        default boolean isScrollBlocked() {
            return false;
        }

        /** Whether the activity was opened from a live room, or from a push. */
        default boolean isStartByLive(Context context) {
            return false;
        }

        default boolean isStartByPush(Context context) {
            return false;
        }

        /** Whether the user's online status is shown to others. */
        default boolean isStatusEnabled() {
            // The only boolean default in this interface that answers true.
            return true;
        }

        /** Loads a user's account info; the callback gets 1 and the info, or 2. */
        default void loadAccountInfo(String uid, AsyncActionCallback callback) {
            // With no loader, the default answers at once on the calling thread with 2 and null; a
            // null callback is skipped.
            if (callback != null) {
                callback.onResult(2, null);
            }
        }

        default void onGroupChanged() {
        }

        default void onRoleLetterReceived() {
        }

        default void openLoginGuide(Activity activity, String guide) {
            // Forwards with the guide as the name, so an app that implements only
            // openLoginActivity still serves login guides.
            openLoginActivity(activity, guide);
        }

        /** The drawable of a badge type, 0 when none. */
        default int getBadgeRes(int badgeType) {
            return 0;
        }

        /** The drawable of a verified type, -1 when none (RoundImageView then clears its label). */
        default int getVerifiedIconRes(int type) {
            return -1;
        }

        /** The url of one of the server's shared images. */
        default String getImageUrl(int type) {
            return "";
        }

        default boolean isMainActivity(Activity activity) {
            return false;
        }

        /**
         * Reports one event row with its fields.
         */
        default void reportEvent(String event, Map<String, String> params, boolean force, boolean realtime) {
            // Builds the row with DualTracerImpl and does not call sTracer here. Null params send
            // a row with only the event.
            DualTracerImpl tracer = new DualTracerImpl(event);
            tracer.setForce(force);
            tracer.setRealtime(realtime);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    tracer.put(e.getKey(), e.getValue());
                }
            }
            tracer.report();
        }

        /**
         * Reports the timings of one http request.
         */
        default void reportHttpStat(String url, boolean success, long startTime, long endTime, long readTime,
                                    long contentLength, long totalTime, long connectTime, Exception e, int id,
                                    int retryCount, String ipFrom, String protocol, int step, long dnsTime,
                                    long tlsTime, long gdelay, int dnsType) {
            // Starts from the url, success, start, cost and error fields that httpStatTracer sets
            // for table kewl_http_stat, then adds the timing fields.
            httpStatTracer("kewl_http_stat", url, success, startTime, endTime, e)
                    .put("read_time", readTime).put("content_len", contentLength).put("total_time", totalTime)
                    .put("connect_time", connectTime).put("msg_id", id).put("retry", retryCount)
                    .put("ip", ipFrom).put("protocol", protocol).put("step", step).put("dns_time", dnsTime)
                    .put("tls_time", tlsTime).put("gdelay", gdelay).put("dns_type", dnsType).report();
        }

        default void reportSensorsHttpStat(String url, boolean success, long startTime, long endTime, long readTime,
                                           long contentLength, long totalTime, long connectTime, Exception e, int id,
                                           int retryCount, String ipFrom, String protocol, int step, long dnsTime,
                                           long tlsTime, long gdelay, int dnsType) {
            // Passes every argument on unchanged, so an app that overrides only reportHttpStat
            // handles both calls.
            reportHttpStat(url, success, startTime, endTime, readTime, contentLength, totalTime, connectTime, e,
                    id, retryCount, ipFrom, protocol, step, dnsTime, tlsTime, gdelay, dnsType);
        }
    }

    /**
     * Where report rows go.
     */
    public interface ITracer {
        void report(String table, Map<String, String> data, boolean force, boolean realtime);

        void flush();
    }

    /**
     * The report channel until the app sets its own: rows go to the app's log.
     */
    static final class LogTracer implements ITracer {
        @Override
        public void report(String table, Map<String, String> data, boolean force, boolean realtime) {
            // Logs the table name and the map's toString under the "infoc" tag. force and realtime
            // play no part, and flush does nothing.
            LogHelper.d("infoc", table + " " + data);
        }

        @Override
        public void flush() {
        }
    }

    static BaseTracer httpStatTracer(String table, String url, boolean success, long startTime, long endTime,
                                     Throwable e) {
        // Success is written as 1 and failure as 2, and cost is endTime minus startTime (start
        // 1000 and end 1250 give 250). A null error becomes an empty string. Callers add their own
        // fields and end the chain with report().
        return new DualTracerImpl(table).put("url", url).put("success", success ? 1 : 2)
                .put("start", startTime).put("cost", endTime - startTime)
                .put("error", e == null ? "" : e.toString());
    }

    // ---- start ----

    /**
     * Called once by the app's start: keeps the Application, its services, and follows its
     * activities.
     */
    public static synchronized void init(Application application, ICommonInfo commonInfo) {
        // The services are replaced even when the application is null or already kept, so a repeat
        // call can still change them.
        if (commonInfo != null) {
            sCommonInfo = commonInfo;
        }
        // Returning on the same application keeps its lifecycle callbacks from being registered
        // twice, which would count every start twice.
        if (application == null || application == sApplication) {
            return;
        }
        sApplication = application;
        // The activities followed belong to the application that started them.
        synchronized (sInstance) {
            // Reset under the instance lock that the synchronized activity methods use, so a
            // callback running at the same time never sees a half-cleared state.
            sInstance.mActivities.clear();
            sInstance.mStartedCount = 0;
            sInstance.mVisibleCount = 0;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sInstance.onActivityCreated(activity, (byte) 0);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sInstance.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume, not start, raises the visible count and sets the top activity.
                sInstance.onActivityVisible(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clamped at 0, so a pause without a matching resume leaves the count at 0.
                sInstance.mVisibleCount = Math.max(0, sInstance.mVisibleCount - 1);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sInstance.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sInstance.onActivityDestroyed(activity, (byte) 0);
            }
        });
    }

    public static void setCommonInfo(ICommonInfo commonInfo) {
        if (commonInfo != null) {
            sCommonInfo = commonInfo;
        }
    }

    public static ICommonInfo getCommonInfo() {
        return sCommonInfo;
    }

    public static void setTracer(ITracer tracer) {
        // A null tracer falls back to a fresh LogTracer.
        sTracer = tracer == null ? new LogTracer() : tracer;
    }

    public static ITracer getTracer() {
        return sTracer;
    }

    public static void setWebViewInterface(IWebViewInterface webViewInterface) {
        sWebViewInterface = webViewInterface;
    }

    /** The app's web view hooks; the plain ones until the app sets its own. */
    public static IWebViewInterface getWebViewInterface() {
        // Built on first use and kept; a later setWebViewInterface call replaces it.
        if (sWebViewInterface == null) {
            sWebViewInterface = new DefaultWebViewInterface();
        }
        return sWebViewInterface;
    }

    // ---- context ----

    /** The app's own Application, which the letters tell of a parcel they could not read. */
    public static BloodEyeApplication getApplication() {
        // When init kept some other Application, or none yet, this falls back to
        // BloodEyeApplication.getInstance().
        return sApplication instanceof BloodEyeApplication ? (BloodEyeApplication) sApplication : BloodEyeApplication.getInstance();
    }

    public static Context getContext() {
        // Null until init keeps an application; all three context getters return the same object.
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    // ---- the delegate under its names ----

    public static ApplicationDelegate getInstance() {
        // Every getter in this section returns this one instance; only the names differ.
        return sInstance;
    }

    public static ApplicationDelegate getHost() {
        return sInstance;
    }

    public static ApplicationDelegate getAppHost() {
        return sInstance;
    }

    public static ApplicationDelegate getDelegate() {
        return sInstance;
    }

    public static ApplicationDelegate getStatReporter() {
        return sInstance;
    }

    public static ApplicationDelegate getHttpStatReporter() {
        return sInstance;
    }

    public static ApplicationDelegate getAccountState() {
        return sInstance;
    }

    public static ApplicationDelegate getActivityTracker() {
        return sInstance;
    }

    public static ApplicationDelegate getResourceProvider() {
        return sInstance;
    }

    public static ApplicationDelegate getBadgeManager() {
        return sInstance;
    }

    // ---- log and reports ----

    public static void log(String msg) {
        LogHelper.d(TAG, msg);
    }

    public static void trace(String msg) {
        LogHelper.d("trace", msg);
    }

    public static void log(int mainCode, int subCode, String info) {
        LogHelper.d(TAG, mainCode + "/" + subCode + " " + info);
    }

    public static void report(int mainCode, int subCode, String info) {
        // One kewl_issue row with the two codes and the info text.
        new DualTracerImpl("kewl_issue").put("main_code", mainCode).put("sub_code", subCode)
                .put("info", info).report();
    }

    // ---- web pages ----

    /**
     * Whether the page's host answered the app's own requests (HostCheckBridge), which tells a
     * page error of a reachable server from one of an unreachable one.
     */
    public static boolean checkPageSession(String url, long start, long end) {
        // A null url gives a null uri, and a url with no host, such as a relative path, gives a
        // null host; both answer false without asking HostCheckBridge.
        android.net.Uri uri = url == null ? null : android.net.Uri.parse(url);
        String host = uri == null ? null : uri.getHost();
        return host != null && com.cleanmaster.sdk.cmloginsdkjar.HostCheckBridge.getInstance().isReachable(host);
    }

    public static void onWebViewStatError(com.cm.common.webview.CMWebViewStat stat) {
        // One kewl_webview_error row with the url, the last step and its cost, the close result
        // and the error type.
        new DualTracerImpl("kewl_webview_error").put("url", stat.url).put("step", stat.lastStep)
                .put("cost", stat.lastStepCost).put("close", stat.closeResult).put("type", stat.errorType).report();
    }

    public static void reportWebViewStat(com.cm.common.webview.CMWebViewStat stat) {
        // The result is sent as its ordinal plus one, so the first enum constant is reported as 1.
        new DualTracerImpl("kewl_webview_stat").put("url", stat.url).put("last_url", stat.lastUrl)
                .put("chain", stat.urlChain).put("result", stat.result.ordinal() + 1).put("preload", stat.preloadCost)
                .put("load", stat.loadCost).put("redirect", stat.redirectCost).put("intercept", stat.interceptCost)
                .put("error", stat.errorCost).put("finish", stat.finishCost).put("show", stat.showCost)
                .put("step", stat.lastStep).put("nav", stat.navigationType).put("dns", stat.dnsCost)
                .put("connect", stat.connectCost).put("response", stat.responseCost).put("dom", stat.domParseCost)
                .put("error_code", stat.errorCode).put("error_msg", stat.errorMsg).put("preloaded", stat.preloaded).report();
    }

    public static void reportError(int mainCode, int subCode, String info) {
        // The same three values go to the log and into a kewl_issue row.
        log(mainCode, subCode, info);
        report(mainCode, subCode, info);
    }

    public static void reportIssue(int mainCode, int subCode, String info) {
        reportError(mainCode, subCode, info);
    }

    public static void postOnUiThread(Runnable r) {
        // Always posts, even on the main thread, so r runs later;
        // MainThreadHandler.runOnMainThread would run it at once there.
        MainThreadHandler.post(r);
    }

    public static boolean isNetworkAvailable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // No context before init gives false, as does a missing ConnectivityManager or the lack of
        // an active connected network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isChinaRegion() {
        // Compares the default locale's country without regard to case; an empty country gives
        // false.
        return "CN".equalsIgnoreCase(java.util.Locale.getDefault().getCountry());
    }

    public static boolean isWebViewCacheClearEnabled() {
        // Fixed answers: the clear is always enabled and never forced.
        return true;
    }

    public static boolean isForceClearWebViewCache() {
        return false;
    }

    // ---- activities ----

    private synchronized void prune() {
        // Walks from the end so a removal never shifts entries still to be visited. The lock is
        // reentrant, so the synchronized callers can call this while holding it.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).get() == null) {
                mActivities.remove(i);
            }
        }
    }

    private synchronized boolean contains(Activity activity) {
        for (WeakReference<Activity> ref : mActivities) {
            // Compares by identity. Callers pass only non-null activities, since null would match
            // any cleared reference.
            if (ref.get() == activity) {
                return true;
            }
        }
        return false;
    }

    public synchronized void onActivityCreated(Activity activity, byte pageFrom) {
        // Drops collected entries, then lists the activity once. The top is set even when activity
        // is null, in which case getTopActivity answers null.
        prune();
        if (activity != null && !contains(activity)) {
            mActivities.add(new WeakReference<>(activity));
        }
        mTopActivity = new WeakReference<>(activity);
    }

    public synchronized void onActivityStarted(Activity activity) {
        // Adding here as well lists activities created before init registered the callbacks, which
        // never got onActivityCreated.
        if (activity != null && !contains(activity)) {
            mActivities.add(new WeakReference<>(activity));
        }
        mStartedCount++;
    }

    public synchronized void onActivityVisible(Activity activity) {
        mVisibleCount++;
        // The resumed activity becomes the top, so the top follows the last resume rather than the
        // last creation.
        mTopActivity = new WeakReference<>(activity);
    }

    public synchronized void onActivityStopped(Activity activity) {
        mStartedCount = Math.max(0, mStartedCount - 1);
    }

    public synchronized void onActivityDestroyed(Activity activity, byte pageFrom) {
        // Removes this activity and every cleared entry in one backward pass.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a == null || a == activity) {
                mActivities.remove(i);
            }
        }
        if (mTopActivity != null && mTopActivity.get() == activity) {
            // A destroyed top is replaced by the last entry left, which is the most recently
            // listed activity, not necessarily the last one resumed. For example, with list [A, B,
            // C] and top C, destroying C makes B the top; with nothing left, the top becomes null.
            mTopActivity = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }

    public void onActivityFinalized(Activity activity, byte pageFrom) {
        // Handled exactly as a destroy.
        onActivityDestroyed(activity, pageFrom);
    }

    public synchronized Activity getTopActivity() {
        // Null when no top was set or its activity has been collected.
        return mTopActivity == null ? null : mTopActivity.get();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * The live activities whose class's simple name is name.
     */
    public synchronized ArrayList<Activity> findActivities(String name) {
        ArrayList<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : mActivities) {
            Activity a = ref.get();
            // Case-sensitive match on the simple class name; a null name never matches, so the
            // list is empty.
            if (a != null && a.getClass().getSimpleName().equals(name)) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized int getActivityCount() {
        // Prunes first, so the count leaves out collected activities.
        prune();
        return mActivities.size();
    }

    public synchronized int getForegroundCount() {
        // Counts starts minus stops, not listed activities.
        return mStartedCount;
    }

    public boolean isAlive(Context context) {
        Context c = context;
        // Unwraps ContextWrappers until an Activity turns up or a wrapper is its own base. For
        // example, a ContextThemeWrapper around an activity yields that activity, while the
        // Application unwraps to its non-wrapper base and counts as alive. A null context or null
        // base gives false.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        if (!(c instanceof Activity)) {
            return c != null;
        }
        Activity a = (Activity) c;
        // An activity counts only while it is neither finishing nor destroyed.
        return !a.isFinishing() && !a.isDestroyed();
    }

    public boolean isEnabled(Activity activity) {
        return isAlive(activity);
    }

    /**
     * Whether a message receiver (an activity or a fragment's activity) is still alive.
     */
    public boolean isReceiverActive(Object receiver) {
        if (receiver instanceof Context) {
            return isAlive((Context) receiver);
        }
        // A non-Context receiver is judged by the app's isWhisperReceiver; null gives false.
        return receiver != null && sCommonInfo.isWhisperReceiver(receiver);
    }

    public void handleBackPressed(Activity activity) {
        // A null activity, or one already finishing, is left alone.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // ---- app services ----

    public void login(Context context, int channel, int source) {
        // All five login names end here, in the app's openLoginPage.
        sCommonInfo.openLoginPage(context, channel, source);
    }

    public void openLogin(Context context, int channel, int source) {
        login(context, channel, source);
    }

    public void openLoginPage(Context context, int channel, int source) {
        login(context, channel, source);
    }

    public void showLogin(Context context, int channel, int source) {
        login(context, channel, source);
    }

    public void startLogin(Context context, int channel, int source) {
        login(context, channel, source);
    }

    public String getUserId() {
        String uid = sCommonInfo.getLoginUserId();
        // A null id from the app becomes empty, so an empty id means no user.
        return uid == null ? "" : uid;
    }

    /**
     * True when a user is logged in; else opens the login page and answers false.
     */
    public boolean checkLogin(Context context) {
        if (!getUserId().isEmpty()) {
            return true;
        }
        // Opens the login page with the fixed channel 2 and source 4, and answers false at once
        // without waiting for the login.
        login(context, 2, 4);
        return false;
    }

    public boolean isAuthorized() {
        return !getUserId().isEmpty();
    }

    public void reportEvent(String event, Map<String, String> params, boolean force, boolean realtime) {
        sCommonInfo.reportEvent(event, params, force, realtime);
    }

    public void reportException(Throwable e) {
        // Logs a warning with the stack trace, then hands the throwable to the app's reportCrash.
        Log.w(TAG, "reported", e);
        sCommonInfo.reportCrash(e);
    }

    public void reportHttpResult(String url, boolean success, long startTime, long endTime, long size,
                                 Exception e, String extra, int retry) {
        // A kewl_http_result row with the common request fields plus size, extra and retry.
        httpStatTracer("kewl_http_result", url, success, startTime, endTime, e).put("size", size)
                .put("extra", extra).put("retry", retry).report();
    }

    public void reportLoginGuide(int guideType, int action) {
        new DualTracerImpl("kewl_login_guide").put("type", guideType).put("act", action).report();
    }

    public void showNotification(int type, String title, String message, String url, Object user,
                                 int status, int limit, String icon) {
        sCommonInfo.showNotification(type, title, message, url, user, status, limit, icon);
    }

    public void showLetterNotification(int type, String title, String sub, String message, Object user,
                                       int status, int limit, String icon) {
        // sub is passed in showNotification's url slot, and message stays in the message slot.
        sCommonInfo.showNotification(type, title, message, sub, user, status, limit, icon);
    }

    public void onSysMsgDispatched(Object content) {
        sCommonInfo.handleLetterSysMsg(content);
    }

    public void gotoPage(Activity activity, Object page, Object args) {
        sCommonInfo.gotoPage(activity, page, args);
    }

    public void openGoto(Activity activity, Object page, Object args) {
        gotoPage(activity, page, args);
    }

    public void gotoOperation(Activity activity, Object page, Object args) {
        gotoPage(activity, page, args);
    }

    public int getScreenWidth() {
        Context context = getContext();
        // Width in pixels from the app's display metrics; 0 before init.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isLowEndDevice() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Relies on ActivityManager.isLowRamDevice; with no context or service it answers false.
        return am != null && am.isLowRamDevice();
    }

    public boolean isHighLevelSupportDevice() {
        // The inverse of isLowEndDevice, so it answers true before init.
        return !isLowEndDevice();
    }

    public String getClientId() {
        Context context = getContext();
        // The device's ANDROID_ID; empty when there is no context or the setting is null.
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public int getDefaultImageResId() {
        return sCommonInfo.getDefaultBackgroundRes();
    }

    /** An incoming IM message that the app handles itself (CommonInfoImpl.dispatchRongMessage) is no letter. */
    public boolean interceptMessage(Object message) {
        return sCommonInfo.dispatchRongMessage(message);
    }

    public String getSsoToken() {
        String token = sCommonInfo.getSsoToken();
        // A null token from the app becomes empty.
        return token == null ? "" : token;
    }

    public int getInBubble() {
        return sCommonInfo.getInBubble();
    }

    public int getBubbleState() {
        return getInBubble();
    }

    public String getSysSenderName(String uid) {
        return sCommonInfo.getSysSenderName(uid);
    }

    public boolean isNewUser() {
        return sCommonInfo.isNewUser();
    }

    public boolean isScrollBlocked() {
        return sCommonInfo.isScrollBlocked();
    }

    public boolean isStartByLive(Context context) {
        return sCommonInfo.isStartByLive(context);
    }

    public boolean isStartByPush(Context context) {
        return sCommonInfo.isStartByPush(context);
    }

    public boolean isStatusEnabled() {
        return sCommonInfo.isStatusEnabled();
    }

    /** Arabic-speaking countries, whose pages read right to left. */
    public boolean isArRegion() {
        // Checks only the default locale's language code, whatever its country.
        return "ar".equals(java.util.Locale.getDefault().getLanguage());
    }

    public void loadAccountInfo(String uid, AsyncActionCallback callback) {
        sCommonInfo.loadAccountInfo(uid, callback);
    }

    public void queryAnchorInfo(String uid, AsyncActionCallback callback) {
        // Same as loadAccountInfo, with the same callback results.
        loadAccountInfo(uid, callback);
    }

    public void notifyGroupChanged() {
        // This and refreshPrimeFamily both end in the app's onGroupChanged.
        sCommonInfo.onGroupChanged();
    }

    public void refreshPrimeFamily() {
        sCommonInfo.onGroupChanged();
    }

    public void onRoleLetterReceived() {
        sCommonInfo.onRoleLetterReceived();
    }

    public void handleSysMsgType3() {
        // Asks the app for a task refresh.
        sCommonInfo.requestTaskRefresh();
    }

    public void openLoginGuide(Activity activity, String guide) {
        sCommonInfo.openLoginGuide(activity, guide);
    }

    public int getBadgeRes(int badgeType) {
        return sCommonInfo.getBadgeRes(badgeType);
    }

    public int getVerifiedIconRes(int type) {
        return sCommonInfo.getVerifiedIconRes(type);
    }

    public String getImageUrl(int type) {
        return sCommonInfo.getImageUrl(type);
    }

    public void reportHttpRequest(String url, boolean success, long startTime, long endTime, int size,
                                  Exception e, String extra, int status) {
        // A kewl_http_request row with the common request fields plus size, extra and status.
        httpStatTracer("kewl_http_request", url, success, startTime, endTime, e).put("size", size)
                .put("extra", extra).put("status", status).report();
    }

    public void reportImageLoad(String url, boolean success, long startTime, long endTime, int cacheCost,
                                int memCost, int diskCost, int netCost, Exception e, int width, int height,
                                String format, String from, int size, int retry, int decodeCost, int step,
                                int type) {
        // A kewl_image_load row with the common request fields plus the cache, memory, disk,
        // network and decode costs, the size and format, the source, the retry count, the step and
        // the type.
        httpStatTracer("kewl_image_load", url, success, startTime, endTime, e).put("cache", cacheCost)
                .put("mem", memCost).put("disk", diskCost).put("net", netCost).put("width", width)
                .put("height", height).put("format", format).put("from", from).put("size", size)
                .put("retry", retry).put("decode", decodeCost).put("step", step).put("type", type).report();
    }
}
