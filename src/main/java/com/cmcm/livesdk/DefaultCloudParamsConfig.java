/*
 * Collects the parameters the cloud-config API needs and carries them as a Parcelable. Most fields
 * are filled from the environment as the object is built, then the constructor picks the user
 * token: the account id when logged in, otherwise a fixed string. The getters return a field or
 * ask GlobalEnv and CalvaTraCommonFlavor live, and writeToParcel and CREATOR copy all nine fields
 * in one fixed order that both sides must keep.
 */
package com.cmcm.livesdk;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.app.infoc.ChannelUtils;
import com.cm.crash.Env;
import com.cmcm.GlobalEnv;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.LocaleUtil;
import com.cmcm.cms_cloud_config.base.BaseParamsConfig;
import com.cmcm.user.account.AccountManager;

/**
 * 云控 API 必要参数
 */
public class DefaultCloudParamsConfig extends BaseParamsConfig {
  /**
   * Field initializers run before the constructor body, so each instance reads the package name,
   * app id, OS release, locale language and channel id at the moment it is built.
   */
  public String appKey = Env.getPackageName2();
  public String sdkVersion = "4.2.34";
  public String appId = GlobalEnv.getAppId();
  public String platform = "1";
  public String osVersion = Build.VERSION.RELEASE;
  public String language = LocaleUtil.getLocale().getLanguage();
  public String extraParams = "";
  public String channelId = ChannelUtils.getChannelIdString();
  public String userToken;

  public DefaultCloudParamsConfig() {
    super();
    // Login state is read once here, so a later login or logout does not change the token of an
    // object already built.
    if (!AccountManager.getInstance().isLoggedIn()) {
      userToken = "abc_10000000000ff";
    } else {
      userToken = AccountManager.getInstance().getAccountId();
    }
  }

  @Override
  public final String getPackageName() {
    return appKey;
  }

  @Override
  public final String getAlias() {
    return CalvaTraCommonFlavor.getAppName();
  }

  @Override
  public final String getVersion() {
    return sdkVersion;
  }

  @Override
  public final String getCountry() {
    // Asked of GlobalEnv on each call, not stored in a field, so it is never written to the
    // parcel.
    return GlobalEnv.getCountry();
  }

  @Override
  public final String getAppId() {
    return platform;
  }

  @Override
  public final String getOsVersion() {
    return osVersion;
  }

  @Override
  public final String getLanguage2() {
    return language;
  }

  @Override
  public final String getXaid() {
    return extraParams;
  }

  @Override
  public final String getChannelId() {
    return channelId;
  }

  @Override
  public final String getKeyPrefix() {
    return userToken;
  }

  @Override
  public int describeContents() {
    // 0 marks that the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in createFromParcel exactly; adding a field
    // means adding it at the same position in both.
    dest.writeString(this.appKey);
    dest.writeString(this.sdkVersion);
    dest.writeString(this.appId);
    dest.writeString(this.platform);
    dest.writeString(this.osVersion);
    dest.writeString(this.language);
    dest.writeString(this.extraParams);
    dest.writeString(this.channelId);
    dest.writeString(this.userToken);
  }

  public static final Parcelable.Creator<DefaultCloudParamsConfig> CREATOR =
      new Parcelable.Creator<DefaultCloudParamsConfig>() {
        @Override
        public DefaultCloudParamsConfig createFromParcel(Parcel source) {
          // Built through the normal constructor, so field defaults and the account lookup run
          // first and are then overwritten by the parcel's values, userToken included.
          DefaultCloudParamsConfig cloudParamsConfig = new DefaultCloudParamsConfig();
          cloudParamsConfig.appKey = source.readString();
          cloudParamsConfig.sdkVersion = source.readString();
          cloudParamsConfig.appId = source.readString();
          cloudParamsConfig.platform = source.readString();
          cloudParamsConfig.osVersion = source.readString();
          cloudParamsConfig.language = source.readString();
          cloudParamsConfig.extraParams = source.readString();
          cloudParamsConfig.channelId = source.readString();
          cloudParamsConfig.userToken = source.readString();
          return cloudParamsConfig;
        }

        @Override public DefaultCloudParamsConfig[] newArray(int size) {
          // Gives an array of the asked size whose slots are all null until filled.
          return new DefaultCloudParamsConfig[size];
        }
      };
}
