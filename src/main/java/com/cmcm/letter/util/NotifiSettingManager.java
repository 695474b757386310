/*
 * Reads and writes notification settings through ServiceConfigManager: a master switch, a
 * quiet-hours window, and a per-sender do-not-disturb flag for four fixed sender ids. A lazily
 * created singleton keeps the application context, so every read and write goes to the same store.
 */
package com.cmcm.letter.util;

import android.content.Context;

import com.cm.crash.ServiceConfigManager;

/**
 * 消息设置
 */

public class NotifiSettingManager {
    private Context context;
    private static NotifiSettingManager instance;

    /**
     * The application context is kept instead of the caller's, so the long-lived singleton holds
     * no Activity.
     */
    private NotifiSettingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call's context creates the instance, and later calls ignore their argument.
     */
    public static NotifiSettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotifiSettingManager(context);
        }
        return instance;
    }


    /**
     * 开关控制
     */
    public final boolean isNotifiOpened() {
        // Defaults to true when the key has never been written.
        return ServiceConfigManager.getInstance(context).getBoolean("notifi_manager_sp_notifi_is_opened", true);
    }

    /**
     * 免扰模式控制。判断在免扰模式时段内。
     */
    public final boolean isInBlockTime(int hour, int min) {
        boolean isInBlockTime = false;
        if (!ServiceConfigManager.getInstance(context).getBoolean("notifi_block_time", false)) {
            isInBlockTime = true;
            return isInBlockTime;
        }
        // An hour counts when it lies from end_hour through start_hour. On end_hour only minutes
        // from end_min onward count, and on start_hour only minutes up to start_min. Example: with
        // end 8:30 and start 22:00, both 8:30 and 22:00 give true, while 8:29 and 22:01 give
        // false.
        int start_hour = ServiceConfigManager.getInstance(context).getNotifiStartHour();
        int end_hour = ServiceConfigManager.getInstance(context).getNotifiEndHour();
        int start_min = ServiceConfigManager.getInstance(context).getInt("notifi_start_min", 0);
        int end_min = ServiceConfigManager.getInstance(context).getInt("notifi_end_min", 0);

        if (hour >= end_hour && hour <= start_hour) {
            if (hour == end_hour && min < end_min) {
                isInBlockTime = false;
            } else if (hour == start_hour && min > start_min) {
                isInBlockTime = false;
            } else {
                isInBlockTime = true;
            }
        } else {
            isInBlockTime = false;
        }
        return isInBlockTime;
    }

    /**
     * 免扰模式控制。免扰种类。
     */
    public final boolean getDisturbSetting(String dataType) {
        // An id not in the switch keeps the default true. A listed id defaults to false when it is
        // unset.
        boolean isInBlockTime = true;
        switch (dataType) {
            case "1":
                isInBlockTime = ServiceConfigManager.getInstance(context).getBoolean("notifi_system_disturb", false);
                break;
            case "790643910363185152":
                isInBlockTime = ServiceConfigManager.getInstance(context).getBoolean("notifi_calvatra_disturb", false);
                break;
            case "790647015033274368":
                isInBlockTime = ServiceConfigManager.getInstance(context).getBoolean("notifi_shopme_disturb", false);
                break;
            case "790648249609879552":
                isInBlockTime = ServiceConfigManager.getInstance(context).getBoolean("notifi_eventme_disturb", false);
                break;
        }
        return isInBlockTime;
    }

    /**
     * An unknown id is ignored, so nothing is stored for it.
     */
    public final void setDisturbSetting(String dataType, boolean isOpen) {
        switch (dataType) {
            case "1":
                ServiceConfigManager.getInstance(context).putBoolean("notifi_system_disturb", isOpen);
                break;
            case "790643910363185152":
                ServiceConfigManager.getInstance(context).putBoolean("notifi_calvatra_disturb", isOpen);
                break;
            case "790647015033274368":
                ServiceConfigManager.getInstance(context).putBoolean("notifi_shopme_disturb", isOpen);
                break;
            case "790648249609879552":
                ServiceConfigManager.getInstance(context).putBoolean("notifi_eventme_disturb", isOpen);
                break;
        }
    }

}
