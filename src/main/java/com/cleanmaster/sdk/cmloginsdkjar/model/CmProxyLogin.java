package com.cleanmaster.sdk.cmloginsdkjar.model;

/**
 * The data of a login reply: the session id, the tokens and the captcha for the next try.
 */
public class CmProxyLogin extends CmObject {
    public String getSid() {
        return json.optString("sid");
    }

    public String getSsoToken() {
        return json.optString("sso_token");
    }

    public String getAccessToken() {
        return json.optString("access_token");
    }

    public String getCaptcha() {
        return json.optString("captcha");
    }
}
