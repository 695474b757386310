package com.cmcm.user.checkin.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.checkin.presenter.message.CheckInInfoMessage;
import com.cmcm.user.checkin.presenter.message.DailyCheckInMessage;
import com.cmcm.user.checkin.presenter.utils.CheckInUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily check-in: asks the server for the week's state and checks today in, and keeps, per
 * day, whether the user checked in, saw the dialog and opened the activity center, and whether
 * the new-user guide was shown once. The home screen's listener gets each refreshed state.
 */
public class CheckInPresenter {
    private static final String PREFS = "check_in";
    private static final String KEY_CHECKED_DAY = "checked_day";
    private static final String KEY_DIALOG_DAY = "dialog_day";
    private static final String KEY_ACTIVITY_DAY = "activity_day";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    private static final CheckInPresenter sInstance = new CheckInPresenter();

    private static AsyncActionCallback checkInListener;

    public static CheckInPresenter getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return ApplicationDelegate.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static boolean isToday(String key) {
        return today().equals(prefs().getString(key, ""));
    }

    private static void markToday(String key) {
        prefs().edit().putString(key, today()).apply();
    }

    /** Asks for the week's check-in state; the callback gets 1 with a CheckInInfo. */
    public void requestCheckInInfo(AsyncActionCallback callback) {
        HttpManager.send(new CheckInInfoMessage(callback));
    }

    /** Checks today in; the callback gets 1 with a CheckInResult. */
    public void checkInDaily(final AsyncActionCallback callback) {
        HttpManager.send(new DailyCheckInMessage(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1) {
                    onCheckedIn();
                }
                if (callback != null) {
                    callback.onResult(result, obj);
                }
            }
        }));
    }

    public void setCheckInListener(AsyncActionCallback listener) {
        checkInListener = listener;
    }

    public static boolean hasCheckInListener() {
        return checkInListener != null;
    }

    /** Fetches the state again and hands it to the listener. */
    public static void refreshCheckInInfo() {
        sInstance.requestCheckInInfo(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                AsyncActionCallback listener = checkInListener;
                if (listener != null) {
                    listener.onResult(result, obj);
                }
            }
        });
    }

    /** Tells the other screens that the shown check-in state changed. */
    public static void onCheckInDataUpdated() {
        de.greenrobot.event.EventBus.getDefault().post(CheckInUtil.CheckInStatus.UPDATE);
    }

    /** Today is checked in. */
    public static void onCheckedIn() {
        markToday(KEY_CHECKED_DAY);
    }

    public static void setCheckedIn(boolean checkedIn) {
        if (checkedIn) {
            onCheckedIn();
        } else {
            prefs().edit().remove(KEY_CHECKED_DAY).apply();
        }
        de.greenrobot.event.EventBus.getDefault().post(checkedIn ? CheckInUtil.CheckInStatus.SUCCESS : CheckInUtil.CheckInStatus.UPDATE);
    }

    public static void setCheckInDone(boolean done) {
        setCheckedIn(done);
    }

    public static boolean isCheckedInToday() {
        return isToday(KEY_CHECKED_DAY);
    }

    public static void markDialogShown() {
        markToday(KEY_DIALOG_DAY);
    }

    public static boolean isDialogShownToday() {
        return isToday(KEY_DIALOG_DAY);
    }

    /** The activity center was opened today. */
    public static void markActivityClicked() {
        markToday(KEY_ACTIVITY_DAY);
    }

    public static boolean hasClickedActivity() {
        return isToday(KEY_ACTIVITY_DAY);
    }

    /** Whether the new-user guide was shown before; the first call counts as showing it. */
    public boolean isNewUserGuideShown() {
        boolean shown = prefs().getBoolean(KEY_GUIDE_SHOWN, false);
        if (!shown) {
            prefs().edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        }
        return shown;
    }
}
