/*
 * Holds the request parameters for pulling remote config, persists the server data hash in
 * SpConfig, and builds the query string for the pull request from abstract getters that each app
 * supplies. The public fields and state flags are read and changed by CmsPullManager and
 * FileRunnable to track the file and network loads.
 */
package com.cmcm.cms_cloud_config.base;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.cms_cloud_config.util.SpConfig;

/**
 * @Description: CMS请求配置的基础参数,要在使用前给所有参数设置值
 */
public abstract class BaseParamsConfig implements Parcelable {

  /**
   * Cached in memory, and getServerHash fills it lazily from SpConfig.
   */
  public String serverHash;
  public String netData;
  /**
   * String form of String.hashCode() of the saved JSON, which FileRunnable compares against the
   * file contents to detect an edited file.
   */
  public String fileJsonHash;
  public String filePath;
  /**
   * 记录是否已经从文件加载,-1：未加载过，1：已经加载过
   */
  public int fileState = -1;
  /**
   * Uses the same -1 and 1 values as fileState; CmsPullManager.loadFromFile accepts a replacement
   * params object only when this is 1.
   */
  public int netState = -1;

  /**
   * 保存服务端数据的hash
   */
  public final void saveServerHash(Context context, String hash) {
    SpConfig spConfig = new SpConfig(context);
    spConfig.putString(getKeyPrefix() + "$$json_hash_key_server", hash);
    this.serverHash = hash;
  }

  /**
   * 获取服务端数据的hash，内存中没有时从SpConfig读取
   */
  public final String getServerHash(Context context) {
    // An empty stored value leaves the field empty, so the store is read again on every call until
    // a hash is saved.
    if (TextUtils.isEmpty(serverHash)) {
      SpConfig spConfig = new SpConfig(context);
      serverHash = spConfig.getString(getKeyPrefix() + "$$json_hash_key_server", "");
    }
    return serverHash;
  }

  /**
   * Every null getter becomes an empty value, except getAlias, which StringBuilder appends as the
   * text "null"; the uid parameter carries getKeyPrefix, and matchInfo fills verify_code.
   */
  public final String buildQuery(String matchInfo) {
    StringBuilder builder = new StringBuilder();
    builder.append("?plat=").append("1")
        .append("&ver=").append(getVersion() == null ? "" : getVersion())
        .append("&country=")
        .append(getCountry() == null ? "" : getCountry())
        .append("&area=").append("A_US")
        .append("&app_id=").append(getAppId() == null ? "" : getAppId())
        .append("&timeStamp=").append(1000000000 * 1000L)
        .append("&osver=").append(getOsVersion() == null ? "" : getOsVersion())
        .append("&lan=").append(getLanguage2() == null ? "" : getLanguage2())
        .append("&xaid=").append(getXaid() == null ? "" : getXaid())
        .append("&locate=")
        .append("&uid=").append(getKeyPrefix() == null ? "" : getKeyPrefix())
        .append("&blv=")
        .append("&lv=")
        .append("&channel_id=").append(getChannelId() == null ? "" : getChannelId())
        .append("&is_verified=")
        .append("&vip=")
        .append("&gender=")
        .append("&verify_code=").append(
            matchInfo == null ? "" : matchInfo)
        .append("&switch_ver=").append("1.0")
        .append("&pkg=").append(getPackageName() != null ? getPackageName() : "")
        .append("&alias=").append(getAlias());

    return builder.toString();
  }

  /**
   * Defaults to an empty prefix, so every instance that does not override it shares one set of
   * SpConfig keys and one file path.
   */
  public String getKeyPrefix() {
    return "";
  }

  public abstract String getPackageName();

  public abstract String getAlias();

  public abstract String getVersion();

  public abstract String getCountry();

  public abstract String getAppId();

  public abstract String getOsVersion();

  public abstract String getLanguage2();

  public abstract String getXaid();

  public abstract String getChannelId();
}
