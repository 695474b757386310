/*
 * Reads recorder, messaging, crash-reporting and other settings from the cloud config store
 * through CloudConfigExtra. Each getter passes a section name, a key and usually a fallback
 * default. The live-recording getters first call isGoodNetwork and choose between a normal key and
 * one with a _slow suffix, so their result can change with the connection on every call. Several
 * bitrate getters scale the stored number by 1024. No state is kept here, and each call queries
 * the store again.
 */
package com.cmcm.live.utils.cloudconfig;

import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.ralviria.recordlib.service.util.NetworkMonitor;

public class RemoteConfig {
    /**
     * 检测是否为好网络（非移动网络或快速移动网络）
     *
     * @return true：好网络
     */
    public static boolean isGoodNetwork() {
        // A connection counts as bad only when it is mobile and not a fast mobile type. Wi-Fi or
        // any non-mobile link is always treated as good.
        boolean isGoodNetwork = true;
        if (NetworkMonitor.mobileNetwork() && !NetworkMonitor.isFastNetDataNetWork()) {
            isGoodNetwork = false;
        }
        return isGoodNetwork;
    }

    public static int getRecVfr() {
        int rec_vfr;// 录制：帧率
        if (isGoodNetwork()) {
            // Both keys fall back to 15, so the network check only matters when the cloud sets
            // different values.
            rec_vfr = CloudConfigExtra.getIntValue("recorder", "rec_vfr", 15);
        } else {
            rec_vfr = CloudConfigExtra.getIntValue("recorder", "rec_vfr_slow", 15);
        }
        return rec_vfr;
    }

    public static int getRecVki() {
        int rec_vki;// 录制：关键帧间隔
        if (isGoodNetwork()) {
            rec_vki = CloudConfigExtra.getIntValue("recorder", "rec_vki", 1);
        } else {
            rec_vki = CloudConfigExtra.getIntValue("recorder", "rec_vki_slow", 1);
        }
        return rec_vki;
    }

    public static int getRecVbr() {
        int rec_vbr;// 录制：视频码率
        if (isGoodNetwork()) {
            rec_vbr = CloudConfigExtra.getIntValue("recorder", "rec_vbr", 680);
        } else {
            rec_vbr = CloudConfigExtra.getIntValue("recorder", "rec_vbr_slow", 550);
        }

        // The stored number is scaled by 1024 on return. For example, the good-network default 680
        // becomes 696320 and the slow default 550 becomes 563200.
        return rec_vbr * 1024;
    }

    public static int getRecVbrGame() {
        int rec_vbr;// 录制：视频码率
        if (isGoodNetwork()) {
            rec_vbr = CloudConfigExtra.getIntValue("recorder", "rec_vbr_game", 1500);
        } else {
            // The slow branch reads the same rec_vbr_slow key as getRecVbr, so game and normal
            // recording share one low-network bitrate.
            rec_vbr = CloudConfigExtra.getIntValue("recorder", "rec_vbr_slow", 550);
        }

        return rec_vbr * 1024;
    }

    public static int getRecAbr() {
        int rec_abr;// 录制：音频码率
        if (isGoodNetwork()) {
            rec_abr = CloudConfigExtra.getIntValue("recorder", "rec_abr", 32);
        } else {
            rec_abr = CloudConfigExtra.getIntValue("recorder", "rec_abr_slow", 32);
        }
        // The default 32 becomes 32768 after scaling.
        return rec_abr * 1024;
    }

    public static int getRecQosT() {
        int rec_qos_t; // 画质QOS策略-统计时间段
        if (isGoodNetwork()) {
            rec_qos_t = CloudConfigExtra.getIntValue("recorder", "rec_qos_t", 120);
        } else {
            rec_qos_t = CloudConfigExtra.getIntValue("recorder", "rec_qos_t_slow", 120);
        }
        return rec_qos_t;
    }

    public static double getRecQosDr() {
        double rec_qos_dr;// 画质QOS策略-丢帧率
        if (isGoodNetwork()) {
            // A fractional value with default 0.3 on both branches.
            rec_qos_dr = CloudConfigExtra.getDoubleValue("recorder", "rec_qos_dr", .3d);
        } else {
            rec_qos_dr = CloudConfigExtra.getDoubleValue("recorder", "rec_qos_dr_slow", .3d);
        }
        return rec_qos_dr;
    }


    public static int getRecQosFps() {
        int rec_qos_fps; // 画质QOS策略-最低帧率
        if (isGoodNetwork()) {
            rec_qos_fps = CloudConfigExtra.getIntValue("recorder", "rec_qos_fps", 5);
        } else {
            rec_qos_fps = CloudConfigExtra.getIntValue("recorder", "rec_qos_fps_slow", 5);
        }
        return rec_qos_fps;
    }

    /**
     * 系统消息展示时间；
     *
     * @return 时间
     */
    public static int getSysMsgShowTime() {
        // The default is 30 when the cloud has no value.
        int time = CloudConfigExtra.getIntValue("message", "sysmsg_showtime", 30);
        return time;
    }

    public static long getPeopleMaximum() {
        // No default is passed here, so what comes back for a missing key depends on
        // CloudConfigExtra.
        return CloudConfigExtra.getLongValue("number", "people_maximum");
    }

    public static double getDanmuSpace() {
        double space = CloudConfigExtra.getDoubleValue("danmu", "danmu_space", 0.5d);
        return space;
    }

    public static double getDanmuSpeed() {
        double speed = CloudConfigExtra.getDoubleValue("danmu", "danmu_speed", 0.2d);
        return speed;
    }

    public static String getCmim3LogUids() {
        // Returns null when the key is absent. The same null default applies to the black-list and
        // white-list getters below.
        return CloudConfigExtra.getStringValue("cmim3", "cmim3_log_uids", null);
    }

    public static int getCmim3HttpFilterMode() {
        return CloudConfigExtra.getIntValue("cmim3_http", "cmim3_http_message_filter_mode", 0);
    }

    public static String getCmim3HttpBlackList() {
        return CloudConfigExtra.getStringValue("cmim3_http", "cmim3_http_message_black_list", null);
    }

    public static String getCmim3HttpWhiteList() {
        return CloudConfigExtra.getStringValue("cmim3_http", "cmim3_http_message_white_list", null);
    }


    public static int getShortRecLevel() {
        return CloudConfigExtra.getIntValue("recorder", "short_rec_level", 2);
    }

    public static int getShortRecVfr() {
        return CloudConfigExtra.getIntValue("recorder", "short_rec_vfr", 15);
    }

    public static int getShortRecVki() {
        return CloudConfigExtra.getIntValue("recorder", "short_rec_vki", 1);
    }

    public static int getShortRecVbr() {
        // The default 1800 becomes 1843200 after scaling. Unlike the live recorder getters, the
        // short-recording getters do not consult the network state.
        return CloudConfigExtra.getIntValue("recorder", "short_rec_vbr", 1800) * 1024;
    }

    public static int getShortRecAbr() {
        return CloudConfigExtra.getIntValue("recorder", "short_rec_abr", 32) * 1024;
    }

    public static int getRecBeautyType2() {
        return CloudConfigExtra.getIntValue("recorder", "rec_beauty_type2", 1);
    }

    public static int getRecBeautyLevel() {
        return CloudConfigExtra.getIntValue("recorder", "rec_beauty_level", 4);
    }

    public static int getRecBeautyRosy() {
        return CloudConfigExtra.getIntValue("recorder", "rec_beauty_rosy", 5);
    }

    public static int getRecBeautyFair() {
        return CloudConfigExtra.getIntValue("recorder", "rec_beauty_fair", 5);
    }

    public static int getRecBeautyPink() {
        return CloudConfigExtra.getIntValue("recorder", "rec_beauty_pink", 5);
    }

    public static boolean isDumperEnabled() {
        // True only when the stored value equals exactly 1. Since the default is 1, dumping is on
        // unless the cloud sets another number.
        return 1 == CloudConfigExtra.getIntValue("jni_crash_reporter", "dumper_enable", 1);
    }

    public static boolean isInfocEnabled() {
        return 1 == CloudConfigExtra.getIntValue("jni_crash_reporter", "infoc_enable", 1);
    }

    public static int getCrashUploadType() {
        return CloudConfigExtra.getIntValue("jni_crash_reporter", "upload_type", 1);
    }

    public static int getSignCheckerTriggerType() {
        return CloudConfigExtra.getIntValue("sign_checker_handler", "sign_checker_trigger_type", 4);
    }

    public static int getSignCheckerHandlerType() {
        return CloudConfigExtra.getIntValue("sign_checker_handler", "sign_checker_handler_type", 1);
    }


    public static int getMonitorMode() {
        return CloudConfigExtra.getIntValue("client_public_ip", "monitor_mode", 0);
    }

    public static int getGooglePaymentMode() {
        return CloudConfigExtra.getIntValue("google_payment_config", "google_payment_mode", 1);
    }

    public static boolean isGiftBitmapBlendLogEnabled() {
        // The default is 0, so this log stays off unless the cloud sets the value to exactly 1.
        return 1 == CloudConfigExtra.getIntValue("gift_bitmap_blend_config", "gift_bitmap_blend_log", 0);
    }


    public static int getWebUpdateInterval() {
        return CloudConfigExtra.getIntValue("web", "key_web_update_interval", 6);
    }

    public static String getWebUpdateInfo() {
        // Returns null when no update info is configured.
        return CloudConfigExtra.getStringValue("web", "key_web_update_info", null);
    }



    public static int getGiftBitmapBlendMode() {
        return CloudConfigExtra.getIntValue("gift_bitmap_blend_config", "gift_bitmap_blend_mode", 0);
    }
}
