package com.cmcm.cms_cloud_config.base;

/**
 * Where the cloud config writes its log lines; the app sets one.
 */
public interface BaseLog {
    void log(String msg);
}
