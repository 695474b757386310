/*
 * Builds a session HTTP request for the fond list on the API host. It sends no query or post
 * parameters and hands the raw response body to the callback as a string.
 */
package com.cmcm.homepage.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

//获取fond列表数据
public class FondListMessage extends SessionManager.BaseSessionHttpMsg2{
    public FondListMessage(AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        // build() runs last in the constructor, after the callback is set.
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fond/getFondList";
    }

    @Override
    public int onRawResultContent(String content) {
        // A null or empty body reports code 2. Any other body reports 1, with the unparsed text as
        // the result object.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        setResultObject(content);
        return 1;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }
    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }
}
