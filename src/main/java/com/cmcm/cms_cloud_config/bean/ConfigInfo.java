package com.cmcm.cms_cloud_config.bean;

/**
 * One section of the cloud config: its key, its values (a JSON object as text) and its status
 * (1 served, else off).
 */
public class ConfigInfo {
    public String key;
    public String res;
    public int status;
}
