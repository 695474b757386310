/*
 * Wraps the infoc SharedPreferencesStore as a process-wide singleton for report bookkeeping:
 * integers, longs, strings, first-install and first-report flags, a write-once second channel id,
 * and attribution fields read as strings. Reads default to 0 or an empty string, and writes go
 * through apply on the underlying preferences.
 */
package com.app.infoc;

import android.content.Context;
import android.text.TextUtils;

import com.cm.common.sp.SharedPreferencesStore;

public class InfocSP {
    private SharedPreferencesStore store;

    /**
     * True only for the instance built on a run where infoc_first_install_run was still 0.
     */
    private boolean firstInstall = false;



    private InfocSP(Context context){
        store = SharedPreferencesStore.getInstance(context, "infoc");
        // The read must come before the write below, otherwise every run would look like a repeat
        // install.
        firstInstall = getInt("infoc_first_install_run") == 0;
        putInt2("infoc_first_install_run", 1);
    }

    private static InfocSP instance = null;
    /**
     * The context from the first call builds the store; later calls ignore their argument.
     */
    public static synchronized  InfocSP getInstance(Context context){
        if (instance == null){
            instance = new InfocSP(context);

        }
        return instance;
    }
    public final boolean isFirstInstall(){
        return firstInstall;
    }
    public final String getString(String key, String defValue){
        return store.getString(key, defValue);
    }
    /*package*/final int getInt(String key){
        return store.getInt(key, 0);
    }
    public final long getLong(String key){
        return store.getLong(key, 0l);
    }
    public final void putString2(String key, String value){
        store.preferences.edit().putString(key, value).apply();
    }
    /**
     * apply writes to disk in the background but updates the in-memory values at once, so a
     * following getInt sees the new value.
     */
    public final void putInt2(String key, int value){
        store.preferences.edit().putInt(key, value).apply();
    }
    public final void putLong2(String key, long value){
        store.preferences.edit().putLong(key, value).apply();
    }

    public final boolean isFirstReport(){
        // Stays true until a non-zero infoc_rpt_fist_srv is stored, as getExtraData does on each
        // call.
        return getInt("infoc_rpt_fist_srv") == 0;
    }

    private String CHANNEL_ID2_KEY = "infoc_channel_id2";
    private String AF_STATUS_KEY = "af_status";
    private String MEDIA_SOURCE_KEY = "media_source";
    private String INSTALL_TIME_KEY = "install_time";
    private String AGENCY_KEY = "agency";
    private String CAMPAIGN_ID_KEY = "campaign_id";
    private String CAMPAIGN_KEY = "campaign";
    private String AF_SITEID_KEY = "af_siteid";
    private String AD_ID = "ad_id";

    public final String getChannelId2(){
        String strCId = getString(CHANNEL_ID2_KEY, "");
        // The null guard means callers always get a string, empty when the key is unset.
        if (strCId == null){
            strCId = "";
        }
        return strCId;
    }

    public final void saveChannelId2(String chid){
        // Writes only when no value is stored yet, so the first saved id is kept and later calls
        // are ignored.
        if (TextUtils.isEmpty(getChannelId2())){
            putString2(CHANNEL_ID2_KEY, chid);
        }
    }



    public final String getAfStatus(){
        return getString(AF_STATUS_KEY,"");
    }

    public final String getMediaSource(){
        return getString(MEDIA_SOURCE_KEY,"");
    }
    public final String getInstallTime(){
        return getString(INSTALL_TIME_KEY,"");
    }

    public final String getAgency(){
        return  getString(AGENCY_KEY,"");
    }

    public final String getCampaignId(){
        return  getString(CAMPAIGN_ID_KEY,"");
    }

    public final String getCampaign(){
        return getString(CAMPAIGN_KEY,"");
    }

    public final String getAfSiteId(){
        return   getString(AF_SITEID_KEY,"");
    }

    public final String getAdId() {
        return getString(AD_ID, "");
    }

}
