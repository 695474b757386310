/*
 * Shows a one-time prompt that leads the user into the trivia game from whatever screen is in
 * front. The prompt appears only when the user is logged in, the top activity is not in a fixed
 * set of excluded screens, and no earlier prompt is still showing. The host activity is found by
 * reading the framework's private activity records through reflection. The static dialog field is
 * shared across calls: it is set when a dialog is created and cleared when that dialog is
 * dismissed. Both buttons report their click through the DialogOnClickAspectj aspect.
 */
package com.cmcm.game.trivia.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.SplashActivity;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.game.trivia.presenter.TriviaNotificationPresenter;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.lib_zxing.activity.CaptureActivity;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.keniu.security.util.MyAlertDialog;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class TriviaEntryDialog {
    private static MyAlertDialog dialog;
    /**
     * Activity class names compared against BloodEyeApplication's top activity name; the prompt is
     * suppressed while any of these is on top.
     */
    private static Set<String> excludedActivityNames = new HashSet();

    static {
        excludedActivityNames.add(ShortVideoRecorderActivity.class.getName());
        excludedActivityNames.add(VideoEditActivity.class.getName());
        excludedActivityNames.add(PersonlTriviaActivity.class.getName());
        excludedActivityNames.add(SplashActivity.class.getName());
        excludedActivityNames.add(CaptureActivity.class.getName());
    }

    public static void show(String message) {
        int showEntry = 0;
        if (AccountManager.getInstance().isLoggedIn()) {
            if (!excludedActivityNames.contains(BloodEyeApplication.getInstance().getTopActivityName())) {
                showEntry = 1;
            } else {
                return;
            }
        }
        if (showEntry == 0 || (dialog != null && dialog.isShowing())) {
            return;
        }
        // Looked up before the null-message check, so the reflective scan runs even when there is
        // nothing to show.
        Activity activity = getCurrentActivity();
        if (message == null) {
            return;
        }
        try {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(activity.getString(R.string.entry),
                    new DialogInterface.OnClickListener() {
                private static final JoinPoint.StaticPart onClickStaticPart;

                static {
                    // lookupClass() is this anonymous listener class
                    Factory factory = new Factory("TriviaEntryDialog.java", MethodHandles.lookup().lookupClass());
                    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.game.trivia.view.TriviaEntryDialog$1", "android.content.DialogInterface:int", "dialog:which", "", "void"), 69);
                }

                // Login is checked again at click time, because the user may log out while the
                // dialog is open; a logged-out user is sent to the login screen, started from the
                // application context instead of the activity.
                private void handleEntryClick(DialogInterface dialog, int which) {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        TriviaNotificationPresenter.getInstance().openTriviaEntry(activity, 56);
                    } else {
                        LoginMainAct.start(BloodEyeApplication.getInstance(), 0, 1);
                    }
                }

                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The join point is built before the handler runs, and the finally block
                        // makes sure the aspect sees the click even if the handler throws.
                        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, dialog, Conversions.intObject(which));
                        try {
                            handleEntryClick(dialog, which);
                        } finally {
                            DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                // onClickAOP declares Throwable; pass it on unchecked
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
            builder.setNegativeButton(activity.getString(R.string.ignore), new IgnoreClickListener());
            dialog = builder.create();
            // Clearing the static reference on dismiss lets the next show call build a fresh
            // dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    TriviaEntryDialog.dialog = null;
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the activity of the first record in ActivityThread's private mActivities map whose
     * paused flag is false. If several are unpaused, the map's iteration order decides which one
     * is returned; null if none is unpaused.
     */
    private static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
            return null;
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
            return null;
        } catch (NoSuchFieldException e4) {
            e4.printStackTrace();
            return null;
        } catch (IllegalAccessException e5) {
            e5.printStackTrace();
            return null;
        }
    }

    /**
     * Listener for the ignore button. Apart from the default button behaviour of the dialog, its
     * only effect is reporting the click to the aspect.
     */
    static final class IgnoreClickListener implements DialogInterface.OnClickListener {
        private static final JoinPoint.StaticPart onClickStaticPart;

        static {
            Factory factory = new Factory("TriviaEntryDialog.java", IgnoreClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.game.trivia.view.TriviaEntryDialog$IgnoreClickListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 78);
        }

        IgnoreClickListener() {
        }

        public final void onClick(DialogInterface dialog, int which) {
            try {
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, dialog, Conversions.intObject(which));
                // No handler body runs here; the aspect call is the whole click action.
                DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // onClickAOP declares Throwable; pass it on unchecked
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
