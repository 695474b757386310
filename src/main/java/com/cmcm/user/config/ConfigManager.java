/*
 * A process-wide SharedPreferences facade. A lazily created singleton holds a store named from the
 * environment prefix plus "_a", and the instance getters read through SPHelper with that store.
 * The static setters write through SPHelper put methods that take no store argument, so reads and
 * writes go through different calls. Several keys are scoped to the current account by joining its
 * id to a fixed prefix, and the short get/put names delegate to the longer Value methods.
 */
package com.cmcm.user.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.sp.SharedPreferencesStore;
import com.cm.crash.Env;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.SPHelper;

public class ConfigManager {
    /**
     * The store is created once in the constructor, and editor comes from its preferences at the
     * same time; both are public.
     */
    public SharedPreferencesStore store;
    public SharedPreferences.Editor editor;
    private static ConfigManager instance;

    private ConfigManager(Context context) {
        this.store = SharedPreferencesStore.create(context, Env.getPrefix() + "_a");
        this.editor = this.store.preferences.edit();
    }


    /**
     * Synchronized so that concurrent first calls create a single instance; the store is always
     * built from the application context.
     */
    public static synchronized ConfigManager getInstance() {
        if(instance == null) {
            instance = new ConfigManager(ApplicationDelegate.getContext());
        }

        return instance;
    }

    public static void setLongValue(String key, long value) {
        SPHelper.putLong(key, (long)value);
    }

    public final long getLongValue(String key) {
        return SPHelper.getLong(this.store, key);
    }

    public static void setIntValue(String key, int value) {
        SPHelper.putInt(key, value);
    }

    public final int getIntValue(String key, int defValue) {
        return SPHelper.getInt(this.store, key, defValue);
    }

    public final String getStringValue(String key, String defValue) {
        return SPHelper.getString(this.store, key, defValue);
    }

    public static void setStringValue(String key, String value) {
        SPHelper.putString(key, value);
    }

    public final String getString(String key, String defValue) {
        return getStringValue(key, defValue);
    }

    public final void putString(String key, String value) {
        setStringValue(key, value);
    }

    public final int getInt(String key, int defValue) {
        return getIntValue(key, defValue);
    }

    public final void putInt(String key, int value) {
        setIntValue(key, value);
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return getBooleanValue(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        SPHelper.putBoolean(key, value);
    }

    public final boolean getBooleanValue(String key, boolean defValue) {
        return SPHelper.getBoolean(this.store, key, defValue);
    }

    public static void clearFreeMineShow() {
        String key = "config_free_mine_show";
        // The key is the prefix followed by the account id: account "42" gives
        // "config_free_mine_show42".
        key = key + AccountManager.getInstance().getAccountId();
        SPHelper.putBoolean(key, false);
    }

    public static void clearHostTagShow(String tag) {
        String key = "config_host_tag_isshow";
        // Here the account id comes first and the tag last: account "42" with tag "t" gives
        // "42config_host_tag_isshowt", an order unlike the other per-account keys.
        key = AccountManager.getInstance().getAccountId() + key;
        key = key + tag;
        SPHelper.putBoolean(key, false);
    }

    public final boolean isVideoInfoSwitchOn() {
        // Only a stored 1 counts as on; the default of 0 makes an unset key read as off.
        return this.getIntValue("config_video_info_switch", 0) == 1;
    }

    public final boolean isPkGameInvite() {
        String key = "config_pk_game_is_invite";
        key = key + AccountManager.getInstance().getAccountId();
        // The default of 1 means an account with no stored value counts as accepting invites.
        int value = this.getIntValue(key, 1);
        return value == 1;
    }

    public static void setPkGameInvite(boolean flag) {
        String key = "config_pk_game_is_invite";
        key = key + AccountManager.getInstance().getAccountId();
        // Stores 1 for true and 0 for false under the same per-account key that isPkGameInvite
        // reads.
        byte val = 0;
        if(flag) {
            val = 1;
        }

        SPHelper.putInt(key, val);
    }

    public static void clearLiveCloseGuide() {
        String key = "config_live_close_guide";
        key = key + AccountManager.getInstance().getAccountId();
        SPHelper.putBoolean(key, false);
    }

    public static void setUpliveBeauty(String value) {
        String key = "config_uplive_beauty";
        key = key + AccountManager.getInstance().getAccountId();
        // The beauty setting is saved per account, under the prefix plus the account id.
        SPHelper.putString(key, value);
    }

    public static void setGiftIconHas() {
        SPHelper.putBoolean("cfg_gift_icon_has", true);
    }

    /** The live room's close guide has shown: it stays off for this account. */
    public static void markCloseGuideShown() {
        clearLiveCloseGuide();
    }

    /**
     * Does the same as markCloseGuideShown: clears the close-guide flag for the current account.
     */
    public static void saveConfig() {
        clearLiveCloseGuide();
    }

    /** The gift panel was opened from the gift icon (the same flag as setGiftIconHas). */
    public static void markGiftPanelOpened() {
        setGiftIconHas();
    }

    /**
     * putLong and setBoolean are static, while getters such as getBoolean need the instance.
     */
    public static void putLong(String key, long value) {
        setLongValue(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        setBooleanValue(key, value);
    }

}
