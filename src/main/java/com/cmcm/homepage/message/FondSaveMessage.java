/*
 * Posts the chosen broadcast id and tag id to the save-fond endpoint as a signed body. On any
 * non-empty response it sets the guide state in GuideDataManager to 1, then hands the raw body on
 * as the result. An empty body reports 2 and leaves the guide state unchanged.
 */
package com.cmcm.homepage.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.recommend.manager.GuideDataManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

public class FondSaveMessage extends SessionManager.BaseSessionHttpMsg2{
    private String broadcastId;
    private String tagId;
    public FondSaveMessage(AsyncActionCallback callback,String broadcastId,String tagId) {
        super(true);
        this.broadcastId=broadcastId;
        this.tagId=tagId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fond/saveFond";
    }


    @Override
    public String getPostTextParam() {
        // Both ids go in under their fond_ keys as given, and SignatureGen.sign turns the map into
        // the post text.
        HashMap<String, String> map = new HashMap();
        map.put("fond_broadcast_id", broadcastId);
        map.put("fond_tag_id", tagId);
        return SignatureGen.sign(map);
    }
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        // The body is never parsed, so any non-empty response counts as a successful save and
        // updates the guide state.
        GuideDataManager.getInstance().updateGuideState(1);
        setResultObject(content);
        return 1;
    }
    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }
}
