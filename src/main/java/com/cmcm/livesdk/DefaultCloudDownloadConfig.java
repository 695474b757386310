/*
 * Supplies the cloud-config layer with its switches by asking CloudConfigDefine, GlobalEnv or
 * CloudConfigExtra at each call, so answers follow the current config rather than values fixed
 * when the object was made. The two limits are constant 0.
 */
package com.cmcm.livesdk;

import com.cm.common.util.ICommonCloudConfig;
import com.cmcm.GlobalEnv;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.util.CloudConfigDefine;

/**
 * 云控依赖外部参数
 */
public class DefaultCloudDownloadConfig implements ICommonCloudConfig {

  private static DefaultCloudDownloadConfig instance;

  @Override
  public final boolean isHttpTrustSwitchEnabled() {
    return CloudConfigDefine.isHttpTrustSwitchEnabled();
  }

  @Override
  public final boolean isManualWebClearCash() {
    return CloudConfigDefine.isManualWebClearCash();
  }

  @Override
  public final boolean isEnvEnabled() {
    return GlobalEnv.isEnabled();
  }

  @Override
  public final boolean isUseWebClear() {
    return CloudConfigDefine.isUseWebClear();
  }

  /**
   * 下载续传开关为 0 时返回 true
   */
  @Override
  public final boolean isDownloadResumingOff() {
    Integer.valueOf(2);
    // The key is looked up with a default of 0, so a missing key counts as 0 and the method
    // returns true; a stored value of 1 gives false.
    Integer  isAllow = CloudConfigExtra.getIntValue(
            "download_resuming",
            "is_download_resuming", 0);
    return isAllow == 0 ;
  }

  @Override
  public final int getPrimaryLimit() {
    return 0;
  }

  @Override
  public final int getSecondaryLimit() {
    return 0;
  }
}
