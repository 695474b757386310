/*
 * Serves ICommonCloudConfig callers from one lazily created instance. Each answer is computed on
 * every call from CloudConfigDefine, CloudConfigExtra, a local ServiceConfigManager preference,
 * GlobalEnv or static BloodEyeApplication fields.
 */
package com.cmcm.util;

import com.cm.common.util.ICommonCloudConfig;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.cms_cloud_config.CloudConfigExtra;

/**
 * 比如下载常用的云控
 */

public class CloudDownloadConfig implements ICommonCloudConfig {

    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls share
     * one instance.
     */
    private static CloudDownloadConfig instance;

    // 单例
    public static synchronized CloudDownloadConfig getInstance() {
        if (instance == null) {
            instance = new CloudDownloadConfig();
        }
        return instance;
    }

    @Override
    public final boolean isDownloadResumeEnabled() {
     return CloudConfigExtra.getInt("download_resuming", "is_download_resuming", 0) == 0;
    }

    @Override
    public final boolean isHttpsTrustEnabled() {
        // True only when the cloud trust switch reads 1 and the local "https_pack_capture"
        // preference is false (its fallback).
        return CloudConfigDefine.isHttpTrustSwitchEnabled() && !ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).getBoolean("https_pack_capture", false);
    }

    @Override
    public final boolean isManualWebClearCash() {
       return CloudConfigDefine.isManualWebClearCash();
    }

    @Override
    public final boolean isEnvEnabled() {
        return GlobalEnv.isEnvEnabled(GlobalEnv.getContext());
    }

    @Override
    public final int getPrimaryLimit() {
        // The cast to int drops any fraction or high bits of the static field.
        return (int) BloodEyeApplication.primaryLimit;
    }

    @Override
    public final int getSecondaryLimit() {
        return (int) BloodEyeApplication.secondaryLimit;
    }

    @Override
    public final boolean isUseWebClear() {
        return CloudConfigDefine.isUseWebClear();
    }
}
