/*
 * Requests the new-broadcaster level guide from /level/newLiverGuide with no GET parameters and no
 * POST body. The constructor only passes false to the base class and sets the callback.
 */
package com.torrovex.cmvideo.chat.broadcastguide;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.Map;

public class RequestNewBroadcastLevel2 extends SessionManager.BaseSessionHttpMsg2 {

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/level/newLiverGuide";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    public RequestNewBroadcastLevel2(AsyncActionCallback c) {
        super(false);
        setCallback(c);
    }

    @Override
    public int onRawResultContent(String resultContent) {
        // The raw response string is kept as the result without parsing. 1 is returned every time,
        // so a null body succeeds with no result object set.
        if(resultContent != null){
            setResultObject(resultContent);
        }
        return 1;
    }
}
