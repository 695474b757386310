/*
 * Serves as the shared base screen: it tracks lifecycle state and visible time, forwards each
 * lifecycle step to ApplicationDelegate, and picks slide animations from intent extras and layout
 * direction. onStart registers receivers for the close-system-dialogs broadcast and for screen
 * on/off. A home or recent-apps press unregisters both, as does onDestroy, and the next onStart
 * registers them again. Screen-off, home and recent-apps events flush DualTracerImpl on a
 * background thread when this screen is on top. It also wraps soft keyboard, loading dialog and
 * toast helpers, hides the keyboard on touches outside registered views, reaches non-public input
 * method members by reflection, and lets subclasses hand up to four init tasks to InitPresenter.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.util.LoadingDlgManager;
import com.cmcm.util.BugReportUtil;
import com.cmcm.util.IStartup;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.StartupController;
import com.cmcm.util.StatusBarUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralviria.recordlib.service.util.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements IAsyncInitListener, IStartup {
    private static final String TAG = "com.cmcm.cmlive.activity.BaseActivity";
    /**
     * Created lazily by ensureLoadingManager; until then it is null, which hideLoading2 and
     * isLoadingShowing treat as not showing.
     */
    public LoadingDlgManager loadingDlgManager;
    /**
     * Sum of the milliseconds between each onStart and the following onStop over the screen's
     * life.
     */
    protected long visibleDuration;
    protected InitPresenter initPresenter;
    /**
     * Wall-clock time of the latest onStart, used as the base when onStop adds to visibleDuration.
     */
    private long startMillis;
    private ScreenStateReceiver screenReceiver;
    private StartupController startupController;
    public long pageStayTime;
    /**
     * Byte source tag carried in the "extra_pagefrom" extra; it stays 0 unless readPageFromIntent
     * or a subclass sets it, and is passed to ApplicationDelegate on create, destroy and finalize.
     */
    public byte pageFrom;
    /**
     * Bound to the main looper; onDestroy removes all its callbacks and messages, so work posted
     * here does not run after destroy.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only at the end of onDestroy; read by isDestroyed2 and isActivityAlive.
     */
    public boolean destroyed = false;
    public boolean pageDestroyed = false;
    /** The screen is behind another (between onPause and onResume). */
    public boolean paused;
    /** The loading dialog with a message (see initLoadingDialog). */
    public LoadingDlgManager loadingDialog;
    /**
     * True from onSaveInstanceState until the next onResume; while it is set, onBackPressed skips
     * the super call.
     */
    public boolean stateSaved = false;
    private boolean delayedTaskPosted = false;
    /**
     * When set, a touch down outside every view in notHideViews hides the keyboard.
     */
    public boolean hideKeyboardOnTouch = false;
    /**
     * Set at the very start of onDestroy, before super.onDestroy runs, while destroyed becomes
     * true only after it.
     */
    public boolean isDestroying = false;
    /**
     * One instance for the screen's whole life, so registering and unregistering always act on the
     * same receiver.
     */
    private final BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver((byte) 0);
    /**
     * Set after registration is attempted even if registerReceiver threw; the unregister call then
     * catches its own failure and clears the flag.
     */
    private boolean homeKeyRegistered = false;
    private boolean screenReceiverRegistered = false;
    /**
     * True between a touch down and its up, cancel or outside event, as seen in
     * dispatchTouchEvent.
     */
    public boolean touchDown = false;
    /**
     * Views whose on-screen area does not hide the keyboard when touched; kept free of duplicates
     * and cleared in onDestroy.
     */
    private List<View> notHideViews = new ArrayList<>();
    /**
     * Reused for each bounds check in dispatchTouchEvent, so no Rect is created per touch.
     */
    private Rect tempRect = new Rect();

    public final Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Uses page source 0.
     */
    public static final Intent createIntent(Context context, Class<? extends BaseActivity> cls) {
        return createIntent(context, cls, (byte) 0);
    }

    /**
     * The page source goes under "extra_pagefrom" and is read back by readPageFromIntent; when the
     * context is not an Activity, such as the application context, a flag is also added to the
     * intent.
     */
    public static final Intent createIntent(Context context, Class<? extends BaseActivity> cls, byte pageFrom) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        intent.putExtra("extra_pagefrom", pageFrom);
        return intent;
    }

    public static class BasePageFrom {
        protected BasePageFrom() {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.stateSaved = true;
        // Drop the saved fragment state so fragments are not restored from the bundle
        String fragmentsTag = getFragmentsTag();
        // This runs after super.onSaveInstanceState has filled the bundle; an empty tag from a
        // failed lookup leaves the bundle unchanged.
        if (!TextUtils.isEmpty(fragmentsTag)) {
            bundle.remove(fragmentsTag);
        }
    }

    /**
     * Returns false and leaves pageFrom as it was when there is no intent; a missing extra gives
     * 0.
     */
    protected boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        this.pageFrom = intent.getByteExtra("extra_pagefrom", (byte) 0);
        return true;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Created before super.onCreate; handleWindowFocus later tells it when the window gains
        // focus.
        this.startupController = new StartupController(getClass().getSimpleName(), "", true);
        // All animations are chosen before super.onCreate. The create flag defaults to true, so a
        // screen opened without extras gets the start slide, and the left, top and right extras
        // each add another overridePendingTransition call after it.
        if (shouldOverrideCreateTransition()) {
            applyStartTransition();
        }
        if (shouldOverrideLeftTransition()) {
            applyFinishTransition();
        }
        if (shouldOverrideTopTransition()) {
            overridePendingTransition(R.anim.slide_top_in, R.anim.slide_left_out);
        }
        // With no intent the right flag counts as false.
        boolean overrideRight = getIntent() != null ? getIntent().getBooleanExtra("extra_override_pending_transition_oncreate_right", false) : false;
        if (overrideRight) {
            applyFinishTransition();
        }
        super.onCreate(bundle);
        LogHelper.d(TAG, getClass().getName() + "-- onCreate");
        // pageFrom here is 0 unless it was set before this call.
        ApplicationDelegate.getInstance().onActivityCreated(this, this.pageFrom);
        // The autofill setting is applied only on API 26 and later, and any exception is ignored
        // so it cannot stop creation.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                getWindow().getDecorView().setImportantForAutofill(8);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Styling runs only for the match product build and only after the layout is set; every
        // other screen class, subclasses included, gets a white status bar with the light style.
        if (CommonsSDK.isMatchProduct()) {
            // The two full-screen video screens (neither has subclasses) are matched by class name, so
            // this base class builds without compiling those screens.
            String screen = getClass().getName();
            if (screen.equals("com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity")) {
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#000000"));
                StatusBarUtil.setDarkStatusBar(this);
                StatusBarUtil.applyStatusBar(this);
                return;
            }
            if (screen.equals("com.cmcm.cmlive.activity.UpLiveActivity")) {
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#000000"));
                StatusBarUtil.setDarkStatusBar(this);
                StatusBarUtil.applyStatusBar(this);
                return;
            }
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
            StatusBarUtil.setLightStatusBar(this);
            StatusBarUtil.applyStatusBar(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.d(TAG, getClass().getName() + "-- onStart");
        // Start of the visible span that onStop adds to visibleDuration.
        this.startMillis = System.currentTimeMillis();
        ApplicationDelegate.getInstance().onActivityStarted(this);
        ApplicationDelegate.getInstance().onActivityVisible(this);
        new StringBuilder(" registerHomeKeyListener mIsRegistered= ").append(this.homeKeyRegistered);
        // The flag keeps repeated onStart calls from registering the receiver twice; it is cleared
        // when a home or recent-apps press or onDestroy unregisters it.
        if (!this.homeKeyRegistered) {
            try {
                // This broadcast carries the "reason" extra that HomeKeyReceiver reads.
                IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                registerReceiver(this.homeKeyReceiver, intentFilter);
            } catch (Exception e) {
            }
            this.homeKeyRegistered = true;
        }
        // A new ScreenStateReceiver is created each time registration is needed, because the
        // previous one was unregistered.
        if (!this.screenReceiverRegistered) {
            try {
                this.screenReceiver = new ScreenStateReceiver((byte) 0);
                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction("android.intent.action.SCREEN_OFF");
                screenFilter.addAction("android.intent.action.SCREEN_ON");
                screenFilter.addAction("android.intent.action.USER_PRESENT");
                registerReceiver(this.screenReceiver, screenFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.screenReceiverRegistered = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears the saved-state flag, so back presses reach super.onBackPressed again.
        this.paused = false;
        this.stateSaved = false;
        if (!this.delayedTaskPosted) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                }
            }, 5000L);
            this.delayedTaskPosted = true;
        }
        LogHelper.d(TAG, getClass().getName() + "-- onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        LogHelper.d(TAG, getClass().getName() + "-- onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d(TAG, getClass().getName() + "-- onStop");
        // Example: started at 10,000 ms and stopped at 13,500 ms adds 3,500 ms; each later visit
        // adds its own span.
        this.visibleDuration += System.currentTimeMillis() - this.startMillis;
        ApplicationDelegate.getInstance().onActivityStopped(this);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so code that runs during it can see the screen is being torn
        // down.
        this.isDestroying = true;
        super.onDestroy();
        LogHelper.d(TAG, getClass().getName() + "-- onDestroy");
        ApplicationDelegate.getInstance().onActivityDestroyed(this, this.pageFrom);
        this.destroyed = true;
        this.pageDestroyed = true;
        // Both unregister calls check their flags, so they do nothing if a home or recent-apps
        // press already unregistered the receivers.
        unregisterHomeKeyReceiver();
        unregisterScreenReceiver();
        // Calls the input method manager's non-public windowDismissed with the decor view's window
        // token by reflection; any failure is ignored.
        Object systemService = getSystemService("input_method");
        TypedObject[] args = new TypedObject[1];
        args[0] = new TypedObject(getWindow().getDecorView().getWindowToken(), IBinder.class);
        invokeHiddenMethod(systemService, "windowDismissed", args);
        new TypedObject(null, View.class);
        // Drops the view references kept for dispatchTouchEvent.
        this.notHideViews.clear();
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A null view only changes the window's soft input mode and reports true; otherwise the view
     * takes focus first and the result is whatever InputMethodManager.showSoftInput returns.
     */
    public final boolean showSoftInput(View view) {
        if (view == null) {
            getWindow().setSoftInputMode(4);
            return true;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager == null) {
            return false;
        }
        view.requestFocus();
        return inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Returns false when no view has focus or the service is missing; otherwise it hides the
     * keyboard using the focused view's window token.
     */
    public final boolean hideSoftInput() {
        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager == null) {
            return false;
        }
        return inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * A finishing screen returns false without a toast; a screen with no connection shows the
     * network error toast and returns false.
     */
    public final boolean checkNetworkReady() {
        if (isFinishing()) {
            return false;
        }
        if (NetworkUtil.isConnected()) {
            return true;
        }
        showToast(getString(R.string.message_for_network_error));
        return false;
    }

    public static void showToast(int resId) {
        ToastUtils.showResource(ApplicationDelegate.getContext(), resId, 0);
    }

    /**
     * A null text is passed on as a null string.
     */
    public static void showToast(CharSequence charSequence) {
        ToastUtils.show(ApplicationDelegate.getContext(), charSequence == null ? null : charSequence.toString(), 0);
    }

    public final boolean isDestroyed2() {
        return this.destroyed;
    }

    /** True until the page finishes or is destroyed; callbacks that arrive later do nothing. */
    public final boolean isActivityAlive() {
        return !isFinishing() && !this.destroyed;
    }

    /**
     * Creates the manager if needed; when the dialog is already visible it shows nothing new, so a
     * second call only returns false.
     */
    public final boolean showLoading2() {
        int photostrim_tag_str_loading = R.string.photostrim_tag_str_loading;
        ensureLoadingManager();
        if (this.loadingDlgManager.visible) {
            return false;
        }
        this.loadingDlgManager.showTextRes(photostrim_tag_str_loading);
        return true;
    }

    protected final boolean isLoadingShowing() {
        return this.loadingDlgManager != null && this.loadingDlgManager.visible;
    }

    /**
     * Returns false if no manager was ever created or the dialog is not visible; only hiding a
     * visible dialog reports true.
     */
    public final boolean hideLoading2() {
        if (this.loadingDlgManager == null) {
            return false;
        }
        ensureLoadingManager();
        if (!this.loadingDlgManager.visible) {
            return false;
        }
        this.loadingDlgManager.hide();
        return true;
    }

    /**
     * Afterward loadingDialog and loadingDlgManager refer to the same instance.
     */
    public final void initLoadingDialog() {
        ensureLoadingManager();
        this.loadingDialog = this.loadingDlgManager;
    }

    public final void ensureLoadingManager() {
        if (this.loadingDlgManager == null) {
            this.loadingDlgManager = new LoadingDlgManager(this);
        }
    }

    @Override
    public void onBackPressed() {
        // After state is saved, super.onBackPressed is skipped, but the screen still finishes with
        // the slide.
        if (!this.stateSaved) {
            super.onBackPressed();
        }
        finishWithTransition();
    }

    /**
     * Applies the finish slide after finish(); when the left extra is set, the start slide is
     * applied after it as well.
     */
    public final void finishWithTransition() {
        finish();
        applyFinishTransition();
        if (shouldOverrideLeftTransition()) {
            applyStartTransition();
        }
    }

    /**
     * Uses slide_left_in with slide_right_out in left-to-right layouts and the swapped pair in
     * right-to-left ones; applyStartTransition uses the opposite pairs.
     */
    private void applyFinishTransition() {
        if (LanguageUtil.isRtlLayout()) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    public final void applyStartTransition() {
        if (LanguageUtil.isRtlLayout()) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Clears the flag even when unregisterReceiver throws, so a later onStart registers again.
     */
    private void unregisterHomeKeyReceiver() {
        new StringBuilder("unregistedHomeKeyListener mIsRegistered= ").append(this.homeKeyRegistered);
        if (this.homeKeyRegistered) {
            try {
                unregisterReceiver(this.homeKeyReceiver);
            } catch (Exception e) {
            }
            this.homeKeyRegistered = false;
        }
    }

    final class HomeKeyReceiver extends BroadcastReceiver {
        private HomeKeyReceiver() {
        }

        HomeKeyReceiver(byte b) {
            this();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getStringExtra("reason");
            if ("homekey".equals(stringExtra)) {
                BaseActivity.this.onHomeKeyPressed();
                BaseActivity.this.unregisterHomeKeyReceiver();
                BaseActivity.this.unregisterScreenReceiver();
            } else if ("recentapps".equals(stringExtra)) {
                BaseActivity.this.onRecentAppsPressed();
                BaseActivity.this.unregisterHomeKeyReceiver();
                BaseActivity.this.unregisterScreenReceiver();
            }
        }
    }

    /**
     * Only the top screen flushes DualTracerImpl, so other started screens that get the same
     * broadcast only log.
     */
    public void onRecentAppsPressed() {
        LogHelper.d(TAG, "dealRecentApps act = " + getClass().getSimpleName());
        if (ApplicationDelegate.getInstance().getTopActivity() == this) {
            BackgroundThread.post(new Runnable() {
                @Override
                public final void run() {
                    DualTracerImpl.flush();
                }
            });
        }
    }

    /**
     * Works the same way as onRecentAppsPressed; an override that skips super also skips the
     * flush.
     */
    public void onHomeKeyPressed() {
        LogHelper.d(TAG, "dealHomeKey act = " + getClass().getSimpleName());
        if (ApplicationDelegate.getInstance().getTopActivity() == this) {
            BackgroundThread.post(new Runnable() {
                @Override
                public final void run() {
                    DualTracerImpl.flush();
                }
            });
        }
    }

    final class ScreenStateReceiver extends BroadcastReceiver {
        private String action;

        private ScreenStateReceiver() {
            this.action = null;
        }

        ScreenStateReceiver(byte b) {
            this();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // SCREEN_OFF goes to onScreenOff and SCREEN_ON to onScreenOn; other actions produce no
            // callback.
            this.action = intent.getAction();
            if ("android.intent.action.SCREEN_OFF".equals(this.action)) {
                BaseActivity.this.onScreenOff();
            } else if ("android.intent.action.SCREEN_ON".equals(this.action)) {
                BaseActivity.this.onScreenOn();
            } else {
                "android.intent.action.USER_PRESENT".equals(this.action);
            }
        }
    }

    // Reads the key under which FragmentActivity saves its fragments
    protected static String getFragmentsTag() {
        // Creates a throwaway FragmentActivity only to read FRAGMENTS_TAG by reflection; a missing
        // or inaccessible field yields an empty string, which onSaveInstanceState treats as
        // nothing to remove.
        try {
            FragmentActivity activity = new FragmentActivity();
            Field declaredField = activity.getClass().getDeclaredField("FRAGMENTS_TAG");
            declaredField.setAccessible(true);
            return (String) declaredField.get(activity);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return "";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Reports collection of this instance together with its pageFrom.
        ApplicationDelegate.getInstance().onActivityFinalized(this, this.pageFrom);
    }

    /**
     * For each of the two fields, a View whose context is not the given one makes the method
     * return at once, leaving later fields untouched, while a matching View is set to null.
     * Example: if mServedView belongs to another screen, mNextServedView is never checked. An
     * error on one field is printed and the loop moves on.
     */
    protected static void clearServedInputView(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        if (inputMethodManager == null) {
            return;
        }
        String[] fieldNames = {"mServedView", "mNextServedView"};
        for (int i = 0; i < 2; i++) {
            try {
                Field declaredField = inputMethodManager.getClass().getDeclaredField(fieldNames[i]);
                if (declaredField != null) {
                    if (!declaredField.isAccessible()) {
                        declaredField.setAccessible(true);
                    }
                    Object value = declaredField.get(inputMethodManager);
                    if (value != null && (value instanceof View)) {
                        if (((View) value).getContext() != context) {
                            return;
                        }
                        declaredField.set(inputMethodManager, null);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Pairs an argument with its declared parameter type, so the reflective method lookup still
     * works when the value itself is null.
     */
    public static final class TypedObject {
        final Object value;
        final Class type;

        public TypedObject(Object obj, Class cls) {
            this.value = obj;
            this.type = cls;
        }
    }

    /**
     * Builds the parameter list from the first TypedObject only. getDeclaredMethod searches only
     * the target's runtime class, not its superclasses, and every failure, including an empty
     * argument array or a missing method, is swallowed.
     */
    private static void invokeHiddenMethod(Object target, String methodName, TypedObject... typedObjects) {
        if (target == null) {
            return;
        }
        try {
            Class[] paramTypes = new Class[1];
            Object[] paramValues = new Object[1];
            for (int i = 0; i <= 0; i++) {
                paramTypes[0] = typedObjects[0].type;
                paramValues[0] = typedObjects[0].value;
            }
            Method declaredMethod = target.getClass().getDeclaredMethod(methodName, paramTypes);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(target, paramValues);
        } catch (Throwable t) {
        }
    }

    private void unregisterScreenReceiver() {
        // Clears the flag even if unregistering fails, so the next onStart registers a new
        // receiver.
        if (this.screenReceiverRegistered) {
            try {
                if (this.screenReceiver != null) {
                    unregisterReceiver(this.screenReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.screenReceiverRegistered = false;
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onScreenOn() {
    }

    /**
     * Like the home and recent-apps handlers, it flushes only when this screen is on top.
     */
    public void onScreenOff() {
        LogHelper.d(TAG, "dealScreenOff act = " + getClass().getSimpleName());
        if (ApplicationDelegate.getInstance().getTopActivity() == this) {
            BackgroundThread.post(new Runnable() {
                @Override
                public final void run() {
                    DualTracerImpl.flush();
                }
            });
        }
    }

    /**
     * No intent or a missing extra gives true, so the start animation is applied by default; the
     * left and top checks default to false.
     */
    public boolean shouldOverrideCreateTransition() {
        return getIntent() == null ? true : getIntent().getBooleanExtra("extra_override_pending_transition_oncreate", true);
    }

    public boolean shouldOverrideLeftTransition() {
        return getIntent() == null ? false : getIntent().getBooleanExtra("extra_override_pending_transition_oncreate_left", false);
    }

    public boolean shouldOverrideTopTransition() {
        return getIntent() == null ? false : getIntent().getBooleanExtra("extra_override_pending_transition_oncreate_top", false);
    }

    /**
     * Failures are printed and reported with the low-memory flag and whether Fresco was
     * initialized, rather than thrown.
     */
    public static void clearFrescoMemoryCache() {
        try {
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            e.printStackTrace();
            BugReportUtil.reportBug(2016, 1, "clearFrescoMemory, init : " + CommonsSDK.lowMemoryFlag + ", initialize : " + Fresco.hasBeenInitialized() + ", exception : " + e.getMessage());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A null event skips tracking and goes straight to super.
        if (motionEvent != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDown = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    this.touchDown = false;
                    break;
            }
            // Compares the raw event position with each registered view's global visible rect; one
            // hit is enough to keep the keyboard. The event is dispatched to super either way.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.hideKeyboardOnTouch) {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                boolean shouldHide = true;
                for (int i = 0; i < this.notHideViews.size(); i++) {
                    this.notHideViews.get(i).getGlobalVisibleRect(this.tempRect);
                    if (this.tempRect.contains(rawX, rawY)) {
                        shouldHide = false;
                    }
                }
                if (shouldHide) {
                    hideSoftInput();
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * A view already in the list is not added again.
     */
    public final void addNotHideSoftInputView(View view) {
        if (!this.notHideViews.contains(view)) {
            this.notHideViews.add(view);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        handleWindowFocus(hasFocus);
    }

    /**
     * Only gaining focus reaches the controller; the null check covers focus changes that arrive
     * before onCreate has created it.
     */
    public void handleWindowFocus(boolean hasFocus) {
        if (this.startupController != null && hasFocus) {
            this.startupController.onWindowFocused();
        }
    }

    /**
     * Each call builds a new InitPresenter; a hook that returns null registers nothing for its
     * key, so subclasses supply tasks by overriding the four create methods.
     */
    public final void runInitTasks() {
        this.initPresenter = new InitPresenter();
        Runnable createFirstInitTask = createFirstInitTask();
        if (createFirstInitTask != null) {
            this.initPresenter.putAction(InitPresenter.ACTION_LOGGED_IN, createFirstInitTask);
        }
        Runnable createSecondInitTask = createSecondInitTask();
        if (createSecondInitTask != null) {
            this.initPresenter.putAction(InitPresenter.ACTION_INIT_ONCE, createSecondInitTask);
        }
        Runnable createThirdInitTask = createThirdInitTask();
        if (createThirdInitTask != null) {
            this.initPresenter.putAction(InitPresenter.ACTION_ACCOUNT_READY, createThirdInitTask);
        }
        Runnable createFourthInitTask = createFourthInitTask();
        if (createFourthInitTask != null) {
            this.initPresenter.putAction(InitPresenter.ACTION_VISITOR_READY, createFourthInitTask);
        }
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** The user looks around as a guest, not logged in to an account. */
    public static boolean isVisitor() {
        return AccountManager.getInstance().hasPrivilege();
    }

    /**
     * Reads the same hasPrivilege value that isVisitor returns.
     */
    public static boolean isUserVerified() {
        return AccountManager.getInstance().hasPrivilege();
    }

    /**
     * The base hooks all return null, so runInitTasks registers no task unless a subclass
     * overrides them.
     */
    public Runnable createFirstInitTask() {
        return null;
    }

    public Runnable createSecondInitTask() {
        return null;
    }

    public Runnable createThirdInitTask() {
        return null;
    }

    public Runnable createFourthInitTask() {
        return null;
    }
}
