package com.cmcm.cms_cloud_config.bean;

/**
 * The cloud config as loaded: the JSON array of sections, the hash the server gave it and the
 * verify code of the reply.
 */
public class ResponseInfo {
    public String data;
    public String hash;
    public String verifyCode;
}
