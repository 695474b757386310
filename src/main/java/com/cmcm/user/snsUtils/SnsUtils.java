/*
 * Static helpers that hand text to other apps: they copy to the clipboard, check whether a package
 * is installed, and launch share, SMS and email screens through intents. The SMS and email helpers
 * turn null or empty inputs into "" and start from the application context, so they work without
 * an activity. Each launcher catches and logs failures instead of throwing.
 */
package com.cmcm.user.snsUtils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.util.LogHelper;

public class SnsUtils {
    public static void copyToClipboard(String str, Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setText(str.trim());
    }

    /**
     * Returns true only when the package manager knows the package; a missing package throws
     * NameNotFoundException, which is swallowed so the result stays false.
     */
    private static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(uri, 0);
            if (null != packageInfo) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public static boolean isLineInstalled(Context context) {
        return isAppInstalled(context, "jp.naver.line.android");
    }

    public static void shareToLine(String url, Activity activity) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // Restricting the intent to one package skips the chooser; if that app is missing,
            // startActivity throws and the catch below only prints it.
            i.setPackage("jp.naver.line.android");
            i.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSms2(String smsTo, String smsBody) {
        LogHelper.d("SnsUtils", "SnsUtils :: openSms() params: smsTo = [" + smsTo + "], body = ["
                + smsBody + "]");
        smsTo = nullToEmpty(smsTo);
        smsBody = nullToEmpty(smsBody);
        // With an empty number the URI is plain "smsto:", which opens messaging with no recipient
        // filled in.
        Uri uri = Uri.parse("smsto:" + smsTo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);
        // Required because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ApplicationDelegate.getContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogHelper.d("SnsUtils", "openSms failed exception = " + ex.toString());
        }
    }

    public static void openEmail2(String emailTo, String subject) {
        LogHelper.d("SnsUtils", "SnsUtils :: openEmail() params: emailTo = [" + emailTo
                + "], body = [" + subject + "]");
        final String sendTo = nullToEmpty(emailTo);
        subject = nullToEmpty(subject);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        // The address goes both into the mailto URI and into EXTRA_EMAIL; an empty address gives
        // "mailto:" and a one-element array holding "".
        String[] tos = { sendTo };
        final String uriString = String.format("mailto:%s", sendTo);
        intent.setData(Uri.parse(uriString));
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ApplicationDelegate.getContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogHelper.d("SnsUtils", "openEmail failed exception = " + ex.toString());
        }
    }

    /**
     * Null and "" both map to "", so string concatenation never produces "smsto:null" or similar.
     */
    private static String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }
}
