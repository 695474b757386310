/*
 * Static helpers shared across the app's modules. They cover URL and request-parameter building,
 * count and text formatting, and device capability checks based on heap size and CPU. They also
 * include pass-throughs to ImageUtils for image loading, activity launching, and product and
 * flavor flag queries. Several results are cached lazily in static fields on their first call and
 * reused afterwards: the android id, package name, max heap, common request parameters, view
 * configuration and CPU facts. getCommonParams fills one shared map once and then refreshes only a
 * few keys per call. markLanguageChanged must be called before the next getCommonParams for the
 * language key to be re-read.
 */
package com.cmcm.live.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.app.infoc.ChannelUtils;
import com.cm.common.device.AppEnvUtils;
import com.cm.common.device.DeviceUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.SystemUtils;
import com.cmcm.GlobalEnv;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.live.utils.http.BatchCheckMgr;
import com.cmcm.riskcontrol.LMRiskControlManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;
import com.ralviria.recordlib.service.util.LogHelper;
import com.ralviria.recordlib.service.util.NetworkMonitor;

import java.io.File;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Commons Utility Common Invoke for module of commons.
 */
public class CommonsSDK {

    private static Random random;
    /**
     * Time in ms of the last call to isDebounced that was let through; it starts at 0, so the
     * first call always passes.
     */
    private static long lastClickTime;
    /**
     * Shared request-parameter map built on first use by getCommonParams and returned by
     * reference, so every caller gets the same instance and any edits they make persist.
     */
    private static Map<String, String> commonParams;

    /**
     * Set by markLanguageChanged; while true, the next getCommonParams call re-reads the locale
     * language into "cl" and clears the flag.
     */
    private static boolean languageReported;

    /**
     * Gift kinds, each with a numeric id and a payload string; PKGAME's payload is a JSON object
     * rather than a bare number.
     */
    public static enum GiftType {

        COMMON(1, "1"), VCALL(2, "2"), PKGAME(3, "{ \"pkGiftOther\": true }");

        private int typeId;
        public String payload;

        private GiftType(int typeId, String payload) {
            this.typeId = typeId;
            this.payload = payload;
        }

        public final String getPayload() {
            return payload;
        }
    }

    public static class FeedBackType {

    }

    public static String appendUserParams(String url, String uid, String liveId) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);

        String paramsString = String.format(
                "country_code=%s&uid=%s&liveID=%s",
                AccountManager.getInstance().getCurrentInfo().countryCode,
                uid,
                liveId
        );

        if (!url.contains("?")) {
            stringBuilder.append("?");
            stringBuilder.append(paramsString);
        } else {
            stringBuilder.append("&");
            stringBuilder.append(paramsString);
        }

        return stringBuilder.toString();
    }

    /**
     * Abbreviates a count to at most one decimal with a K, M or B suffix, truncating rather than
     * rounding and dropping a zero decimal. Examples: 999 → "999", 1000 → "1K", 1999 → "1.9K",
     * 2340000 → "2.3M"; counts from 1,000,000,000 up use B.
     */
    public static String formatCount(long count) {
        StringBuffer strBuffer;

        strBuffer = new StringBuffer();

        if (count >= 0 && count < 1000) {
            strBuffer.append(count);
        } else if (count >= 1000L && count < 1000000L) {
            int intPart = (int) (count / 1000);
            // The remainder divided by 100 keeps only the hundreds digit as the single decimal;
            // e.g. 12345 gives intPart 12 and deciPart 3, so "12.3K".
            int deciPart = (int) (count % 1000) / 100;

            if (deciPart == 0) {
                strBuffer.append(intPart).append("K");
            } else {
                strBuffer.append(intPart).append(".").append(deciPart).append("K");
            }
        } else if(count >= 1000000L && count < 1000000000L){
            int intPart = (int) (count / 1000000L);

            int deciPart = (int) (count % 1000000L) / 100000;

            if (deciPart == 0) {
                strBuffer.append(intPart).append("M");
            } else {
                strBuffer.append(intPart).append(".").append(deciPart).append("M");
            }

        } else {
            // Same scheme at the billion scale; e.g. 3,700,000,000 gives intPart 3 and deciPart 7,
            // so "3.7B".
            int intPart = (int) (count / 1000000000L);
            int deciPart = (int) (count % 1000000000L)/100000000;

            if (deciPart == 0) {
                strBuffer.append(intPart).append("B");
            } else {
                strBuffer.append(intPart).append(".").append(deciPart).append("B");
            }
        }

        return strBuffer.toString();
    }

    /**
     * Wraps wholeText in a spannable and overlays the first occurrence of compoundText with the
     * drawable resource iconId. The icon is decoded, scaled to 15 dp square and drawn by
     * CenteredImageSpan. Returns null when either text is empty or iconId is -1. If compoundText
     * is not found, the plain spannable is returned with no icon.
     */
    public static SpannableStringBuilder buildSpanWithIcon(final String wholeText, String compoundText, int iconId) {
        if (TextUtils.isEmpty(wholeText) || TextUtils.isEmpty(compoundText) || iconId == -1) {
            return null;
        }

        SpannableStringBuilder timeSpanBuilder = new SpannableStringBuilder(wholeText);
        String timeString = timeSpanBuilder.toString();
        int attFlagPosition = timeString.indexOf(compoundText);
        int attFlagEndPosition = attFlagPosition + compoundText.length();
        if (attFlagPosition >= 0) {
            Bitmap scaledAttBmp = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(ApplicationDelegate.getApplication().getResources(), iconId),
                    com.cm.common.common.DimenUtils.dpToPx(15.0F),
                    com.cm.common.common.DimenUtils.dpToPx(15.0F),
                    true);

            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the span,
            // while text inserted at its end does not.
            timeSpanBuilder.setSpan(new CenteredImageSpan(ApplicationDelegate.getApplication(), scaledAttBmp, 0)
                    , attFlagPosition
                    , attFlagEndPosition
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return timeSpanBuilder;
    }

    /**
     * Paint shared by every ellipsizeText call for measuring; each call sets its anti-alias flag
     * and text size before measuring.
     */
    private static Paint textPaint = new Paint();

    /**
     * 长度截取
     */
    public static String ellipsizeText(final String sourceText, int targetSizeInDP, int widthInDP) {

        if (TextUtils.isEmpty(sourceText)) {
            return sourceText;
        }

        // Measures the text's pixel bounds at targetSizeInDP, which is converted as sp. When the
        // width reaches the limit of widthInDP converted to px, characters are trimmed from the
        // end and "..." is appended. Text that already fits is returned unchanged.
        Rect rect = new Rect();
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(DimenUtils.spToPx(targetSizeInDP));
        textPaint.getTextBounds(sourceText, 0, sourceText.length(), rect);

        int textWidth = rect.width();

        if (textWidth >= com.cm.common.common.DimenUtils.dpToPx((float) widthInDP)) {
            String tempText = sourceText;
            // Each pass drops the last character and re-measures; the loop ends at the first
            // length whose width is below the limit.
            do {
                tempText = tempText.substring(0, tempText.length() - 1);
                textPaint.getTextBounds(tempText, 0, tempText.length(), rect);
                textWidth = rect.width();
            } while (textWidth >= com.cm.common.common.DimenUtils.dpToPx((float) widthInDP));

            return tempText + "...";
        }

        return sourceText;
    }

    /**
     * Returns the Settings.Secure android_id, caching it in cachedAndroidId. A null or empty value
     * is returned as is and re-read on the next call. If the lookup throws, "" is returned and
     * nothing is cached.
     */
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        try {
            String androidid = Settings.Secure.getString(context.getContentResolver(), "android_id");
            cachedAndroidId = androidid;
            return cachedAndroidId;
        } catch (Exception e) {
            // ignore
        }

        return "";
    }

    /**
     * Returns false and records the current time when at least 500 ms have passed since the last
     * accepted call; otherwise returns true. A rejected call does not move the reference time.
     * Example: if a call was accepted at 1000, a call at 1300 returns true and a call at 1500
     * returns false and becomes the new reference.
     */
    public static boolean isDebounced() {
        long currTime = System.currentTimeMillis();

        if (currTime - lastClickTime >= 500) {
            lastClickTime = currTime;
            return false;
        }

        return true;
    }

    /**
     * Stateless check against a timestamp held by the caller: true when no more than 500 ms have
     * passed since time, so exactly 500 ms still counts as within. Nothing is recorded.
     */
    public static boolean isWithinDebounce(long time) {
        long currTime = System.currentTimeMillis();

        if (currTime - time > 500) {
            return false;
        }

        return true;
    }

    public static boolean isCountryUs(String countryId) {
        return "A_US".equalsIgnoreCase(countryId);
    }

    public static boolean isCountryAr(String countryId) {
        return "A_AR".equalsIgnoreCase(countryId);
    }

    /**
     * Compares the max heap in bytes against the cloud high-memory threshold, which is given in MB
     * and converted by multiplying by 1024 twice. getMaxMemory is called first only to fill the
     * field read on the next line.
     */
    public static boolean isMemoryAboveCloudMin() {
        getMaxMemory();

        return maxMemory > CloudConfigDefine.getBroadcastHighMemory() * 1024 * 1024;
    }

    /**
     * True for 130 MB of heap or less; with forceLowMemory set, getMaxMemory reports 128 MB, so
     * this returns true.
     */
    public static boolean isLowMemoryDevice() {
        getMaxMemory();

        return getMaxMemory() <= 130 * 1024 * 1024L;
    }

    /**
     * At most 256 MB of max heap; this is also true whenever forceLowMemory has been applied.
     */
    public static boolean isMemoryUnder256Mb() {
        getMaxMemory();
        return maxMemory <= 256 * 1024 * 1024;
    }

    /**
     * Requires more than 300 MB of heap and API level 23 or higher (SDK_INT above 22).
     */
    public static boolean isHighEndDevice() {
        getMaxMemory();
        return maxMemory > 300 * 1024 * 1024 && Build.VERSION.SDK_INT > 22;
    }

    /**
     * True when the heap is below the cloud low-memory threshold, which is given in MB and
     * converted to bytes.
     */
    public static boolean isMemoryBelowCloudLimit() {
        getMaxMemory();

        return maxMemory < CloudConfigDefine.getBroadcastLowMemory() * 1024 * 1024;
    }

    /**
     * Cached max heap size in bytes, where 0 means not read yet. It is public and written by
     * getMaxMemory, so the checks above call that method before reading it.
     */
    public static long maxMemory;

    /**
     * Reads Runtime.maxMemory only while the cache is 0, then applies the forceLowMemory override
     * on every call. The override is written into the cached field itself. After that, the field
     * is no longer 0, so the value stays 128 MB even if forceLowMemory is later cleared.
     */
    public static long getMaxMemory() {
        if (maxMemory == 0) {
            maxMemory = Runtime.getRuntime().maxMemory();
        }

        // 强制低内存模式时按 128M 处理
        if (forceLowMemory) {
            maxMemory = 128 * 1024 * 1024;
        }

        return maxMemory;
    }

    /**
     * When true, getMaxMemory reports 128 MB, so every heap-based check treats the device as low
     * memory.
     */
    public static boolean forceLowMemory = false;

    public static boolean lowMemoryFlag = false;

    /**
     * deviceId, androidId and encodedDeviceInfo are filled by getDeviceInfoEncoded;
     * encodedDeviceInfo also serves as its cache and stays empty until the first call.
     */
    public static String deviceId = "";

    public static String androidId = "";

    public static String encodedDeviceInfo = "";

    /**
     * Concatenates the device serial and android_id, URL-encodes the result with the platform
     * default charset, and caches it. Later calls return the cached string without re-reading
     * either source.
     */
    public static String getDeviceInfoEncoded() {

        if (!TextUtils.isEmpty(encodedDeviceInfo)) {
            return encodedDeviceInfo;
        }

        deviceId = AppEnvUtils.getSerial();
        androidId = Settings.System.getString(ApplicationDelegate.getApplication().getContentResolver(), "android_id");
        encodedDeviceInfo = URLEncoder.encode(deviceId + androidId);
        return encodedDeviceInfo;
    }

    /**
     * Package name taken from a ComponentName built for the Application's own class; it is cached
     * after the first lookup.
     */
    private static String packageName;
    public static String getPackageName3() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        Application app = ApplicationDelegate.getApplication();
        ComponentName comp = new ComponentName(app, app.getClass());
        packageName = comp.getPackageName();
        return packageName;
    }

    /**
     * Opens url with an ACTION_VIEW intent in a new task; a failure to start is swallowed by
     * startActivitySafely.
     */
    public static void openUrl(Context context, String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, webIntent);
    }

    public static void openPlayStore(Context cx, String pkgName) {
        Intent playIntent = new Intent("android.intent.action.VIEW");
        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        playIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        playIntent.setData(Uri.parse("market://details?id=" + pkgName));
        boolean isOK = startActivitySafely(cx, playIntent);

        if (!isOK) {
            String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + pkgName));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(cx, webIntent);
        }

    }

    private static String cachedAndroidId;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK to the caller's intent when cx is not an Activity, since the
     * platform requires it for starting from a non-Activity context. Returns true only if
     * startActivity did not throw, and false on any exception, such as no matching activity.
     */
    public static boolean startActivitySafely(Context cx, Intent intent) {

        boolean isOK = false;

        try {
            if (!(cx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            cx.startActivity(intent);
            isOK = true;
        } catch (Exception e) {

        }

        return isOK;
    }

    /**
     * Synchronized so that the shared map is built only once. The first call, finding the map
     * empty, fills language, mcc and mnc, version, API level, model, channels, country code,
     * network type, risk session id, timezone and an optional alias. Later calls refresh only the
     * country code, channel id and risk session id, plus the language after markLanguageChanged.
     * Network type and timezone therefore keep the values read on the first call.
     */
    public static synchronized Map<String, String> getCommonParams() {
        if (commonParams == null) {
            commonParams = new HashMap<String, String>();
        }

        if (commonParams.isEmpty()) {
            Configuration cfg = ApplicationDelegate.getApplication().getResources().getConfiguration();
            // mcc and mnc come from the resource Configuration, which holds 0 when no value is
            // set.
            String mcc = "" + cfg.mcc;
            String cl = cfg.locale.getLanguage();
            String api = "" + Build.VERSION.SDK_INT;
            String model = Build.MODEL;
            String channelId = "" + ChannelUtils.getChannelId();
            String chnel2 = ChannelUtils.getChannelId2();
            String mcn = "" + cfg.mnc;
            String data = "" + getNetworkType();

            commonParams.put("cl", cl);
            commonParams.put("mcc", mcc);
            commonParams.put("ver", "4.2.34");
            commonParams.put("vercode", "42342613");
            commonParams.put("api", api);
            commonParams.put("ptvn", "2");
            // Model, second channel id, country code and timezone are URL-encoded before storing;
            // the other values are stored raw.
            commonParams.put("model", URLEncoder.encode(model));
            commonParams.put("os", "android");
            commonParams.put("channelid", channelId);
            commonParams.put("cn2", URLEncoder.encode(chnel2));
            commonParams.put("countryCode", URLEncoder.encode(GlobalEnv.getCountryCode()));
            commonParams.put("mnc", mcn);
            commonParams.put("data", data);
            commonParams.put("tmx_session_id", LMRiskControlManager.getSessionId());
            commonParams.put("tz", URLEncoder.encode(getTimezoneOffsetString()));

            if (!TextUtils.isEmpty(CalvaTraCommonFlavor.getAppName())) {
                commonParams.put("alias", CalvaTraCommonFlavor.getAppName());
            }

            return commonParams;
        }

        // Keys that can change while the app runs are overwritten on every call after the first.
        commonParams.put("countryCode", URLEncoder.encode(GlobalEnv.getCountryCode()));
        commonParams.put("channelid", "" + ChannelUtils.getChannelId());
        commonParams.put("tmx_session_id", LMRiskControlManager.getSessionId());

        if (languageReported) {
            commonParams.put("cl", ApplicationDelegate.getApplication().getResources().getConfiguration().locale.getLanguage());
            languageReported = false;
        }

        return commonParams;
    }

    public static void markLanguageChanged() {
        languageReported = true;
    }

    /*
     * network/运营商判断
     */
    public static int getNetworkType() {
        // Maps the current connection to a code: 1 for Wi‑Fi, 4 for fast mobile data, 5 for other
        // mobile data, and 3 when neither Wi‑Fi nor mobile is active. Wi‑Fi is checked first, so
        // it wins when both report connected.
        int type = 3;
        if (NetworkMonitor.wifiNetwork()) {
            type = 1;
        } else {
            if (!NetworkMonitor.mobileNetwork()) {
                type = 3;
            } else if (NetworkMonitor.isFastNetDataNetWork()) {
                type = 4;
            } else {
                type = 5;
            }
        }
        return type;
    }

    /**
     * Formats the default timezone's raw offset, which ignores daylight saving. Positive offsets
     * use a space and two-digit hour, e.g. +5:30 → "GMT 05:30". Zero and negative offsets use a
     * three-wide signed hour with absolute minutes, e.g. -3:30 → "GMT-03:30" and 0 → "GMT000:00".
     * Returns "" if anything throws.
     */
    private static String getTimezoneOffsetString() {
        String offsetString = "";
            try {
                TimeZone tmz = TimeZone.getDefault();
                int offsetSeconds = tmz.getRawOffset() / 1000;
                long tzhour = offsetSeconds / 3600;
                long tzmin = (offsetSeconds - tzhour * 3600) / 60;

                if (offsetSeconds > 0) {
                    offsetString = String.format("GMT %02d:%02d", tzhour, tzmin);
                } else {
                    offsetString = String.format("GMT%03d:%02d", tzhour, Math.abs(tzmin));
                }
            } catch (AssertionError ae) {
            } catch (Exception e) {
            }
        return offsetString;
    }

    /**
     * Wraps the caller's callback in a new LoadImageCallback that forwards both outcomes
     * unchanged, or passes null when no callback is given. The load itself is started by
     * ImageUtils. The other loaders below reuse this forwarding pattern.
     */
    public static void loadImage(String uri, ImageUtils.LoadImageCallback callback) {
        ImageUtils.LoadImageCallback callbackWrapper = null;

        if (callback == null) {
            callbackWrapper = null;
        } else {
            callbackWrapper = new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedBitmap) {
                    callback.onLoadingComplete(url, view, loadedBitmap);
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason reason) {
                    callback.onLoadingFailed(url, view, reason);
                }
            };
        }

        ImageUtils.loadImage(uri, callbackWrapper);
    }

    /**
     * Loads at imageSize's width and height when one is given; otherwise it uses the same plain
     * ImageUtils.loadImage path as loadImage.
     */
    public static void loadImageSized(String uri, ImageSize imageSize, ImageUtils.LoadImageCallback callback) {
        ImageUtils.LoadImageCallback callbackWrapper = null;

        if (callback == null) {
            callbackWrapper = null;
        } else {
            callbackWrapper = new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedBitmap) {
                    callback.onLoadingComplete(url, view, loadedBitmap);
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason reason) {
                    callback.onLoadingFailed(url, view, reason);
                }
            };
        }


        if (imageSize != null) {
            ImageUtils.loadImageWithSize(uri, imageSize.width, imageSize.height, callbackWrapper);
        } else {
            ImageUtils.loadImage(uri, callbackWrapper);
        }
    }

    /**
     * Looks up key through ImageUtils' disk-file loader, forwarding success and failure to the
     * caller's LoadDiskFileCallback.
     */
    public static void loadDiskFile(String key, ImageUtils.LoadDiskFileCallback callback) {
        ImageUtils.LoadDiskFileCallback callbackWrapper = null;

        if (callback == null) {
            callbackWrapper = null;
        } else {
            callbackWrapper = new ImageUtils.LoadDiskFileCallback() {
                @Override
                public void onLoaded(String key, Bitmap value, File file) {
                    callback.onLoaded(key, value, file);
                }

                @Override
                public void onFailed(String key, FailReason reason) {
                    callback.onFailed(key, reason);
                }
            };
        }

        ImageUtils.loadDiskFile(key, callbackWrapper);
    }

    /**
     * Same as loadDiskFile, but passes width and height to ImageUtils.loadDiskFileWithSize.
     */
    public static void loadDiskFileSized(String key, int width, int height, ImageUtils.LoadDiskFileCallback callback) {
        ImageUtils.LoadDiskFileCallback callbackWrapper = null;

        if (callback == null) {
            callbackWrapper = null;
        } else {
            callbackWrapper = new ImageUtils.LoadDiskFileCallback() {
                @Override
                public void onLoaded(String key, Bitmap value, File file) {
                    callback.onLoaded(key, value, file);
                }

                @Override
                public void onFailed(String key, FailReason reason) {
                    callback.onFailed(key, reason);
                }
            };
        }

        ImageUtils.loadDiskFileWithSize(key, width, height, callbackWrapper);
    }

    /**
     * Runs r immediately when the caller is already on h's looper thread; otherwise it posts r to
     * h. So r may finish before this returns, or later. h must not be null.
     */
    public static void postOrRun(final Handler h, Runnable r) {
        if (h.getLooper() == Looper.myLooper()) {
            r.run();
        } else {
            h.post(r);
        }
    }

    /**
     * Same as loadImage, except it goes through loadImageWithSize with -1 for both width and
     * height.
     */
    public static void loadImageAsync(String uri, ImageUtils.LoadImageCallback callback) {
        ImageUtils.LoadImageCallback callbackWrapper = null;

        if (callback == null) {
            callbackWrapper = null;
        } else {
            callbackWrapper = new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedBitmap) {
                    callback.onLoadingComplete(url, view, loadedBitmap);
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason reason) {
                    callback.onLoadingFailed(url, view, reason);
                }
            };
        }

        ImageUtils.loadImageWithSize(uri, -1, -1, callbackWrapper);
    }

    public static void loadImageResized(String uri, int width, int height, ImageUtils.LoadImageCallback callback) {
        ImageUtils.LoadImageCallback callbackWrapper = null;

        if (callback == null) {
            callbackWrapper = null;
        } else {
            callbackWrapper = new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedBitmap) {
                    callback.onLoadingComplete(url, view, loadedBitmap);
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason reason) {
                    callback.onLoadingFailed(url, view, reason);
                }
            };
        }

        ImageUtils.loadImageWithSize(uri, width, height, callbackWrapper);
    }

    public static File getCachedFile(String key) {
        return ImageUtils.getDiskCacheFile(key);
    }

    public static Bitmap loadBitmapSync(String key) {
        return ImageUtils.getMemoryCachedBitmap(key, -1, -1);
    }

    public static void clearMemoryCache() {
        ImageUtils.clearMemoryCaches();
    }

    public static void clearDiskCache() {
        ImageUtils.trimMemoryCache();
    }


    /**
     * Requires both the cloud message-batch switch and BatchCheckMgr to be on; the cloud flag is
     * checked first.
     */
    public static boolean isBatchCheckEnabled() {
        if (CloudConfigDefine.isMsgBatchEnabled()) {
            return BatchCheckMgr.isEnabled();
        }
        return false;
    }

    /**
     * Requires batch checking to be enabled and the cloud "can wait" flag to be set.
     */
    public static boolean isBatchCheckResultValid() {
        if (isBatchCheckEnabled()) {
            return CloudConfigDefine.isMsgBatchCanWait();
        }
        return false;
    }

    /**
     * Builds a fresh map on each call, unlike getCommonParams, so callers can modify it without
     * affecting others. The device id here comes from AppEnvUtils rather than this class's cached
     * getAndroidId.
     */
    public static HashMap<String, String> getCommonHeaders() {
        HashMap<String, String> commonHdrs = new HashMap<>();

        commonHdrs.put("appversion", "4.2.34");
        commonHdrs.put("deviceid", AppEnvUtils.getAndroidId(ApplicationDelegate.getApplication()));
        commonHdrs.put("phone_brand", AppEnvUtils.getEncodedBrand());
        commonHdrs.put("phone_type", AppEnvUtils.getModel());

        return commonHdrs;
    }

    public static boolean isWebpUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith(".webp")) {
            return true;
        }
        return false;
    }

    /**
     * Compares the launcher name against two fixed labels, one in English and one in Chinese.
     */
    public static boolean isNoxLauncher() {
        String lancherName = SystemUtils.getLauncherName(ApplicationDelegate.getApplication());
        return TextUtils.equals("Nox Launcher", lancherName) || TextUtils.equals("夜神桌面", lancherName);
    }

    public static void checkMainThread() {
        // Throws only when CommonConflict.isDebug is set and the caller is off the main looper;
        // otherwise it returns silently.
        if (Looper.myLooper() != Looper.getMainLooper() && CommonConflict.isDebug) {
            throw new IllegalStateException("Only the original thread that created a view hierarchy can touch its views.");
        }
    }

    /**
     * Returns the parsed color, or opaque 0xFFFFDE00 for any input that makes Color.parseColor
     * throw, including malformed strings.
     */
    public static int parseColorOrDefault(final String color) {

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
        }

        return 0xFFFFDE00;
    }

    /**
     * Returns a bitmap only when the view's drawable is a BitmapDrawable; a null view or any other
     * drawable type gives null.
     */
    public static Bitmap getImageViewBitmap(ImageView imageView) {
        if (imageView == null) {
            return null;
        }

        Bitmap bitmap = null;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        }

        if (bitmap == null) {
            drawable = imageView.getDrawable();
            if (drawable != null && (drawable instanceof BitmapDrawable)) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            }
        }

        return bitmap;
    }

    /**
     * Prefers the app-specific external files directory for dirName. When that returns null, for
     * example with no external storage mounted, it falls back to a same-named subdirectory of the
     * internal cache dir. That subdirectory is not created here. An empty name skips the fallback,
     * so the result may be null.
     */
    public static File getExternalOrCacheDir(String dirName) {
        File f;

        if (TextUtils.isEmpty(dirName)) {
            return ApplicationDelegate.getApplication().getExternalFilesDir(dirName);
        }

        f = ApplicationDelegate.getApplication().getExternalFilesDir(dirName);

        if (f == null) {
            f = new File(ApplicationDelegate.getApplication().getCacheDir(), dirName);
        }

        return f;
    }


    public static boolean isCollectionEmpty(Collection data) {
        return data==null || data.isEmpty();
    }


    /**
     * Returns null for a null context, a finishing Activity, a silent ringer mode, or any
     * exception; otherwise it returns cx's vibrator service. The ringer mode is read through the
     * application context, not cx.
     */
    public static Vibrator getVibrator(Context cx) {
        if(cx == null) {
            return null;
        }else{
            if(cx instanceof Activity){
                Activity act = (Activity)cx;
                if(act.isFinishing() || act.isFinishing()){
                    return null;
                }
            }
        }

        try {
            AudioManager am = (AudioManager) ApplicationDelegate.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return null;
            } else {
                return (Vibrator) cx.getSystemService(Context.VIBRATOR_SERVICE);
            }
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Lazily fetched once from the application context and reused for every later call.
     */
    private static ViewConfiguration viewConfiguration;

    public static ViewConfiguration getViewConfiguration() {

        if(CommonsSDK.viewConfiguration != null){
            return CommonsSDK.viewConfiguration;
        }

       CommonsSDK.viewConfiguration = ViewConfiguration.get(ApplicationDelegate.getApplication());
        return CommonsSDK.viewConfiguration;
    }


    /**
     * Cached CPU facts where 0 means not read yet, so a source that reports 0 is queried again on
     * each call.
     */
    private static int cpuCoreCount;
    private static int cpuMaxFreqKhz;

    /**
     * True for at least 4 cores, a max frequency above 1,400,000 kHz, and API 21 or later. For
     * example, 8 cores at 1,800,000 kHz on API 28 qualifies, but 4 cores at exactly 1,400,000 kHz
     * does not. The three inputs are logged on every call.
     */
    public static boolean isHighPerformanceDevice() {
        if (cpuCoreCount == 0) {
            cpuCoreCount = DeviceUtils.getCpuCores();
        }

        if (cpuMaxFreqKhz == 0) {
            cpuMaxFreqKhz = DeviceUtils.getCpuMaxFreq();
        }

        final int sdkVersion = Build.VERSION.SDK_INT;
        LogHelper.d("DEVICE INFO", "coreOfCPU : " + cpuCoreCount
                + ", kHzOfCPU : " + cpuMaxFreqKhz
                + ", sdkVersion : " + sdkVersion);

        return cpuCoreCount >= 4 && cpuMaxFreqKhz > 1400000 && sdkVersion >= 21;
    }

    /**
     * Each product check compares the flavor's current product with a single enum constant; the
     * aliases further down delegate to these.
     */
    public static boolean isMatchProduct() {
        return CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.Match;
    }

    public static boolean isCalvaTraProduct() {
        return CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.CalvaTra;
    }

    public static boolean isFrillProduct() {
        return CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.Frill;
    }

    public static boolean isRoyalProduct() {
        return CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.Royal;
    }

    // ---- members the app's callers use

    public static String getAccountId(Context context) {
        // The context argument is not used; the id comes from AccountManager's current account.
        return AccountManager.getInstance().getAccountId();
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getExtraDeviceId() {
        return getDeviceInfoEncoded();
    }

    /**
     * Alias of isWithinDebounce: true when time is no more than 500 ms ago.
     */
    public static boolean isFastClick(long time) {
        return isWithinDebounce(time);
    }

    public static boolean isFastClick() {
        return isDebounced();
    }

    /**
     * Unlike postOrRun, this always posts, even from the handler's own thread, and silently skips
     * a null handler or runnable.
     */
    public static void postToHandler(Handler handler, Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    public static void loadBitmap(String uri, ImageUtils.LoadImageCallback callback) {
        loadImage(uri, callback);
    }

    public static void loadBitmap(String uri, int width, int height, ImageUtils.LoadImageCallback callback) {
        loadImageResized(uri, width, height, callback);
    }

    public static void preloadImage(String uri, int width, int height, ImageUtils.LoadImageCallback callback) {
        loadImageResized(uri, width, height, callback);
    }

    /** The text with each placeholder shown as the drawable, centred on the line. */
    public static CharSequence replaceTextWithImage(Context context, String text, String placeholder, int drawableRes) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // placeholder must be non-null and non-empty. Searching resumes just past each match, so
        // matches never overlap. Example: "a##b##" with "##" spans [1,3) and [4,6), and the next
        // search from 6 finds nothing.
        int index = text.indexOf(placeholder);
        while (index >= 0) {
            builder.setSpan(new CenteredImageSpan(context, drawableRes), index, index + placeholder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(placeholder, index + placeholder.length());
        }
        return builder;
    }

    /** Whether the account may open an audio room: bit 1 of its room flags. */
    public static boolean isAllowed(int roomFlags) {
        // Tests only the lowest bit (mask 1); e.g. flags 5 give true and flags 4 give false.
        return (roomFlags & 1) != 0;
    }

    /**
     * True when any heuristic matches: a fingerprint starting with "generic" or "unknown", a known
     * emulator hardware name, a model naming an emulator or SDK build, or the isNoxLauncher check.
     * A null fingerprint is treated as empty.
     */
    public static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || (Build.MODEL != null && (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")))
                || isNoxLauncher();
    }

    public static boolean isRunOnSimulator() {
        return isEmulator();
    }

    /**
     * Only checks whether the given package is installed, through AppInstallUtils.
     */
    public static boolean isFacebookLoginAvailable() {
        return AppInstallUtils.isAppInstalled("com.facebook.katana");
    }

    public static boolean isCalvaTra() {
        return isCalvaTraProduct();
    }

    public static boolean isFrill() {
        return isFrillProduct();
    }

    public static boolean isMainApp() {
        return CommonConflict.isMainApp;
    }

    public static boolean isMainProduct() {
        return isCalvaTraProduct();
    }

    /** Installed under the app's own package, not embedded in another app. */
    public static boolean isOriginalPackage() {
        // Uses the cached name from getPackageName3; isSdkMode and isSdkBuild return its negation.
        return "com.cmcm.live".equals(getPackageName3());
    }

    public static boolean isSdkMode() {
        return !isOriginalPackage();
    }

    public static boolean isSdkBuild() {
        return isSdkMode();
    }

    public static boolean isShareDisabled() {
        return CommonConflict.isRestrictedMode;
    }

    public static boolean isShareHidden() {
        return isShareDisabled();
    }

    /** Shares go through the system's share sheet when no platform share is set up. */
    public static boolean useSystemShare() {
        return ShareUtils.createDelegate() == null;
    }

    /**
     * Feature switches derived only from the flavor: short video is off for Match, nearby is off
     * for Frill, nearby mode applies only to Match, and fans groups apply only to CalvaTra.
     */
    public static boolean isShortVideoEnabled() {
        return !isMatchProduct();
    }

    public static boolean isNearbyEnabled() {
        return !isFrillProduct();
    }

    public static boolean isNearbyMode() {
        return isMatchProduct();
    }

    public static boolean isFansGroupEnabled() {
        return isCalvaTraProduct();
    }

    public static boolean isFollowProtocolDisabled() {
        // Inverse of the cloud flag for showing follow messages.
        return !CloudConfigDefine.isFollowMessageShown();
    }

    /** Mixing streams needs the encoders of Android 5.0 and later. */
    public static boolean isMixSdkSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Pagers before Android 7.0 miss a layout after a request unless one is posted. */
    public static boolean isRelayoutEnabled() {
        return Build.VERSION.SDK_INT < 24;
    }

    /** Whether the cloud config gives a recharge record page (recharge.record_url). */
    public static boolean useCloudRechargeRecord() {
        // Reads recharge/record_url from the extra cloud config with an empty default, so a
        // missing key gives false.
        return !TextUtils.isEmpty(com.cmcm.cms_cloud_config.CloudConfigExtra.getString("recharge", "record_url", ""));
    }

    /**
     * Label corner styles depend on the flavor: symmetric for Frill and single for CalvaTra; other
     * products get neither.
     */
    public static boolean usesSymmetricLabelCorners() {
        return isFrillProduct();
    }

    public static boolean usesSingleLabelCorner() {
        return isCalvaTraProduct();
    }
}
