/*
 * Supplies the device, app, account and timing data that the InfocCommonBase reporting layer asks
 * for. Report timestamps are kept in InfocSP under fixed keys. Version and ID values come from the
 * package manager and secure settings. Two maps are built fresh on each call: getPublicData with
 * device and account fields, and getUserData with network, profile and notification fields. The
 * latitude, longitude, cell id and LAC getters all throw a RuntimeException instead of returning
 * data. Calls that need a context use the application captured once when the class loads.
 */
package com.cmcm.livesdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.infoc.ChannelUtils;
import com.app.infoc.Commons;
import com.app.infoc.InfocJniLoad;
import com.app.infoc.InfocSP;
import com.cm.common.device.AppEnvUtils;
import com.cm.crash.Env;
import com.cm.crash.Md5Util;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.InfocCommonBase;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralviria.recordlib.service.util.NetworkMonitor;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class DefaultInfoCommonImpl extends InfocCommonBase {
    /**
     * Set once at class load and never reassigned. The class should therefore first be touched
     * only after BloodEyeApplication.getInstance() has an instance to give.
     */
    private static Application application = BloodEyeApplication.getInstance();

    private static void unsupported() {
        // Backs the location and cell getters. They call this, so their return statements are
        // never reached and exist only because the compiler needs them.
        throw new RuntimeException("No Impl");
    }

    @Override
    public final Application getApplication() {
        return application;
    }

    @Override
    public final long getLastBatchReportTime() {
        // Batch and server report times live under two separate InfocSP keys, each with its own
        // getter and setter pair.
        return InfocSP.getInstance(application).getLong("infoc_last_batch_report_time");
    }

    @Override
    public final void setLastBatchReportTime(long time) {
        InfocSP.getInstance(application).putLong2("infoc_last_batch_report_time", time);
    }

    @Override
    public final File getFilesDir() {
        return application.getFilesDir();
    }

    @Override
    public final String getFileMd5(File file) {
        return Md5Util.getFileMd5(file);
    }

    @Override
    public final String getStreamMd5(InputStream inputStream) {
        return Md5Util.getStreamMd5(inputStream);
    }

    @Override
    public final boolean isJniLoaded() {
        // Asks InfocJniLoad to load the native library on each call and returns its result.
        return InfocJniLoad.loadLibrary();
    }

    private static String getAndroidId() {
        // Reads the ANDROID_ID secure setting through the application's content resolver.
        return Settings.Secure.getString(application.getContentResolver(), "android_id");
    }

    @Override
    public final int getVersionCode() {
        Context context = application;
        int versionCode = 0;
        try {
            // Looks up the package named by Env.getPackageName2(). If the package manager does not
            // know that name, the exception is swallowed and 0 is returned.
            versionCode = context.getPackageManager().getPackageInfo(Env.getPackageName2(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return versionCode;
    }

    @Override
    public final long getLastServerReportTime() {
        return InfocSP.getInstance(application).getLong("infoc_time_last_rpt_srv");
    }

    @Override
    public final void setLastServerReportTime(long time) {
        InfocSP.getInstance(application).putLong2("infoc_time_last_rpt_srv", time);
    }

    @Override
    public final double getLatitude() {
        unsupported();
        return 0.0d;
    }

    @Override
    public final int getRandomPercent() {
        // Gives a uniform value from 0 to 99 inclusive, using a new Random on each call.
        return new Random().nextInt(100);
    }

    /** Random interval between 10800 and 17999 seconds. */
    @Override
    public final int getReportInterval() {
        return new Random().nextInt(7200) + 10800;
    }

    @Override
    public final double getLongitude() {
        unsupported();
        return 0.0d;
    }

    @Override
    public final int getCellId() {
        unsupported();
        return 0;
    }

    @Override
    public final int getLac() {
        unsupported();
        return 0;
    }

    @Override
    public final Map<String, String> getPublicData() {
        Configuration configuration = application.getResources().getConfiguration();
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // Configuration holds 0 for mcc and mnc when they are undefined, so those fields then read
        // "0".
        String mcc = "" + configuration.mcc;
        String mnc = "" + configuration.mnc;
        String androidId = getAndroidId();
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String language = configuration.locale.getLanguage();
        HashMap hashMap = new HashMap();
        hashMap.put("mcc", mcc);
        hashMap.put("mnc", mnc);
        hashMap.put("xaid", androidId);
        hashMap.put("brand", brand);
        hashMap.put("model", model);
        hashMap.put("cl", language);
        hashMap.put("channel", "" + ChannelUtils.getChannelId());
        // Width by height in pixels, e.g. "1080x2340".
        hashMap.put("display", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        hashMap.put("serial", AppEnvUtils.getSerial().replaceAll("&", ""));
        hashMap.put("osver", Build.VERSION.RELEASE);
        hashMap.put("apilevel", "" + Build.VERSION.SDK_INT);
        hashMap.put("ver", "" + Commons.getVersionName());
        hashMap.put("vercode", "" + getVersionCode());
        // Takes whole hours of the default zone's raw offset and adds 12, so UTC-12 maps to 0.
        // UTC+8 gives 28800000 / 3600000 + 12 = 20. UTC-5 gives -5 + 12 = 7. UTC+5:30 truncates to
        // 5 and gives 17. Daylight saving is not counted, since getRawOffset excludes it.
        hashMap.put("tmzone", String.valueOf((((long) TimeZone.getDefault().getRawOffset()) / 3600000) + 12));
        hashMap.put("channel2", InfocSP.getInstance(application).getChannelId2());
        AccountInfo currentInfo = AccountManager.getInstance().getCurrentInfo();
        String countryCode = null;
        if (currentInfo != null) {
            countryCode = currentInfo.countryCode;
        }
        // country0 is the account's country code, or "-1" when there is no account info or its
        // code is null or empty. country1 comes from GlobalEnv whether or not anyone is signed in.
        if (TextUtils.isEmpty(countryCode)) {
            hashMap.put("country0", "-1");
        } else {
            hashMap.put("country0", countryCode);
        }
        hashMap.put("country1", GlobalEnv.getCountryCode());
        // Signed-in users report logintype 1 with their account id. Others report 2 and use the
        // Android ID as userid.
        if (AccountManager.getInstance().isLoggedIn()) {
            hashMap.put("logintype", "1");
            hashMap.put("userid", AccountManager.getInstance().getAccountId());
        } else {
            hashMap.put("logintype", "2");
            hashMap.put("userid", androidId);
        }
        // prodid is 8 when CommonsSDK reports a matching product, else 1 for the main app, else 0.
        // The product check wins even inside the main app.
        hashMap.put("prodid", String.valueOf(CommonsSDK.isMatchProduct() ? 8 : CommonConflict.isMainApp ? 1 : 0));
        hashMap.put("liveid", "0");
        hashMap.put("afid", "");
        hashMap.put("oneshotid", "");
        hashMap.put("bit_width", "");
        hashMap.put("arch_family", "");
        hashMap.put("xaid_suffix", "");
        return hashMap;
    }

    @Override
    public final Map<String, String> getUserData() {
        HashMap hashMap = new HashMap();
        int netType = 1;
        // The first-report flag is read before 1 is written under infoc_rpt_fist_srv. "i" is "1"
        // on a first report and otherwise "0", reusing googlePlay's starting value.
        boolean isFirstReport = InfocSP.getInstance(application).isFirstReport();
        InfocSP.getInstance(application).putInt2("infoc_rpt_fist_srv", 1);
        String googlePlay = "0";
        hashMap.put("i", isFirstReport ? "1" : googlePlay);
        // netType starts at 1 for Wi-Fi. Without Wi-Fi it is 3 when there is no mobile network
        // either, 4 for a fast mobile data link and 5 otherwise. For example, a phone on slow
        // mobile data only sends "5".
        if (!NetworkMonitor.wifiNetwork()) {
            netType = !NetworkMonitor.mobileNetwork() ? 3 : NetworkMonitor.isFastNetDataNetWork() ? 4 : 5;
        }
        hashMap.put("data", new StringBuilder().append(netType).toString());
        hashMap.put("uptime2", "" + System.currentTimeMillis());
        if (AccountManager.getInstance().isLoggedIn()) {
            hashMap.put("logintype2", "1");
            hashMap.put("userid2", AccountManager.getInstance().getAccountId());
            if (AccountManager.getInstance().getCurrentInfo() != null) {
                String sex = AccountManager.getInstance().getCurrentInfo().sex;
                char sexType = 65535;
                // The hashCode tests followed by equals() match the profile's sex string. 48, 49
                // and 1444 are the String hash codes of "0", "1" and "-1", and equals() rules out
                // other strings that share a hash. sexType stays 65535 for any other value.
                int hashCode = sex.hashCode();
                if (hashCode != 48) {
                    if (hashCode != 49) {
                        if (hashCode == 1444) {
                            if (sex.equals("-1")) {
                                sexType = 2;
                            }
                        }
                    } else if (sex.equals("1")) {
                        sexType = 1;
                    }
                } else if (sex.equals("0")) {
                    sexType = 0;
                }
                // "0" reports sex "1", "1" reports "2" and "-1" reports "3". Any other value puts
                // no sex key at all for a signed-in user.
                if (sexType == 0) {
                    hashMap.put("sex", "1");
                } else if (sexType != 1) {
                    if (sexType == 2) {
                        hashMap.put("sex", "3");
                    }
                } else {
                    hashMap.put("sex", "2");
                }
                // Birthday and the two counts come from the current account info, fetched again
                // from AccountManager for each field.
                hashMap.put("birthday", AccountManager.getInstance().getCurrentInfo().birthday);
                hashMap.put("follow", "" + AccountManager.getInstance().getCurrentInfo().followingCount);
                hashMap.put("following", "" + AccountManager.getInstance().getCurrentInfo().followerCount);
            } else {
                // Signed in but without account info: the same empty profile values a visitor
                // gets.
                hashMap.put("sex", "");
                hashMap.put("birthday", "");
                hashMap.put("follow", "0");
                hashMap.put("following", "0");
            }
        } else {
            hashMap.put("logintype2", "2");
            hashMap.put("userid2", getAndroidId());
            hashMap.put("sex", "");
            hashMap.put("birthday", "");
            hashMap.put("follow", "0");
            hashMap.put("following", "0");
        }
        hashMap.put("cpm", "");
        // systemNotice still holds "1" while the three preference flags are mapped to "1" or "2".
        // Only afterwards can it become "2", when system notifications are off, so that change
        // must stay below those lines. When a preference is unset, notice and stranger count as on
        // ("1") and interruption as off ("2").
        String systemNotice = "1";
        String notice = ServiceConfigManager.getInstance(application).getBoolean("notifi_manager_sp_notifi_is_opened", true) ? systemNotice : "2";
        String interruption = ServiceConfigManager.getInstance(application).getBoolean("notifi_block_time", false) ? systemNotice : "2";
        String stranger = ServiceConfigManager.getInstance(application).getBoolean("notifi_block_user", true) ? systemNotice : "2";
        if (!PermissionUtil.areNotificationsEnabled2()) {
            systemNotice = "2";
        }
        hashMap.put("notice", notice);
        hashMap.put("pinterruption", interruption);
        hashMap.put("stranger", stranger);
        hashMap.put("system", systemNotice);
        try {
            // 0 is ConnectionResult.SUCCESS. Any other result, or any exception thrown by the
            // check, leaves gp at "0".
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) == 0) {
                googlePlay = "1";
            }
        } catch (Exception unused) {
        }
        hashMap.put("gp", googlePlay);
        return hashMap;
    }
}
