/*
 * Gives every page fragment a shared base. It records the attached activity under several alias
 * fields and exposes one main-looper handler under several names. It also holds a lazily created
 * loading dialog and a StartupController. The controller is created in onCreate and is reported on
 * the first global layout in onViewCreated, either at once or, when needsStartupWait is true, only
 * if its finishTime is already set. On destroy it clears every pending post on the shared handler.
 * If a subclass enables shouldCancelHttpOnDestroy, it also cancels HTTP requests tagged with
 * getInstanceTag on a background thread.
 */
package com.cmcm.user.fra;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cm.common.http.HttpManager;
import com.cm.common.util.BackgroundThread;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.InitPresenter;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.login.view.util.LoadingDlgManager;
import com.cmcm.util.IStartup;
import com.cmcm.util.StartupController;
import com.cmcm.view.utils.ViewUtil;

public class BaseFra extends Fragment implements IStartup {
    /**
     * Set in onAttach together with hostActivity, context and hostContext, so all four always hold
     * the same activity.
     */
    public Activity activity;
    /** The activity the page is attached to, as the list pages name it; the same as activity. */
    public Activity hostActivity;
    protected long startTime;

    public LoadingDlgManager loadingDlgManager;

    /**
     * 页面业务启动控制器
     */
    public StartupController startupController;
    /**
     * 页面启动是否就绪
     */
    protected boolean startupReady;

    /**
     * Null until initPresenter runs; each call replaces it with a new InitPresenter.
     */
    public InitPresenter presenter;
    public View rootView;

    /**
     * One handler on the main looper. uiHandler, handler and mainHandler point to this same
     * object, so removeCallbacksAndMessages in onDestroy clears posts made through any of the four
     * names.
     */
    public Handler handler3 = new Handler(Looper.getMainLooper());
    /** handler3 under the names the pages post to. */
    public Handler uiHandler = handler3;
    public Handler handler = handler3;
    public Handler mainHandler = handler3;
    /** The attached activity under the name the chat and list pages read; the same as activity. */
    public Activity context;
    /** The attached activity under the name the search pages read; the same as activity. */
    public Activity hostContext;
    /**
     * Per-instance flag, so the delayed dismiss in onAttach is scheduled at most once even if the
     * fragment is attached again.
     */
    private boolean hasScheduledReload = false;

    public final boolean isActive() {
        // Active means attached, added, and with an activity that is neither finishing nor
        // destroyed; each alive and invalid check below is derived from this one.
        return activity != null && isAdded() && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isActivityAlive() {
        return isActive();
    }

    public boolean isAlive() {
        return isActive();
    }

    public boolean isFragmentAlive() {
        return isActive();
    }

    /** The page is gone or going: results that arrive now are dropped. */
    public boolean isInvalid() {
        return !isActive();
    }

    /**
     * Subclasses return true to have their tagged HTTP requests cancelled in onDestroy.
     */
    protected boolean shouldCancelHttpOnDestroy() {
        return false;
    }

    public static boolean hasWindowToken(View view) {
        return view != null && view.getWindowToken() != null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // rootView is cast to ViewGroup, so it must be one when this runs.
            ViewUtil.traverseViewTree((ViewGroup) rootView, View.VISIBLE);
        } else {
            ViewUtil.traverseViewTree((ViewGroup) rootView, View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.hostActivity = activity;
        this.context = activity;
        this.hostContext = activity;
        // Timeline: attach at 0 s, the outer task runs at 5 s and posts the inner one, and the
        // inner one hides any loading dialog at 10 s if the page is still active. onDestroy
        // removes both tasks if they have not yet run.
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasScheduledReload) {
                    handler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive()) {
                                dismissLoadingDialog();
                            }
                        }
                    }, 5000);
                    hasScheduledReload = true;
                }
            }
        }, 5000);
    }

    /**
     * 显示正在加载的对话框
     */
    public final void showLoadingDialog() {
        // The dialog manager is created on first use from getActivity(). While detached, none is
        // created and nothing is shown.
        if (loadingDlgManager == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                loadingDlgManager = new LoadingDlgManager(activity);
            }
        }
        // The visible check keeps a second call from re-showing a dialog that is already up.
        if (loadingDlgManager != null && !loadingDlgManager.visible) {
            loadingDlgManager.showTextRes(R.string.photostrim_tag_str_loading);
        }
    }

    /**
     * Same as showLoadingDialog, but shows the text of the caller's string resource.
     */
    public final void showLoadingMessage(int resId) {
        if (loadingDlgManager == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                loadingDlgManager = new LoadingDlgManager(activity);
            }
        }
        if (loadingDlgManager != null && !loadingDlgManager.visible) {
            loadingDlgManager.showTextRes(resId);
        }
    }

    /** The loading dialog, as the list pages show and hide it around a request. */
    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public final void dismissLoadingDialog() {
        // Does nothing before the first show, because the manager does not exist yet.
        if (loadingDlgManager != null) {
            loadingDlgManager.hide();
        }
    }

    /** Whether the page's root view is shown; hosts ask it before closing the page on back. */
    public boolean isViewVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /** Called by the host just before it removes the page on back; pages release what they hold. */
    public void onFragmentClose() {
    }

    public final boolean isPageFinishing() {
        if (activity != null) {
            // A BaseActivity is judged by its own pageDestroyed flag instead of isFinishing. With
            // no attached activity, the answer is false.
            if (activity instanceof BaseActivity) {
                return ((BaseActivity) activity).pageDestroyed;
            } else {
                return activity.isFinishing();
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending 5 s timers and anything posted through runOnMainThread or the handler
        // aliases.
        handler3.removeCallbacksAndMessages(null);
        if (shouldCancelHttpOnDestroy()) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    final String httpTag = HttpManager.TAG;
                    new StringBuilder().append(getInstanceTag()).append(" CancelHttpMsgWhenPageDestroy");
                    // Cancels every request registered under this instance's tag, so other
                    // instances of the same page class keep theirs.
                    HttpManager.cancelByTag(getInstanceTag());
                }
            });
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (view != null) {
                // The listener removes itself on its first callback, so the startup end time is
                // taken from the first layout only.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (startupController != null) {
                            StartupController controller = startupController;
                            boolean waitForBusiness = needsStartupWait();
                            // the first layout marks the end of the page startup
                            if (!controller.reported && !controller.layoutDone) {
                                controller.layoutDone = true;
                                controller.startupEndTime = System.currentTimeMillis();
                                new StringBuilder().append(controller.tag).append(" startupEndTime : ")
                                        .append(controller.startupEndTime);
                                // Without a business wait the report is sent now; with one, it is
                                // sent here only if finish has already set finishTime.
                                if (!waitForBusiness || controller.finishTime > 0L) {
                                    controller.report();
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so beginStartup and finishStartup do nothing before onCreate.
        startupController = new StartupController(getClass().getSimpleName(), getStartupName(), false);
    }

    public final void beginStartup() {
        if (startupController != null) {
            startupController.start();
        }
    }

    public final void finishStartup() {
        if (startupController != null) {
            startupController.finish();
        }
    }

    /**
     * 页面是否已经启动就绪(即「处于数据和UI已经准备就绪的状态」）
     */
    public boolean isStartupReady() {
        return startupReady;
    }

    /**
     * 获取页面实例真实类名
     * 多页面实例情况下复用，区分开多实例
     */
    public final String getInstanceTag() {
        // The class name plus the decimal hashCode, for example "GroupListFra_123" for hash 123,
        // so two live instances of one page class get different tags.
        return this.getClass().getSimpleName() + "_" + this.hashCode();
    }

    public static boolean isCommonsReady() {
        return CommonsSDK.isMatchProduct();
    }

    public final void initPresenter() {
        // The logged-in task is registered only when createInitTask returns one; otherwise the
        // presenter has no action.
        presenter = new InitPresenter();
        Runnable task = createInitTask();
        if (task != null) {
            presenter.putAction(InitPresenter.ACTION_LOGGED_IN, task);
        }
    }

    public static String getThreadInfo() {
        return " thread = " + Thread.currentThread().getName();
    }

    /**
     * Creates the task that the init presenter runs for the logged-in action.
     *
     * @return the task or null if none is needed.
     */
    @Nullable
    protected Runnable createInitTask() {
        return null;
    }

    public void onPageReady() {

    }

    public boolean needsStartupWait() {
        return false;
    }

    public String getStartupName() {
        return "";
    }

    public final void runOnMainThread(Runnable runnable) {
        // Runs later on the main looper, and is dropped if onDestroy clears the handler first.
        handler3.post(runnable);
    }
}
