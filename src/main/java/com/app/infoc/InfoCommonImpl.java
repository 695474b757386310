/*
 * Supplies the app-specific hooks that the InfocCommonBase reporting core calls: application
 * access, stored report timestamps, report timing, file hashing, and the key/value maps sent with
 * each report. init registers one instance as InfocCommonBase.instance and installs a server
 * controller. It must run first, because the store, file and device methods read the static
 * application field it sets. getBasicData gathers device, locale, channel, version and account
 * fields. getExtraData adds per-report fields such as network state, login details, notification
 * settings and Play services availability, and persists values through InfocSP.
 */
package com.app.infoc;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.appsflyer.AppsFlyerLib;
import com.cm.common.device.AppEnvUtils;
import com.cm.crash.Env;
import com.cm.crash.Md5Util;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.InfocCommonBase;
import com.cm.kinfoc.base.InfocServerControllerBase;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.live.utils.CpuUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralviria.recordlib.service.util.NetworkMonitor;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class InfoCommonImpl extends InfocCommonBase{

    /**
     * Set once by init and read by the store, file and device methods and by getAndroidId; init
     * returns early once it is non-null.
     */
    private static Application application;

    public InfoCommonImpl(){
    }

    /**
     * Not synchronized, so the null check on application is the only guard against registering
     * twice.
     */
    public static void init(){
        if (application != null){
            return;
        }
        application = BloodEyeApplication.getInstance();
        InfocCommonBase infoCommonbase = new InfoCommonImpl();
        InfocCommonBase.initialized = true;
        InfocCommonBase.instance = infoCommonbase;
        // The installed controller answers every query by calling callback.onResult() with no
        // arguments; the local controllerType is not passed on.
        InfocServerControllerBase.setController(new InfocServerControllerBase() {
            @Override
            public final void queryControllerType(InfocServerControllerBase.IResultCallback callback) {
                InfocServerControllerBase.CONTROLLERTYPE controllerType = InfocServerControllerBase.CONTROLLERTYPE.UNKNOWTYPE;
                callback.onResult();
            }
        });
    }

    /**
     * Called by the config getters below, which therefore end in a RuntimeException and never
     * return a value.
     */
    private static void throwNoImpl(){
        throw new RuntimeException("No Impl");
    }

    @Override
    public final Application getApplication() {
        return application;
    }

    @Override
    public final long getLastBatchReportTime() {
        // A missing key reads as 0 through InfocSP.getLong.
        return InfocSP.getInstance(application).getLong("infoc_last_batch_report_time");
    }

    @Override
    public final void setLastBatchReportTime(long a) {
        InfocSP.getInstance(application).putLong2("infoc_last_batch_report_time", a);
    }

    @Override
    public final File getFilesDir() {
        return application.getFilesDir();
    }

    @Override
    public final String getFileMd5(File a) {
        return Md5Util.fromFile(a);
    }

    @Override
    public final String getStreamMd5(InputStream a) {
        return Md5Util.fromStream(a);
    }

    @Override
    public final boolean loadJniLibrary() {
        return InfocJniLoad.loadLibrary();
    }

    @Override
    public final int getVersionCode() {
        Context context = application;
        try {
            // Reads versionCode for the package named by Env.getPackageName; a
            // NameNotFoundException yields 0.
            return context.getPackageManager().getPackageInfo(Env.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public final long getLastReportServerTime() {
        return InfocSP.getInstance(application).getLong("infoc_time_last_rpt_srv");
    }

    @Override
    public final void setLastReportServerTime(long a) {
        InfocSP.getInstance(application).putLong2("infoc_time_last_rpt_srv", a);
    }

    @Override
    public final double getDoubleConfig() {
        throwNoImpl();
        return 0;
    }

    @Override
    public final int getRandomPercent() {
        // Uniform value from 0 to 99 inclusive.
        return new Random().nextInt(100);
    }

    @Override
    public final int getReportIntervalSeconds() {
        // nextInt(7200) gives 0..7199, and adding 3*3600 = 10800 makes the interval run from 10800
        // to 17999 seconds.
        return new Random().nextInt(7200) + 3 * 3600;
    }

    @Override
    public final double getExtraDoubleConfig() {
        throwNoImpl();
        return 0;
    }

    @Override
    public final int getIntConfig() {
        throwNoImpl();
        return 0;
    }

    @Override
    public final int getExtraIntConfig() {
        throwNoImpl();
        return 0;
    }

    @Override
    public final Map<String, String> getBasicData() {
        Configuration config = application.getResources().getConfiguration();
        DisplayMetrics dm = BloodEyeApplication.getInstance().getResources().getDisplayMetrics();
        // mcc and mnc come straight from the resource configuration, where 0 means undefined.
        String mcc = config.mcc + "";
        String mnc = config.mnc + "";
        String xaid = getAndroidId();
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String cl = config.locale.getLanguage();
        // Uses getChannelId, so an unset channel reports as the default 200001.
        String channel = ChannelUtils.getChannelId() + "";
        String display = dm.widthPixels + "x" + dm.heightPixels;
        // Ampersands are stripped from the serial before it goes into the map.
        String serial = AppEnvUtils.getSerial().replaceAll("&", "");
        String osver = Build.VERSION.RELEASE;
        String apilevel = Build.VERSION.SDK_INT + "";
        String ver = Commons.getVersionName() + "";
        String vercode = getVersionCode()+ "";

        Map<String, String> basicMap = new HashMap<>();
        basicMap.put("mcc", mcc);
        basicMap.put("mnc", mnc);
        basicMap.put("xaid", xaid);
        basicMap.put("brand", brand);
        basicMap.put("model", model);
        basicMap.put("cl", cl);
        basicMap.put("channel", channel);
        basicMap.put("display", display);
        basicMap.put("serial", serial);
        basicMap.put("osver", osver);
        basicMap.put("apilevel", apilevel);
        basicMap.put("ver", ver);
        basicMap.put("vercode", vercode);
        // Raw offset in whole hours plus 12, ignoring daylight saving: UTC+8 gives 8 + 12 = 20 and
        // UTC-5 gives 7; division truncates toward zero, so UTC+5:30 gives 17.
        basicMap.put("tmzone", String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000L + 12));

        basicMap.put("channel2", InfocSP.getInstance(BloodEyeApplication.getInstance().getApplicationContext()).getChannelId2());

        AccountInfo aInfo = AccountManager.getInstance().getCurrentInfo();
        String ctName = null;
        if (aInfo != null){
            ctName = aInfo.country;
        }

        // country0 is "-1" when there is no account info or its country is empty.
        if (TextUtils.isEmpty(ctName)) {
            basicMap.put("country0", "-1");
        } else {
            basicMap.put("country0", ctName);
        }
        basicMap.put("country1", GlobalEnv.getCountryCode());

        // logintype is "20" for a logged-in account with privilege, "1" for other logged-in
        // accounts, and "2" when logged out, where the Android id stands in for userid.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (AccountManager.getInstance().hasPrivilege()) {
                basicMap.put("logintype", "20");
            } else {
                basicMap.put("logintype", "1");
            }
            basicMap.put("userid", AccountManager.getInstance().getAccountId());
        } else {
            basicMap.put("logintype", "2");
            basicMap.put("userid", xaid);
        }
        basicMap.put("prodid", CalvaTraCommonFlavor.getPrivacyUrl());
        basicMap.put("liveid", "0");
        AppsFlyerLib.getInstance();
        basicMap.put("afid", AppsFlyerLib.b(BloodEyeApplication.getInstance()));
        basicMap.put("oneshotid", BloodEyeApplication.getInstance().oneShotId);
        basicMap.put("bit_width", String.valueOf(CpuUtil.getBitWidth()));
        basicMap.put("arch_family", String.valueOf( CpuUtil.getArchFamily()));
        basicMap.put("xaid_suffix", com.cmcm.live.utils.Commons.getDeviceIdSuffix());
        return basicMap;
    }

    /** The id the reports name this install by (the xaid of the basic data). */
    public static String getCommonId() {
        // A null Android id becomes an empty string, so callers always get a string.
        String id = getAndroidId();
        return id == null ? "" : id;
    }

    public static String getAndroidId(){
        // Settings.Secure.getString can return null; this method passes that through as is.
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    @Override
    public final Map<String, String> getExtraData() {
        Map<String, String> basicMap = new HashMap<>();

        // The first-report flag is read before infoc_rpt_fist_srv is set to 1, so the first call
        // after install reports i as "1" and later calls report "0".
        boolean fist = InfocSP.getInstance(application).isFirstReport();
        InfocSP.getInstance(application).putInt2("infoc_rpt_fist_srv", 1);
        String i = fist ? "1" : "0";
        basicMap.put("i", i);
        // data carries the code from getNetworkType as text.
        String data = getNetworkType() + "";
        basicMap.put("data", data);
        String uptime2 = System.currentTimeMillis() +"";
        basicMap.put("uptime2", uptime2);
        if (AccountManager.getInstance().isLoggedIn()) {
            basicMap.put("logintype2", "1");
            basicMap.put("userid2", AccountManager.getInstance().getAccountId());

            if (AccountManager.getInstance().getCurrentInfo() != null) {
                String sex = AccountManager.getInstance().getCurrentInfo().sex;

                // Account sex codes are shifted to report codes: "0" becomes "1", "1" becomes "2",
                // "-1" becomes "3"; any other value leaves sex out of the map.
                switch (sex) {
                    case "0":
                        basicMap.put("sex", "1");
                        break;
                    case "1":
                        basicMap.put("sex", "2");
                        break;
                    case "-1":
                        basicMap.put("sex", "3");
                        break;
                    default:
                        break;
                }
                basicMap.put("birthday", AccountManager.getInstance().getCurrentInfo().birthday);
                basicMap.put("follow", AccountManager.getInstance().getCurrentInfo().followerCount + "");
                basicMap.put("following", AccountManager.getInstance().getCurrentInfo().followingCount + "");
            } else {
                basicMap.put("sex", "");
                basicMap.put("birthday", "");
                basicMap.put("follow", "0");
                basicMap.put("following", "0");
            }
        }
        else{
            basicMap.put("logintype2", "2");
            basicMap.put("userid2", getAndroidId());
            basicMap.put("sex", "");
            basicMap.put("birthday", "");
            basicMap.put("follow", "0");
            basicMap.put("following", "0");
        }
        CompetProductInfo cpm = CompetProductInfo.getInstance();
        int cpmValue = 0;
        // Both masks are ORed together, so a bit set in either appears in cpm; for example 0b0101
        // and 0b0011 give 7.
        cpmValue |= cpm.getCompetitorMask();
        cpmValue |= cpm.getExtraCompetitorMask();
        basicMap.put("cpm", String.valueOf(cpmValue));

        // 1是打开2是关闭
        String notice = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("notifi_manager_sp_notifi_is_opened", true) ? "1":"2";

        // Each setting becomes "1" when true and "2" when false; the defaults differ, so an unset
        // notifi_block_time reports "2" while the other two report "1".
        String pinterruption = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("notifi_block_time", false) ? "1":"2";

        // 接收陌生人直播
        String stranger = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("notifi_block_user", true) ? "1":"2";

        // system reflects whether the platform allows this app's notifications, separately from
        // the in-app settings above.
        boolean areEnableBoolean = PermissionUtil.areNotificationsEnabled2();
        String system = areEnableBoolean ? "1" : "2";

        basicMap.put("notice",notice);
        basicMap.put("pinterruption",pinterruption);
        basicMap.put("stranger",stranger);
        basicMap.put("system",system);

        // Stays -1 if the Play services check throws; any result other than
        // ConnectionResult.SUCCESS reports gp as "0".
        int isSupported = -1;
        try{
            isSupported = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BloodEyeApplication.getInstance());
        }
        catch(Exception e){

        }

        basicMap.put("gp", isSupported == ConnectionResult.SUCCESS ? "1" : "0");

        return basicMap;
    }

    /**
     * Wifi is checked first, so a device connected to both wifi and mobile reports 1.
     */
    public static int getNetworkType(){
        int type = 3; // 1表示 wifi，3表示无网络，4表示快速移动网络，5表示其他移动网络
        if (NetworkMonitor.wifiNetwork()){
            type = 1;
        }
        else if (NetworkMonitor.mobileNetwork()){
            if (NetworkMonitor.isFastNetDataNetWork()){
                type = 4;
            }
            else{
                type = 5;
            }
        }
        return type;
    }

    /**
     * Maps the AppEnvUtils type string to a code: WIFI 1, 2G 2, 3G 3, 4G 4; any other type while a
     * mobile or wifi network is up gives 12, and no network gives 11.
     */
    public static int getNetworkTypeCode(){
        BloodEyeApplication.getInstance();
        String type = AppEnvUtils.getNetworkType();
        if (TextUtils.equals("WIFI", type)){
            return 1;
        }
        else if (TextUtils.equals("2G", type)){
            return 2;
        }
        else if (TextUtils.equals("3G", type)){
            return 3;
        }
        else if (TextUtils.equals("4G", type)){
            return 4;
        }
        else if (NetworkMonitor.mobileNetwork() || NetworkMonitor.wifiNetwork()){
        if(true)
            { return 12;}
            else
                return 13;
        }
        else{
            //没有网络
            return 11;
        }
    }
   }
