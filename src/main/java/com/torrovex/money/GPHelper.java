/*
 * Small payment helpers: a lazily created singleton, opening a URL in an external viewer, and date
 * strings to compare with the stored date of the last payment-failure message.
 */
package com.torrovex.money;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Google 支付的辅助方法：支付网页的打开、每日失败私信的日期记录。
 */
public class GPHelper {
    private static GPHelper instance;

    /**
     * Creation is synchronized and lazy; after release the next call makes a fresh instance.
     */
    public static synchronized GPHelper getInstance() {
        if (instance == null) {
            instance = new GPHelper();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * 在浏览器中打开支付网页。
     */
    public static void openUrl(String url, Activity activity) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // When no app can handle the view intent, the exception is printed and ignored, so the
        // call does not throw for that case.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 今天的日期，格式 yyyy-MM-dd 。
     */
    public static String getToday() {
        // Locale.US keeps ASCII digits whatever the device language; the device's default time
        // zone decides which day it is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 上次发送支付失败私信的日期（由 GPPayMgr 在发送后写入）。
     */
    public static String getLastFailedMsgSendDate() {
        // Returns the empty string when no date was stored, and that never equals getToday.
        return ServiceConfigManager.getInstance(BloodEyeApplication.getContext())
                .getString("tw_gp_pay_failed_msg_send_date", "");
    }
}
