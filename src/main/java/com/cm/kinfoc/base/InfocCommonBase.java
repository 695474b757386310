package com.cm.kinfoc.base;

import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * What the report channel (infoc) asks of the app: its context and files, the stored report
 * times, the report interval and sampling, and the device and user fields that go with every row.
 * The app sets its implementation as instance at start (InfoCommonImpl.init). The two
 * implementations name some calls differently; each pair below hands on to the other name, and
 * an implementation overrides one of them.
 */
public abstract class InfocCommonBase {
    public static volatile boolean initialized = false;
    public static volatile InfocCommonBase instance;

    public static InfocCommonBase getInstance() {
        return instance;
    }

    public abstract Application getApplication();

    public abstract long getLastBatchReportTime();

    public abstract void setLastBatchReportTime(long time);

    public abstract File getFilesDir();

    public abstract String getFileMd5(File file);

    public abstract String getStreamMd5(InputStream stream);

    public abstract int getVersionCode();

    /** 0 to 99: a row is sent when its table's sampling percent is above it. */
    public abstract int getRandomPercent();

    public boolean loadJniLibrary() {
        return isJniLoaded();
    }

    public boolean isJniLoaded() {
        return loadJniLibrary();
    }

    public long getLastReportServerTime() {
        return getLastServerReportTime();
    }

    public long getLastServerReportTime() {
        return getLastReportServerTime();
    }

    public void setLastReportServerTime(long time) {
        setLastServerReportTime(time);
    }

    public void setLastServerReportTime(long time) {
        setLastReportServerTime(time);
    }

    /** Seconds between two batch reports. */
    public int getReportIntervalSeconds() {
        return getReportInterval();
    }

    public int getReportInterval() {
        return getReportIntervalSeconds();
    }

    public double getDoubleConfig() {
        return getLatitude();
    }

    public double getLatitude() {
        return getDoubleConfig();
    }

    public double getExtraDoubleConfig() {
        return getLongitude();
    }

    public double getLongitude() {
        return getExtraDoubleConfig();
    }

    public int getIntConfig() {
        return getCellId();
    }

    public int getCellId() {
        return getIntConfig();
    }

    public int getExtraIntConfig() {
        return getLac();
    }

    public int getLac() {
        return getExtraIntConfig();
    }

    /** The device and app fields of every row. */
    public Map<String, String> getBasicData() {
        return getPublicData();
    }

    public Map<String, String> getPublicData() {
        return getBasicData();
    }

    /** The user and settings fields of every row. */
    public Map<String, String> getExtraData() {
        return getUserData();
    }

    public Map<String, String> getUserData() {
        return getExtraData();
    }
}
