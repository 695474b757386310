package com.torrovex.cmvideo.chat.request.param;

import com.cm.common.common.AsyncActionCallback;

/**
 * Asks what the viewer gave in a live (contribution, privileges, fan level, effects); the reply
 * body goes to the callback, which reads it with ContributeInfoResult.parse.
 */
public class RequestContributeInfo extends BasePostRequest {

    public RequestContributeInfo(String url, AsyncActionCallback callback) {
        super(url, callback);
    }

    @Override
    public RequestContributeInfo addParam(String key, String value) {
        super.addParam(key, value);
        return this;
    }
}
