/*
 * Supplies the request parameters the cloud config base class needs, including package, app name,
 * country, fixed version, OS version, language, Android ID, channel and a user-based key prefix.
 * The constructor reads the login state, so the key prefix reflects the account at the moment of
 * construction. It is also Parcelable: only appType, language and userId are carried across a
 * Parcel, and the other values are looked up again on each getter call.
 */
package com.cmcm.live.utils.cloudconfig;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.infoc.ChannelUtils;
import com.cm.common.device.AppEnvUtils;
import com.cm.crash.Env;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.LocaleUtil;
import com.cmcm.cms_cloud_config.base.BaseParamsConfig;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;

public class CloudParamsConfig extends BaseParamsConfig {

    private String appType = "1";

    private String language = "";

    private String userId;


    @Override
    public final String getPackageName() {
        return Env.getPackageName2();
    }

    @Override
    public final String getAlias() {
        return CalvaTraCommonFlavor.getAppName();
    }

    @Override
    public final String getCountry() {
        return GlobalEnv.getCountry();
    }

    @Override
    public final String getAppId() {
        return appType;
    }

    @Override
    public final String getVersion() {
        // The version is a fixed literal rather than one read from the package at runtime.
        return "4.2.34";
    }

    @Override
    public final String getOsVersion() {
        return Commons.osRelease;
    }

    @Override
    public final String getLanguage2() {
        // Cached lazily. An empty value triggers a single locale lookup, and later calls reuse the
        // stored result.
        if (TextUtils.isEmpty(language)) {
            language = LocaleUtil.getLocale().getLanguage();
        }
        return language;
    }

    @Override
    public final String getXaid() {
        return AppEnvUtils.getAndroidId(BloodEyeApplication.getAppContext());
    }

    @Override
    public final String getChannelId() {
        return ChannelUtils.getChannelIdString();
    }

    @Override
    public final String getKeyPrefix() {
        return userId;
    }

    public CloudParamsConfig() {
        // A logged-out user gets a fixed placeholder id, so every logged-out install shares the
        // same key prefix.
        if (!AccountManager.getInstance().isLoggedIn()) {
            this.userId = "abc_10000000000ff";
        }else {
            this.userId = AccountManager.getInstance().getAccountId();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, or the fields would be
        // swapped on restore.
        dest.writeString(this.appType);
        dest.writeString(this.language);
        dest.writeString(this.userId);
    }

    public static final Parcelable.Creator<CloudParamsConfig> CREATOR = new Parcelable.Creator<CloudParamsConfig>() {
        @Override
        public CloudParamsConfig createFromParcel(Parcel source) {
            // The constructor still queries AccountManager here, but all three fields are then
            // overwritten with the parcelled values.
            CloudParamsConfig param = new CloudParamsConfig();
            param.appType = source.readString();
            param.language = source.readString();
            param.userId = source.readString();
            return param;
        }

        @Override
        public CloudParamsConfig[] newArray(int size) {
            return new CloudParamsConfig[size];
        }
    };
}
