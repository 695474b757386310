/*
 * Runs once per process as its Application. It records itself in a static field as early as
 * attachBaseContext, connects the shared runtime, messaging and push clients in onCreate, and
 * stores the screen size, cache budgets and launch kind in fields that other code reads. A
 * lifecycle callback registered at the end of onCreate feeds each activity event except saving
 * state into activityMap and two counters: the started count drives isForeground and the visible
 * count drives isVisible. The top activity is set on create and resume; when it is removed, it
 * falls back to the last entry left in the map.
 */
package com.cmcm;

import com.cmcm.livesdk.CalvaTraClient;
import com.app.infoc.InfoCommonImpl;
import com.cmcm.util.CalvaTraImpl;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.util.CommonInfoImpl;
import com.cmcm.user.account.SessionManager;
import com.cmcm.startup.task.CommonTask;
import com.cmcm.live.utils.Commons;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.cm.crash.RuntimeCheck;
import com.cm.crash.ServiceConfigManager;
import com.calvatra.imutil.IMManager;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.notification.NotificationCommon;
import com.cmcm.util.BugReportUtil;
import com.cmcm.util.WebViewInterfaceImpl;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.IMCommonWrapper;
import com.torrovex.push.PushHelper;
import com.zentevex.cmwebviewcache.WebViewCacheInterceptorInst;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The program's start: the manifest's Application. It keeps the app's instance and context for
 * the rest of the code, sets up the shared runtime (ApplicationDelegate, the settings), measures
 * the screen, and follows the state of every activity (0 created, 1 started, 2 visible, 3
 * stopped).
 */
public class BloodEyeApplication extends Application {
    private static final String TAG = "BloodEyeApplication";
    public static final int STATE_CREATED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_VISIBLE = 2;
    public static final int STATE_STOPPED = 3;

    /**
     * Set in attachBaseContext, which the framework calls before onCreate, so getInstance and the
     * context getters already return this application to code that runs between the two.
     */
    private static BloodEyeApplication sInstance;

    public static int screenWidth;
    public static int screenHeight;
    /** Memory budgets (bytes) of the large and the small caches, from the heap this app gets. */
    public static long primaryLimit;
    public static long secondaryLimit;
    /** 0 image loading not set up, 1 set up, -1 its set-up failed. */
    public static int frescoInitState = 0;

    /**
     * Wall-clock milliseconds taken in attachBaseContext, so the time covers all the work done in
     * onCreate.
     */
    public long appStartTime;
    /** One id per run of the program, sent with the reports. */
    public String oneShotId = "";
    /** Activities in the order they were created, with their state. */
    public final Map<Activity, Integer> activityMap = new LinkedHashMap<>();
    /**
     * The last activity created or resumed; when it is removed, the last map entry takes its
     * place.
     */
    private Activity mTopActivity;
    /**
     * Activities in state 2: raised on resume, lowered on pause, never below 0.
     */
    private int mVisibleCount = 0;
    /**
     * Activities started and not yet stopped; isForeground reads it.
     */
    private int mStartedCount = 0;
    /** 1 first start after install, 2 first start after an upgrade, 0 a normal start. */
    private int mLaunchState = 0;
    /**
     * The package's lastUpdateTime in seconds, set by initLaunchState.
     */
    private long mUpgradeTime = 0;
    /**
     * True when firstInstallTime equals lastUpdateTime, that is, the package has not been updated
     * since it was installed.
     */
    private boolean mNewInstall = false;

    public static BloodEyeApplication getInstance() {
        return sInstance;
    }

    public static BloodEyeApplication getApp() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /** The IM client's private and group messages are the letters' (a chat room's go to ChatRoomClient). */
    private static final IMManager.MessageReceiveListener LETTER_RECEIVER = (type, message) -> {
        if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
            ChatSDKUtil.getInstance().chatInterface.onRongMessageReceived(message);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        appStartTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        RuntimeCheck.detectProcess(getCurrentProcessName());
        // A new random id on each process start, so reports from one run share it and a restart
        // gets a different one.
        oneShotId = UUID.randomUUID().toString();
        // ApplicationDelegate is set up before the rest, because the failure path of initFresco
        // calls ApplicationDelegate.getCommonInfo().
        ApplicationDelegate.init(this, CommonInfoImpl.getInstance());
        ServiceConfigManager.getInstance(this);
        InfoCommonImpl.init();
        WebViewCacheInterceptorInst.getInstance().setResourceInterceptor(new WebViewInterfaceImpl.MyWebViewInterceptor());
        ApplicationDelegate.setWebViewInterface(new WebViewInterfaceImpl());
        // The chat interface is assigned before the receiver is added, so LETTER_RECEIVER never
        // forwards a message to an unassigned interface.
        ChatSDKUtil.getInstance().chatInterface = new LetterChatInterfaceImpl();
        IMManager.addMessageReceiveListener(LETTER_RECEIVER);
        CalvaTraClient.getInstance().liveInterface = new CalvaTraImpl();
        SessionManager.getInstance().callback = new SessionCallbackImpl();
        IMCommonWrapper.registerMessageTypes();
        NotificationCommon.createNotificationChannels(this);
        PushHelper.initPush(this);
        initScreen();
        initLimits();
        initFresco();
        // The launch state is worked out on every process start; it also stores the current
        // version code, so only the first start after an install or an upgrade sees a non-zero
        // state.
        initLaunchState();
        new CommonTask(0).startWithTimestamp(TAG, Commons.getVersionCode());
        // Resumed maps to visible, paused drops a visible activity back to started, stopped maps
        // to stopped, and destroyed removes the activity; saving state changes nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onActivityCreate(activity, 0);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onActivityStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onActivityVisible(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only a visible activity is moved back, so a pause with no matching resume leaves
                // the visible count alone.
                if (getActivityState(activity) == STATE_VISIBLE) {
                    setState(activity, STATE_STARTED);
                    mVisibleCount = Math.max(0, mVisibleCount - 1);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onActivityStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                onActivityDestroy(activity, 0);
            }
        });
        LogHelper.d(TAG, "onCreate, launch state " + mLaunchState);
    }

    private void initScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width is the short side and height the long side, whatever the orientation: a 2340x1080
        // display gives width 1080 and height 2340.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Sets up the image loading that every SimpleDraweeView needs, on Java code alone (buffer
     * memory, the Java transcoder): frescoInitState tells how it went.
     */
    private void initFresco() {
        try {
            // Native code is turned off and buffer memory with the Java transcoder is chosen. A
            // runtime failure is caught so the app still starts; frescoInitState then becomes -1
            // and the error goes to the common info reporter.
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true).build(), null, false);
            frescoInitState = 1;
        } catch (RuntimeException e) {
            frescoInitState = -1;
            ApplicationDelegate.getCommonInfo().reportFrescoInitError(e);
        }
    }

    private void initLimits() {
        long max = Runtime.getRuntime().maxMemory();
        // One eighth and one sixteenth of the heap limit: a 256 MB maxMemory gives 32 MB and 16
        // MB.
        primaryLimit = max / 8;
        secondaryLimit = max / 16;
    }

    /**
     * Compares the installed version with the one of the last start, kept in the settings.
     */
    /** This process's name (RuntimeCheck tells the UI process by it); the package's when unknown. */
    private String getCurrentProcessName() {
        // Looks for the running process entry whose pid is this process's. If the list is null or
        // has no match, it falls back to the package name, which is the main process's name by
        // default.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    /**
     * Compares the stored version code with the installed one and then stores the installed one.
     * No stored code (default -1) gives 1, a different code gives 2 and the same code gives 0;
     * stored 120 with installed 125 gives 2, and the next start gives 0.
     */
    private void initLaunchState() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // lastUpdateTime is in milliseconds; dividing by 1000 gives seconds.
            mUpgradeTime = info.lastUpdateTime / 1000;
            mNewInstall = info.firstInstallTime == info.lastUpdateTime;
            ServiceConfigManager config = ServiceConfigManager.getInstance(this);
            long lastVersion = config.getLong("app_last_version_code", -1L);
            long version = info.versionCode;
            if (lastVersion < 0) {
                mLaunchState = 1;
            } else if (lastVersion != version) {
                mLaunchState = 2;
            } else {
                mLaunchState = 0;
            }
            config.putLong("app_last_version_code", version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the start counts as normal and no version code is
            // stored.
            mLaunchState = 0;
        }
    }

    /**
     * A letter could not be read back from its parcel, which some vendors' systems cause: the
     * device and its system are reported with the parcel failure's code.
     */
    public void onParcelException() {
        BugReportUtil.reportBug(BugReportUtil.MAIN_CODE_PARCEL_EXCEPTION, 3,
                "RomInfo : " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT);
    }

    public int getLaunchState() {
        return mLaunchState;
    }

    public boolean isNewInstall() {
        return mNewInstall;
    }

    /** The first start after install, or after an upgrade. */
    public boolean isNewRegisterUser() {
        // True only for state 1, when no version code was stored before; a start after an upgrade
        // (state 2) gives false.
        return mLaunchState == 1;
    }

    /** When the installed version was installed, in seconds. */
    public long getUpgradeTime() {
        return mUpgradeTime;
    }

    // ---- activities ----

    private synchronized void setState(Activity activity, int state) {
        if (activity != null) {
            // A null activity is ignored. A put on an existing key keeps its place in the
            // LinkedHashMap, so the map stays in first-tracked order.
            activityMap.put(activity, state);
        }
    }

    public synchronized int getActivityState(Activity activity) {
        Integer state = activityMap.get(activity);
        // An unknown activity gives -1, which is below every state constant; registerActivity
        // relies on this to add only new activities.
        return state == null ? -1 : state;
    }

    public synchronized void addActivity(Activity activity, int state) {
        setState(activity, state);
    }

    public void registerActivity(Activity activity) {
        // Adds the activity as created only if it is not tracked yet, so a tracked activity keeps
        // its state.
        if (getActivityState(activity) < 0) {
            addActivity(activity, STATE_CREATED);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityMap.remove(activity);
        // When the top activity goes, the loop leaves the last remaining key as top, the most
        // recently first-tracked activity; with an empty map, top becomes null.
        if (mTopActivity == activity) {
            mTopActivity = null;
            for (Activity a : activityMap.keySet()) {
                mTopActivity = a;
            }
        }
    }

    public void removeActivity(Activity activity, int code) {
        removeActivity(activity);
    }

    public void unregisterActivity(Activity activity) {
        removeActivity(activity);
    }

    public boolean hasActivity(String className) {
        return !getActivitiesByClass(className).isEmpty();
    }

    private synchronized ArrayList<Activity> getActivitiesByClass(String className) {
        ArrayList<Activity> list = new ArrayList<>();
        for (Activity a : activityMap.keySet()) {
            // Matches either the binary name, which uses $ for nested classes (a.B$C), or the
            // canonical name (a.B.C), so callers may pass either form.
            if (a.getClass().getName().equals(className) || a.getClass().getCanonicalName().equals(className)) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * The live activities whose class's simple name is name.
     */
    public synchronized ArrayList<Activity> getActivitiesByName(String name) {
        ArrayList<Activity> list = new ArrayList<>();
        for (Activity a : activityMap.keySet()) {
            // The simple name has no package, so same-named classes from different packages both
            // match.
            if (a.getClass().getSimpleName().equals(name)) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized int getActivityCount() {
        return activityMap.size();
    }

    public void onActivityCreate(Activity activity, int from) {
        setState(activity, STATE_CREATED);
        // A newly created activity becomes top at once, before it is started or resumed.
        setTopActivity(activity);
    }

    public void onActivityStart(Activity activity) {
        // The count rises only when the activity was not already started, so a repeated start is
        // not counted twice; a start after a stop does count.
        if (getActivityState(activity) != STATE_STARTED) {
            mStartedCount++;
        }
        setState(activity, STATE_STARTED);
    }

    public void onActivityStarted(Activity activity) {
        onActivityStart(activity);
    }

    public void onActivityVisible(Activity activity) {
        if (getActivityState(activity) != STATE_VISIBLE) {
            // The same guard applies to the visible count; a resume also makes the activity top.
            mVisibleCount++;
        }
        setState(activity, STATE_VISIBLE);
        setTopActivity(activity);
    }

    public void onActivityStop(Activity activity) {
        // Only states 1 and 2 count as started, so stopping an activity that was only created or
        // already stopped leaves the count alone; the floor keeps it at 0 or above.
        if (getActivityState(activity) >= STATE_STARTED && getActivityState(activity) <= STATE_VISIBLE) {
            mStartedCount = Math.max(0, mStartedCount - 1);
        }
        setState(activity, STATE_STOPPED);
    }

    public void onActivityStopped(Activity activity) {
        onActivityStop(activity);
    }

    public void onActivityDestroy(Activity activity, int from) {
        // Destroy removes the activity entirely, so getActivityState then returns -1 for it.
        removeActivity(activity);
    }

    public void onActivityFinalize(Activity activity, int state, int from) {
        removeActivity(activity);
    }

    public void trackFinalize(Activity activity, int state, int from) {
        onActivityFinalize(activity, state, from);
    }

    public void trackActivity(Activity activity, int state) {
        // Sets any given state without touching the counters, so isForeground and isVisible do not
        // follow states set this way.
        setState(activity, state);
    }

    public void trackActivity(Activity activity, int state, int type) {
        setState(activity, state);
    }

    public synchronized void setTopActivity(Activity activity) {
        mTopActivity = activity;
    }

    public void setCurrentActivity(Activity activity) {
        setTopActivity(activity);
    }

    public synchronized Activity getTopActivity() {
        return mTopActivity;
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getSimpleName();
    }

    /** Some activity of the app is started. */
    public boolean isForeground() {
        // True from the first start until the last started activity stops.
        return mStartedCount > 0;
    }

    /** Some activity of the app is in front. */
    public boolean isVisible() {
        return mVisibleCount > 0;
    }
}
