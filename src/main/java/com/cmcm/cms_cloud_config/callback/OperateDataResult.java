package com.cmcm.cms_cloud_config.callback;

import com.cmcm.cms_cloud_config.bean.ResponseInfo;

/**
 * Gets the cloud config that a load found.
 */
public interface OperateDataResult {
    void onResult(ResponseInfo info);
}
