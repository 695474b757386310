/*
 * Schedules trivia reminder alarms from cloud-config time lists and shows the reminder when an
 * alarm fires. loadData reads the "clock" config, parses the working-day and weekend "HH:MM" lists
 * into sorted millisecond-of-day values and calls scheduleNextAlarm. That method arms one exact
 * AlarmManager broadcast for the next slot in the configured GMT offset. TriviaTaskReceiver
 * handles that broadcast, plus config-update and clock-change broadcasts that rerun loadData. The
 * context field must be set before loadData runs, because scheduling reads system services from
 * it; openTriviaEntry separately opens the trivia screen or its video.
 */
package com.cmcm.game.trivia.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.trivia.controller.TriviaConfigureController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.view.PersonlTriviaActivity;
import com.cmcm.game.trivia.view.TriviaEntryDialog;
import com.cmcm.live.R;
import com.cmcm.notification.NotificationCommon;
import com.cmcm.util.OSVersionUtils;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class TriviaNotificationPresenter {

    
    /**
     * Eagerly created single instance, so the receiver, loadData and scheduleNextAlarm all share
     * one set of alarm lists, timezone and pending intent.
     */
    private static final TriviaNotificationPresenter instance = new TriviaNotificationPresenter();
    private TriviaNotificationPresenter(){}
    public static TriviaNotificationPresenter getInstance(){
        return instance;
    }

    /**
     * True only when the config value "show" equals 1; alarms are still scheduled when false, but
     * firing shows nothing.
     */
    private boolean isShow;  // 是否显示
    /**
     * Whole-hour offset from GMT used to decide local hour, minute and weekday, e.g. 8 gives
     * "GMT+8".
     */
    private int timezone;    // 时区
    
    final class AlarmBean {
        /**
         * Every instance keeps 10000, so in practice equals and hashCode differ only by time;
         * parseAlarms relies on this to drop duplicate slots.
         */
        public int code = 10000; // 唯一code
        /**
         * Milliseconds since local midnight, e.g. "09:30" is 34,200,000.
         */
        public long time;        // 时间点

        public AlarmBean(long time) {
            this.time = time;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AlarmBean)) return false;

            AlarmBean alarmBean = (AlarmBean) o;

            if (code != alarmBean.code) return false;
            return time == alarmBean.time;

        }

        @Override
        public int hashCode() {
            int result = code;
            result = 31 * result + (int) (time ^ (time >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return "AlarmBean{" +
                    "code=" + code +
                    ", time=" + time +
                    '}';
        }
    }

    /**
     * Controls whether the dialog may appear over CMVideoPlayerActivity; loadData always resets it
     * to false.
     */
    private boolean showOnLive;
    /**
     * Both lists are kept sorted ascending by parseAlarms, so the first entry not before now is
     * the nearest slot that day.
     */
    private List<AlarmBean> workingDayAlarms = new ArrayList<>(3);
    private List<AlarmBean> weekendAlarms = new ArrayList<AlarmBean>(2);
    /**
     * Must be assigned before loadData or scheduleNextAlarm, which use it for the alarm service,
     * the package name and the broadcast PendingIntent.
     */
    public Context context;
    /**
     * Kept so the previous alarm can be cancelled before a new one is set, leaving at most one
     * pending trivia alarm from this instance.
     */
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    public TriviaTaskReceiver taskReceiver;
    public boolean registered;


    /**
     * Records which of the four reminder texts (1 to 4) was last chosen.
     */
    public static int contentIndex;

    /**
     * Handles three kinds of broadcast: the trivia alarm itself, the cloud-config update, and
     * system time or time-zone changes; the last two both rebuild the schedule through loadData.
     */
    public final class TriviaTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            LogHelper.d("push_trivia", "TriviaTaskReceiver");
            if (intent != null && "cm.cmcm.trivia.alarm".equals(intent.getAction())) {
                // A missing extra gives 0, which the ten-minute staleness check below then
                // rejects.
                long time = intent.getLongExtra("time", 0);
                LogHelper.d("push_trivia", "TriviaTaskReceiver onReceive time " + System.currentTimeMillis() + " Alarm time " + time);
                // Rescheduling waits a minute because at fire time the current minute equals the
                // slot, and the ">=" search would pick the same slot again with a delay of 0.
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleNextAlarm();
                    }
                }, 60 * 1000);
                // Drops alarms delivered more than ten minutes early or late, e.g. after the
                // device slept; the next alarm is still scheduled by the posted task above.
                if (Math.abs(System.currentTimeMillis() - time) > 10 * 1000 * 60) {
                    LogHelper.d("push_trivia", "TriviaTaskReceiver onReceive invalid error delay >> " + Math.abs(System.currentTimeMillis() - time));
                    return;
                }
                if (isShow) {
                    Random random = new Random();
                    // nextInt(4) yields 0 to 3, selecting one of four reminder strings.
                    int i = random.nextInt(4);
                    contentIndex = i + 1;
                    String content = "";
                    switch (i) {
                        case 0:
                            content = BloodEyeApplication.getAppContext().getString(R.string.trivia_notify_content_1);
                            break;
                        case 1:
                            content = BloodEyeApplication.getAppContext().getString(R.string.trivia_notify_content_2);
                            break;
                        case 2:
                            content = BloodEyeApplication.getAppContext().getString(R.string.trivia_notify_content_3);
                            break;
                        case 3:
                            content = BloodEyeApplication.getAppContext().getString(R.string.trivia_notify_content_4);
                            break;
                    }
                    // isAppInForeground returns true only for a background or service importance,
                    // so in that case a system notification is posted; otherwise an in-app dialog
                    // is tried.
                    if (isAppInForeground(context)) {
                        NotificationCommon.showSimpleNotification(TriviaNotificationPresenter.this.context.getString(R.string.live_me), content);
                    } else {
                        // 进入了发起直播界面，不显示
                        try {
                            // The receiver's context is cast to the application class; if the cast
                            // or lookup throws, the catch below prints it and no dialog appears.
                            if (((BloodEyeApplication) context).getTopActivity() instanceof UpLiveActivity) {
                                LogHelper.d("push_trivia", "UpLiveActivity is open");
                                return;
                            }
                            // Over the video player the dialog is shown only when showOnLive is
                            // true, which loadData never sets.
                            if (((BloodEyeApplication) context).getTopActivity() instanceof CMVideoPlayerActivity && !showOnLive) {
                                LogHelper.d("push_trivia", "CMVideoPlayerActivity is open && showOnLive = false");
                                return;
                            }
                            TriviaEntryDialog.show(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else if(intent != null && intent.getAction() != null && intent.getAction().contentEquals("com.cmplay.activesdk.cloud_cfg.update")) {
                LogHelper.d("push_trivia", "DataChangedReceiver onReceive");
                TriviaNotificationPresenter.getInstance().loadData();
            }else if(intent != null && intent.getAction() != null && (intent.getAction().contentEquals(Intent.ACTION_TIME_CHANGED) || intent.getAction().contentEquals(Intent.ACTION_TIMEZONE_CHANGED))){
                LogHelper.d("push_trivia", "DateSetReceiver onReceive");
                TriviaNotificationPresenter.getInstance().loadData();
            }
        }
    }


    /**
     * Finds this app's process by package name and reports true only when its importance is
     * background or service; returns false if the process is not listed.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            }
        }
        return false;
    }

    /**
     * 初始化
     */
    public synchronized void loadData() {
        LogHelper.d("push_trivia", "TriviaNotificationPresenter loadData ");
        // Config reads fall back to 0 or an empty string when the "clock" values are absent.
        isShow = CloudConfigExtra.getIntValue("clock", "show", 0) == 1;

        String workingDay = CloudConfigExtra.getStringValue("clock", "workingday", "");

        String weekend = CloudConfigExtra.getStringValue("clock", "weekend", "");

        timezone = CloudConfigExtra.getIntValue("clock", "timezone", 0);

        showOnLive = false;

        LogHelper.d("push_trivia", "loadData isShow = " + isShow + " workingDay = " + workingDay
                + "  weekend = " + weekend + "  timezone = " + timezone + "  showOnLive = " + showOnLive);
        // An empty config string leaves the previously parsed list untouched rather than clearing
        // it.
        if (!TextUtils.isEmpty(workingDay)) {
            workingDayAlarms.clear();
            parseAlarms(workingDay, workingDayAlarms);
        }

        if (!TextUtils.isEmpty(weekend)) {
            weekendAlarms.clear();
            parseAlarms(weekend, weekendAlarms);
        }
        // Reschedules immediately so new times or a new timezone replace the pending alarm.
        scheduleNextAlarm();
    }

    private void scheduleNextAlarm() {
        // Synchronized on the instance so this and loadData never interleave over the shared lists
        // and pendingIntent.
        synchronized (this) {
            long now = System.currentTimeMillis();
            // Builds an ID such as "GMT+8" or "GMT-5"; a negative offset already carries its minus
            // sign.
            String timeZoneId = "GMT";
            if (timezone >= 0) {
                timeZoneId += "+" + timezone;
            } else {
                timeZoneId += timezone;
            }
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
            calendar.setTimeInMillis(now);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Seconds are dropped, e.g. 14:05 gives 14*3,600,000 + 5*60,000 = 50,700,000.
            int hourMinuteTime = hour * 60 * 60 * 1000 + minute * 60 * 1000;

            int delayTimeMillis = -1;
            // Calendar.SATURDAY 周六     Calendar.SUNDAY 周日
            if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                // On Saturday or Sunday the first weekend slot at or after the current minute
                // gives the same-day delay.
                for (AlarmBean bean : weekendAlarms) {
                    if (bean.time >= hourMinuteTime) {
                        delayTimeMillis = (int) (bean.time - hourMinuteTime);
                        break;
                    }
                }
                // Past the last slot, Saturday rolls into Sunday's weekend list while Sunday rolls
                // into Monday's working-day list.
                if (dayOfWeek == Calendar.SATURDAY) {
                    //跨天
                    if (delayTimeMillis < 0) {
                        delayTimeMillis = computeDelay(hourMinuteTime, weekendAlarms);
                    }
                } else {
                    //跨天
                    if (delayTimeMillis < 0) {
                        delayTimeMillis = computeDelay(hourMinuteTime, workingDayAlarms);
                    }
                }
            } else {
                // Monday to Friday search the working-day list the same way.
                for (AlarmBean bean : workingDayAlarms) {
                    if (bean.time >= hourMinuteTime) {
                        delayTimeMillis = (int) (bean.time - hourMinuteTime);
                        break;
                    }
                }
                // Past Friday's last slot, the next slot comes from the weekend list, since the
                // next day is Saturday.
                if (dayOfWeek == Calendar.FRIDAY) {
                    //跨天
                    if (delayTimeMillis < 0) {
                        delayTimeMillis = computeDelay(hourMinuteTime, weekendAlarms);
                    }
                } else {
                    //跨天
                    if (delayTimeMillis < 0) {
                        delayTimeMillis = computeDelay(hourMinuteTime, workingDayAlarms);
                    }
                }

            }

            // A delay stays -1 only when both the same-day search and the next-day list are empty,
            // so no alarm is armed.
            if (delayTimeMillis >= 0) {
                LogHelper.d("push_trivia", "delayTimeMillis  " + delayTimeMillis);
                long time = now + delayTimeMillis;
                LogHelper.d("push_trivia", "setAlarm code " + 10000 + " time " + time);
                // Obtained once from context and reused on later calls.
                if (alarmManager == null) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                }
                if (alarmManager != null) {
                    if (pendingIntent != null) {
                        alarmManager.cancel(pendingIntent);
                    }
                    Intent intent = new Intent();
                    intent.setAction("cm.cmcm.trivia.alarm");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("time", time);
                    // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its "time" extra with the new slot.
                    pendingIntent = PendingIntent.getBroadcast(context, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // setExact exists from API 19; older versions fall back to set, which may
                    // deliver late.
                    if (Build.VERSION.SDK_INT >= 19) {
                        alarmManager.setExact(AlarmManager.RTC, time, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC, time, pendingIntent);
                    }
                }
            } else {
                LogHelper.d("push_trivia", "postAlarm error delayTimeMillis < 0 " + delayTimeMillis);
            }
        }
    }

    // 距下一天第一个闹钟的时长，列表为空时返回 -1
    private static int computeDelay(int hourMinuteTime, List<AlarmBean> bins) {
        // The formula reduces to one day minus now plus the first slot: slots 09:00 and 21:00 at
        // 22:00 give 24h - 22h + 9h = 11 hours; an empty list returns -1.
        int offset = -1;
        if (bins.size() > 0) {
            long range = 24 * 60 * 60 * 1000L - (bins.get(bins.size() - 1).time - bins.get(0).time);
            offset = (int) (bins.get(bins.size() - 1).time - hourMinuteTime + range);
        }
        return offset;
    }

    private void parseAlarms(String alarms, List<AlarmBean> bins) {
        // Each comma-separated "HH:MM" item is parsed; items that fail to parse are skipped
        // silently.
        String[] times = alarms.split(",");
        if (times.length > 0) {
            for (String s : times) {
                long time = parseTime(s);
                if (time != -1) {
                    AlarmBean bean = new AlarmBean(time);
                    // Skips a time already present, which also covers slots left from before when
                    // the list was not cleared.
                    if (!bins.contains(bean)) {
                        bins.add(bean);
                    }
                }
            }
        }
        // Sorting ascending lets scheduleNextAlarm take the first match; the int cast is exact
        // because both times lie within one day.
        Collections.sort(bins, new Comparator<AlarmBean>() {
            @Override
            public int compare(AlarmBean lhs, AlarmBean rhs) {
                return (int) (lhs.time - rhs.time);
            }
        });
    }

    private static long parseTime(String time) {
        try {
            // "9:30" gives 9*3,600,000 + 30*60,000 = 34,200,000; minutes are not range-checked, so
            // "9:75" parses too.
            String[] s = time.split(":");
            long hour = Integer.valueOf(s[0]) * 60 * 60 * 1000L;
            int m = Integer.valueOf(s[1]);
            return hour + m * 60 * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    
    /**
     * Fetches trivia configuration asynchronously and then, on the main thread, opens either the
     * trivia screen or the video named by the config.
     */
    public void openTriviaEntry(final Context context, final int entryType) {
        TriviaConfigureController.queryInitCheck(new TriviaConfigureController.OnQueryDataCallBack() {
            @Override
            public void onConfigLoaded(final TriviaConfigureBo bo) {

                // Posted to the main thread because the callback may arrive on another thread and
                // the work starts activities or shows a toast.
                MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bo != null) {
                                    String url = bo.videoId;
                                    if (context == null) {
                                        return;
                                    }
                                    // An empty videoId opens PersonlTriviaActivity; otherwise the
                                    // video player is launched with that ID and the caller's
                                    // entryType.
                                    if (TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent(context, PersonlTriviaActivity.class);
                                        // Starting an activity from a non-Activity context needs
                                        // FLAG_ACTIVITY_NEW_TASK; both version branches add the
                                        // same flag.
                                        if(!(context instanceof Activity)){
                                            if(OSVersionUtils.isBelowKitKat()){
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }
                                            else {
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }
                                        }
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        // The player gets a fresh VideoDataInfo whose only source
                                        // is the config's videoId.
                                        VideoDataInfo info = new VideoDataInfo("");
                                        info.accessInfo.access_vid(url, 2);
                                        CMVideoPlayerFragment.launch(context, info, null, entryType);
                                    }
                                }else{
                                    // A null config result shows an error toast through the
                                    // application context.
                                    ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.trivia_invite_get_error,
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        });

            }
        });
    }
}
