/*
 * Shows a first-follow reminder popup over the current activity and hides it again, doing all work
 * on a main-thread handler driven by three message codes. Message 1 must carry a
 * UserFirstFollowMsgContent as obj and shows a popup, then queues message 3, which hides it five
 * seconds later. Message 2, sent by reset, dismisses the popup, clears the queue and drops the
 * singleton. A popup already showing blocks new ones, and remindEnabled blocks all of them.
 */
package com.cmcm.user.follow.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.user.follow.view.FollowPopupWindow;
import com.torrovex.cmvideo.chat.msgcontent.UserFirstFollowMsgContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责控制关注提醒
 */

public class FollowRemindManager {
    //  保证单例
    private static volatile FollowRemindManager instance = null;

    /**
     * Checked on each show request; false blocks new popups but does not hide one already shown.
     */
    public boolean remindEnabled = true;
    /**
     * Read only by getRandomText.
     */
    public List<String> remindTexts = new ArrayList<>();
    FollowPopupWindow popupWindow;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case  1:
                    // A non-matching obj throws ClassCastException here; a null obj passes the
                    // cast and fails later at content.getUrl().
                    UserFirstFollowMsgContent content = (UserFirstFollowMsgContent) msg.obj;
                    // 如果之前提示还在显示，做一次拦截
                    if (popupWindow != null && popupWindow.isShowing()) {
                        return;
                    }

                    // 如果该功能被关闭。做全局拦截
                    if (!remindEnabled) {
                        return;
                    }

                    Activity activity = ApplicationDelegate.getInstance().getCurrentActivity();
                    if (activity == null) {
                        return;
                    }
                    // In UpLiveActivity the request is dropped, not delayed, until the end
                    // fragment is shown.
                    if (activity instanceof UpLiveActivity && !((UpLiveActivity) activity).isEndFragmentShown()) {
                        return;
                    }

                    if (isActivityReady(activity)) {
                        final View contentView = activity.findViewById(android.R.id.content);
                        // 展示弹框
                        popupWindow = new FollowPopupWindow(
                                activity,
                                content.getUrl(),
                                content.getName(),
                                content.getUid()
                        );
                        // The popup is placed at the content view's on-screen y, so it sits at the
                        // top of the content area rather than the screen.
                        int[] location = new int[2];
                        contentView.getLocationOnScreen(location);
                        popupWindow.window.showAtLocation(contentView, Gravity.TOP, 0, location[1]);
                        // 放入消息队列等待，五秒后删除
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 5 * 1000);
                    }
                    break;
                case 2:
                    // 通知Manager层销毁
                    dismissPopup();
                    // Clearing the queue drops any pending show or hide messages; once instance is
                    // null, getInstance builds a fresh manager.
                    handler.removeCallbacksAndMessages(null);
                    instance = null;
                    break;
                case 3:
                    // 五秒后自动消失
                    dismissPopup();
                    break;
            }
        }
    };

    /**
     * Double-checked locking on the volatile field hands out one instance until message 2 clears
     * it.
     */
    public static FollowRemindManager getInstance() {
        if (instance == null) {
            synchronized (FollowRemindManager.class) {
                if (instance == null) {
                    instance = new FollowRemindManager();
                }
            }
        }
        return instance;
    }

    /** The reminder is up, under the name the live room asks it by. */
    public final boolean isReminding() {
        return isPopupShowing();
    }

    public final boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final String getRandomText() {
        if (remindTexts.size() == 0) {
            return "";
        }
        // Math.random() is below 1, so the index is always in 0..size-1; e.g. size 3 and 0.7 give
        // index 2.
        return remindTexts.get((int) (Math.random() * remindTexts.size()));
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public final void reset() {
        // 放入消息队列
        handler.sendEmptyMessage(2);
    }

    // 界面仍存活且内容视图已挂载到窗口时才能弹框
    private static boolean isActivityReady(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.getWindow() == null) {
                return false;
            }
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView != null && contentView.isAttachedToWindow()) {
                return true;
            }
        }
        return false;
    }
}
