/*
 * Requests one page of a broadcaster's fans: it builds a GetMyFansMessage with userid, page and
 * per_page, adds the shared common parameters when present, and sends it through HttpManager.
 */
package com.cmcm.user.fansTag;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.fansTag.message.GetMyFansMessage;
import com.torrovex.cmvideo.chat.AppUtil;

import java.util.HashMap;

public class FansTagUtils {
    public static void fetchFans(String bUid, int page, int perPage, AsyncActionCallback callback) {
        GetMyFansMessage message = new GetMyFansMessage(callback);
        GetMyFansMessage request = message.addParam("userid", bUid)
                .addParam("page", String.valueOf(page))
                .addParam("per_page", String.valueOf(perPage));
        HashMap<String, String> map = AppUtil.getCommonParams();
        if (map != null) {
            // Common parameters are merged after the request's own ones, so a common key with the
            // same name replaces its value.
            request.params.putAll(map);
        }
        request.setCallback(request.callback);
        request.build();
        HttpManager.getInstance().send(message);
    }
}
