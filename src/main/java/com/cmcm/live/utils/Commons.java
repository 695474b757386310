/*
 * Collects static app-level helpers on top of CommonsSDK. Many are one-line forwards to
 * CommonsSDK, UserUtils, AccountManager or the infoc Commons class, sometimes under two names.
 * Three pieces of state are shared across calls: a lazily made main-looper handler, a synchronized
 * list of consent listeners and a cached cash-page url. Consent starts in showUsageAgreement,
 * which stores a flag that isPrivacyAuthorized reads and then wakes the listeners. Web-page urls
 * are built on the web host and passed through formatUrl, which appends the signed-in user's
 * query. The report methods put timing and error fields into BaseTracerImpl events.
 */
package com.cmcm.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.download.DownloadInfo;
import com.cm.common.download.DownloadListener;
import com.cm.common.download.DownloadUtil;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.app.infoc.ChannelUtils;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.dialog.UsageAgreeDialog;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.util.UserUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's common helpers. The image loading, debounce and device helpers it shares with the SDK
 * side come from CommonsSDK; this class adds the app-level ones (account, privacy consent, levels,
 * urls, feedback, reports).
 */
public class Commons extends CommonsSDK {
    /**
     * Key of the consent flag in ServiceConfigManager. Only showUsageAgreement writes it (true),
     * and isPrivacyAuthorized reads it with default false, so an install that never agreed counts
     * as not authorized.
     */
    private static final String KEY_PRIVACY_AUTHORIZED = "privacy_authorized";

    public static final String osRelease = Build.VERSION.RELEASE;

    /**
     * Created lazily under the class lock. getUiHandler and release are both static synchronized,
     * so they never race on this field.
     */
    private static Handler uiHandler;
    /**
     * Guarded by synchronizing on the list itself; showUsageAgreement notifies from a copy.
     */
    private static final List<OnAuthorizeListener> authorizeListeners = new ArrayList<>();
    /**
     * Built by formatUrl when prepared, so it carries the user query of the account signed in at
     * that moment until prepareCashUrl runs again.
     */
    private static String cashUrl;

    public interface OnAuthorizeListener {
        void onAuthorized();
    }

    /** Thumbnail bytes (JPEG) of a loaded image, or null when it failed. */
    public interface ImageResultCallback {
        void onResult(byte[] bytes);
    }

    // ---- threads and clicks

    public static synchronized Handler getUiHandler(Context context) {
        // One handler on the main looper, made on the first call and shared by every caller,
        // whichever thread asks.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static Handler getHandler(Context context) {
        return getUiHandler(context);
    }

    /** Drops the pending work of the shared main-thread handler, when the home screen goes away. */
    public static synchronized void release() {
        if (uiHandler != null) {
            // Passing null removes every pending runnable and message of this handler, including
            // ones other callers posted through getHandler. The handler itself stays usable.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /** True while the last accepted click at {@code time} is still inside the debounce window. */
    public static boolean isExpired(long time) {
        return isWithinDebounce(time);
    }

    public static boolean isClickTooFast(long time) {
        return isWithinDebounce(time);
    }

    /** The global click throttle: true when a click came less than 500 ms ago. */
    public static boolean isSupportedDevice() {
        return isDebounced();
    }

    public static int nextRandomInt(int bound) {
        // Math.random is in [0, 1), so the truncated product runs from 0 to bound − 1 for a
        // positive bound. For example, bound 10 and 0.999 give 9, and bound 0 always gives 0.
        return (int) (Math.random() * bound);
    }

    // ---- images

    public static void loadRemoteImage(String uri, ImageUtils.LoadImageCallback callback) {
        loadImage(uri, callback);
    }

    /** Loads the image and hands on a JPEG of it (quality 80), or null when loading failed. */
    public static void loadImage(String uri, final ImageResultCallback callback) {
        // Adapts the byte callback to the image loader's callback. Each outcome calls it once, so
        // it must not be null.
        loadImage(uri, new ImageUtils.LoadImageCallback() {
            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                byte[] bytes = null;
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG keeps no alpha, so transparent areas of the image lose their
                    // transparency in the bytes.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    bytes = out.toByteArray();
                }
                callback.onResult(bytes);
            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason failReason) {
                callback.onResult(null);
            }
        });
    }

    /** A url's file in the image disk cache; any other key names a cache directory. */
    public static File getCacheFile(String key) {
        // A null key has no "://" and so takes the directory branch.
        if (key != null && key.contains("://")) {
            return getCachedFile(key);
        }
        return getExternalOrCacheDir(key);
    }

    public static String getCacheRootPath() {
        // Ends with a separator so callers can append a file name directly.
        return ApplicationDelegate.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        // Falls back to the internal cache root when the platform returns no external directory.
        return dir != null ? dir.getAbsolutePath() : getCacheRootPath();
    }

    public static void downloadFile(String url, DownloadListener listener) {
        DownloadInfo.Builder builder = new DownloadInfo.Builder(url);
        // Every download started here carries the same business type tag.
        builder.businessType = "commonDownload";
        DownloadUtil.getInstance().download(builder.build(), listener);
    }

    /** A rounded label with the text, for a map marker. */
    public static Bitmap createMarkerBitmap(String text, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        // Padding is half the text size on each side. For example, size 20 and text 60 px wide
        // give pad 10, width 80 and height 40. A corner radius of half the height (20) then rounds
        // the ends fully.
        int pad = (int) (textSize / 2);
        int width = (int) paint.measureText(text) + pad * 2;
        int height = (int) (textSize * 1.5f) + pad;
        // The bitmap needs at least 1 px each way because createBitmap rejects a zero size; the
        // rectangle below still uses the unclamped size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(0xCC000000);
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, bg);
        // Half the height minus the mean of descent and ascent (ascent is negative) places the
        // baseline so the text sits vertically centred.
        canvas.drawText(text, pad, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    // ---- levels and badges

    public static Bitmap getAvatarBitmap(int level) {
        // Same bitmap as getLevelBitmap. The paired methods below likewise forward to a single
        // UserUtils or AccountInfo call each.
        return UserUtils.createBadgeBitmap(level);
    }

    public static Bitmap getLevelBitmap(int level) {
        return UserUtils.createBadgeBitmap(level);
    }

    public static int getIconRes(int level) {
        return UserUtils.getLevelIconRes(level);
    }

    public static int getLevelResId(int anchorLevel) {
        return UserUtils.getAnchorLevelIcon(anchorLevel);
    }

    public static int getClassLevelIcon(int anchorLevel) {
        return UserUtils.getAnchorLevelIcon(anchorLevel);
    }

    public static int getBadgeResId(int anchorLevel) {
        return UserUtils.getAnchorLevelBg(anchorLevel);
    }

    public static int getClassLevelBackground(int anchorLevel) {
        return UserUtils.getAnchorLevelBg(anchorLevel);
    }

    public static String getLevelText(int anchorLevel) {
        return UserUtils.formatLevelLabel(anchorLevel);
    }

    public static String getClassLevelName(int anchorLevel) {
        return UserUtils.formatLevelLabel(anchorLevel);
    }

    public static int getBadgeIcon(int badgeType) {
        return AccountInfo.getBadgeIcon(badgeType);
    }

    /** Verified badges (3, 12, 13, 14) on the diamond background, the rich ones on gold. */
    public static int getBadgeBackground(int badgeType) {
        switch (badgeType) {
            case 3: case 12: case 13: case 14:
                // Each group reuses the background of a fixed anchor level. Verified types take
                // level 40's, types 8, 9, 10 and 15 take level 20's, and any other type, such as
                // 6, takes level 10's.
                return UserUtils.getAnchorLevelBg(40);
            case 8: case 9: case 10: case 15:
                return UserUtils.getAnchorLevelBg(20);
            default:
                return UserUtils.getAnchorLevelBg(10);
        }
    }

    public static String getBadgeText(int badgeType) {
        switch (badgeType) {
            case 3: return "Verified";
            case 6: return "Live Show";
            case 8: return "Rich";
            case 9: return "Big Rich";
            case 10: return "Diamond";
            case 11: return "Game";
            case 12: return "King";
            case 13: return "Ambassador";
            case 14: return "Star";
            case 15: return "Rich Man";
            // Types with no label, such as 4 or 7, give an empty string, never null.
            default: return "";
        }
    }

    // ---- privacy consent

    public static boolean isPrivacyAuthorized() {
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean(KEY_PRIVACY_AUTHORIZED, false);
    }

    public static void addAuthorizeListener(OnAuthorizeListener listener) {
        synchronized (authorizeListeners) {
            // Null and already registered listeners are ignored, so each registered listener is
            // called at most once per agreement.
            if (listener != null && !authorizeListeners.contains(listener)) {
                authorizeListeners.add(listener);
            }
        }
    }

    public static void removeAuthorizeListener(OnAuthorizeListener listener) {
        synchronized (authorizeListeners) {
            // Removing a listener that was never added does nothing.
            authorizeListeners.remove(listener);
        }
    }

    /**
     * Shows the usage agreement; agreeing stores the consent and tells the listener, then every
     * registered one.
     */
    public static void showUsageAgreement(Activity activity, final OnAuthorizeListener listener) {
        new UsageAgreeDialog(activity, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object response) {
                // Any result other than 1 leaves the flag unset and calls no listener.
                if (result != 1) {
                    return;
                }
                // The flag is stored before any listener runs, so isPrivacyAuthorized already
                // reads true inside onAuthorized.
                ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean(KEY_PRIVACY_AUTHORIZED, true);
                if (listener != null) {
                    listener.onAuthorized();
                }
                List<OnAuthorizeListener> listeners;
                synchronized (authorizeListeners) {
                    // Notifying from a copy taken under the lock lets listeners add or remove
                    // themselves during onAuthorized without a ConcurrentModificationException. It
                    // also keeps their code outside the lock.
                    listeners = new ArrayList<>(authorizeListeners);
                }
                for (OnAuthorizeListener l : listeners) {
                    // Skips the explicit listener when it is also registered, so it is not told
                    // twice.
                    if (l != listener) {
                        l.onAuthorized();
                    }
                }
            }
        }).show();
    }

    // ---- account and device

    public static boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** The signed-in user's own page (its dashboard, opened with the session's token): the wallet. */
    public static String getUserToken() {
        return UserUtils.getNewDashboardUrl();
    }

    /** The query of the signed-in user, for the app's web pages. */
    public static String getUserKey() {
        // Each value is passed through Uri.encode, so characters such as & or + in the token
        // cannot break the query.
        return "uid=" + Uri.encode(AccountManager.getInstance().getAccountId())
                + "&token=" + Uri.encode(SessionManager.getInstance().getToken())
                + "&deviceid=" + Uri.encode(getDeviceId());
    }

    public static String appendUserParams(String url) {
        return appendUserParams(url, AccountManager.getInstance().getAccountId(), "");
    }

    public static String appendLiveParams(String url, String uid, String liveId) {
        return appendUserParams(url, uid, liveId);
    }

    /** Adds the user query to an http url; an empty url stays empty. */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Appends with & when the url already has a query and with ? otherwise; for example, a url
        // ending in index.html?type=1 gets &uid=… added.
        return url + (url.contains("?") ? "&" : "?") + getUserKey();
    }

    public static String getImei(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceId() {
        return getAndroidId(ApplicationDelegate.getContext());
    }

    public static String getAntiFraudDeviceId() {
        return getDeviceId();
    }

    public static String getDeviceIdSuffix() {
        String id = getDeviceId();
        // The device id's last character, so abc9 gives 9; an empty or null id gives an empty
        // string.
        return TextUtils.isEmpty(id) ? "" : id.substring(id.length() - 1);
    }

    public static String getXaidSuffix() {
        return getDeviceIdSuffix();
    }

    public static String getChannelId() {
        return ChannelUtils.getChannelIdString();
    }

    public static String getVersionName() {
        return com.app.infoc.Commons.getVersionName();
    }

    public static int getVersionCode() {
        return com.app.infoc.Commons.getVersionCode();
    }

    public static String getFullVersion() {
        return com.app.infoc.Commons.getFullVersion();
    }

    public static long getMemoryInfo() {
        return getMaxMemory();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isConnected(ApplicationDelegate.getContext());
    }

    public static boolean isArRegion(String area) {
        return isCountryAr(area);
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getInstaller() {
        Context context = ApplicationDelegate.getContext();
        try {
            // getInstallerPackageName returns null when no installer is recorded, and
            // String.valueOf turns that into the text null. An exception gives an empty string.
            return String.valueOf(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getApkInfo() {
        Context context = ApplicationDelegate.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Three labelled lines: the package name, the version name with the version code in
            // brackets, and the APK path.
            return "package   " + info.packageName + "\nversion   " + info.versionName + "(" + info.versionCode + ")"
                    + "\nsource   " + context.getApplicationInfo().sourceDir;
        } catch (Exception e) {
            return "";
        }
    }

    /** The "Hardware" (else "model name") line of /proc/cpuinfo, and the ABI. */
    public static String getCpuInfo() {
        String cpu = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A Hardware line always replaces what was found, and the last one wins. A model
                // name line, as found on x86, counts only while nothing has been found yet.
                if (line.startsWith("Hardware") || (cpu.isEmpty() && line.startsWith("model name"))) {
                    cpu = line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo
        }
        // When cpuinfo can't be read, the name is empty, so the result is a space followed by the
        // first supported ABI, such as " arm64-v8a".
        return cpu + " " + Build.SUPPORTED_ABIS[0];
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // The result is whatever startActivitySafely reports for the intent.
        return startActivitySafely(context, intent);
    }

    /** Both names open the package's store page. */
    public static void storeValue(Context context, String pkgName) {
        openPlayStore(context, pkgName);
    }

    public static void removeValue(Context context, String pkgName) {
        openPlayStore(context, pkgName);
    }

    public static void setDebugEnabled(boolean enabled) {
        // Only these two switches change. CommonENV.isDebug was copied when that class was
        // initialized and does not follow later calls.
        CommonConflict.isDebug = enabled;
        CommonConflict.DEBUG = enabled;
    }

    public static boolean isConfigReady() {
        // False until the cloud_config_ready flag has been stored as true.
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("cloud_config_ready", false);
    }

    public static boolean isRechargeRestricted() {
        // Either the local restricted switch or GlobalEnv's check of the current environment is
        // enough to restrict recharging.
        return CommonConflict.isRestrictedMode || GlobalEnv.isRestricted(GlobalEnv.getEnv());
    }

    public static boolean isActivityEntryHidden() {
        return CommonConflict.isRestrictedMode;
    }

    // ---- urls

    public static String getActivityUrl() {
        return formatUrl(ServerAddressUtils.getWebHost() + "/app/activity/index.html");
    }

    public static String getRankUrl(String rankParam) {
        String url = ServerAddressUtils.getWebHost() + "/app/rank/index.html";
        if (!TextUtils.isEmpty(rankParam)) {
            // The rank parameter becomes the first query item, so formatUrl then joins the user
            // query with &.
            url += "?" + rankParam;
        }
        return formatUrl(url);
    }

    public static String getInviteDetailsUrl() {
        return UserUtils.getInviteDetailsUrl();
    }

    public static void prepareCashUrl() {
        // Reads the user query now, so a later account change needs another call to refresh the
        // cached url.
        cashUrl = formatUrl(ServerAddressUtils.getWebHost() + "/app/cash/index.html");
    }

    public static String getCashUrl() {
        // Built on first use when prepareCashUrl was never called.
        if (cashUrl == null) {
            prepareCashUrl();
        }
        return cashUrl;
    }

    public static String getSupportEmail() {
        return "support@" + ServerAddressUtils.flavorDomain;
    }

    /** "yyyy-MM-dd,yyyy-MM-dd": the start and the end of a period. */
    public static Date[] parseDateRange(String range) throws java.text.ParseException {
        if (TextUtils.isEmpty(range)) {
            return null;
        }
        // The range is split on commas, each part is trimmed, and both are parsed with Locale.US
        // so the digits read the same under any device locale. An empty or null range gives null,
        // and a bad date throws ParseException.
        String[] parts = range.split(",");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return new Date[]{format.parse(parts[0].trim()), format.parse(parts[1].trim())};
    }

    // ---- feedback and reports

    /** What support needs to know of this install, the viewer and the watched host. */
    public static String buildReportInfo(String hostUid) {
        // Fields are separated by newlines, and the uid is the signed-in account's.
        return "uid: " + AccountManager.getInstance().getAccountId()
                + "\nhost: " + hostUid
                + "\nversion: " + getFullVersion()
                + "\nchannel: " + getChannelId()
                + "\nos: " + osRelease + " " + Build.MODEL;
    }

    /** Mails the support address; {@code type} 1 is a failure report carrying the error text. */
    public static void sendFeedback(Context context, int type, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getSupportEmail()));
        // Type 1 gets the error report subject and any other type the feedback subject, each
        // followed by the full version.
        intent.putExtra(Intent.EXTRA_SUBJECT, (type == 1 ? "Error report " : "Feedback ") + getFullVersion());
        // A null text becomes empty, and the report info is appended with an empty host.
        intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text) + "\n\n" + buildReportInfo(""));
        startActivitySafely(context, intent);
    }

    public static void reportHttpResult(String key, boolean loadFlag, long startTime, long loadStart, long loadEnd,
                                        Throwable exception, String requestUrl, int errorCode) {
        // cost runs from startTime and loadcost from loadStart, both ending at loadEnd and cast to
        // int. For example, startTime 1000, loadStart 1200 and loadEnd 1500 give 500 and 300. A
        // null exception is sent as an empty error.
        new BaseTracerImpl("kewl_http_result").put("key", key).put("load", loadFlag ? 1 : 0)
                .put("cost", (int) (loadEnd - startTime)).put("loadcost", (int) (loadEnd - loadStart))
                .put("error", exception == null ? "" : exception.toString()).put("url", requestUrl)
                .put("code", errorCode).report();
    }

    public static void reportHttpFailure(String key, boolean loadFlag, long startTime, long loadStart, long loadEnd,
                                         Throwable exception) {
        // The failure variant sends an empty url and code −1.
        reportHttpResult(key, loadFlag, startTime, loadStart, loadEnd, exception, "", -1);
    }

    public static void reportHttpException(String key, boolean loadFlag, long cacheStart, long cacheEnd, long memLoadEnd,
                                           long memLoadStart, long localLoadOrAsyncHttpStart, long httpStart, Exception exception,
                                           int errorCode, int exceptionCode, String requestUrl, String cacheUrl, int cacheType,
                                           long contentLength, long bufferSize, long memLoadBufferSize, int errorCategory) {
        // httpcost is measured from httpStart to the moment of this call, not to a passed end
        // time, and the lengths are cast to int.
        new BaseTracerImpl("kewl_http_exception").put("key", key).put("load", loadFlag ? 1 : 0)
                .put("cachecost", (int) (cacheEnd - cacheStart)).put("memcost", (int) (memLoadEnd - memLoadStart))
                .put("httpcost", (int) (System.currentTimeMillis() - httpStart))
                .put("error", exception == null ? "" : exception.toString()).put("code", errorCode)
                .put("excode", exceptionCode).put("url", requestUrl).put("cacheurl", cacheUrl).put("cachetype", cacheType)
                .put("length", (int) contentLength).put("buffer", (int) bufferSize).put("category", errorCategory).report();
    }

    public static void reportHttpExceptionLegacy(String requestUrl, boolean clearCache, long startTime, long cacheDirtyStart,
                                                 long cacheDirtyEnd, long cacheCleanStart, long cacheCleanEnd, long loadStartCall,
                                                 Exception exception, int errorCode, int exceptionCode, String tag, String message,
                                                 int bufferSize, long trafficBytes, long loadTime, long requestStartTime,
                                                 int requestStatus) {
        // Uses the same kewl_http_exception event as reportHttpException. Here cachecost spans
        // cacheDirtyStart to cacheCleanEnd and httpcost is loadTime. With no exception the message
        // is sent instead, as the text null when the message is null too.
        new BaseTracerImpl("kewl_http_exception").put("key", tag).put("load", clearCache ? 1 : 0)
                .put("cachecost", (int) (cacheCleanEnd - cacheDirtyStart)).put("httpcost", (int) loadTime)
                .put("error", exception == null ? String.valueOf(message) : exception.toString()).put("code", errorCode)
                .put("excode", exceptionCode).put("url", requestUrl).put("buffer", bufferSize)
                .put("length", (int) trafficBytes).put("category", requestStatus).report();
    }
}
