/*
 * Builds the GET request for the live end page and turns its reply into a result. The constructor
 * fixes the video id and the delete-replay flag, and getGetTextParam sends them as query
 * parameters with no POST body. onRawResultContent stores a parsed NewUpLiveEndBean as the result
 * object and returns 1; any other outcome returns 2.
 */
package com.cmcm.cmlive.activity.uplivend.presenter;

import com.cmcm.cmlive.activity.uplivend.bean.NewUpLiveEndBean;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播结束页数据请求
 */
public class NewUpLiveEndMessage extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * videoId
     */
    private String videoId;

    /**
     * 是否删除回放
     */
    private boolean deleteReplay;

    public NewUpLiveEndMessage(String videoId, boolean deleteReplay) {
        super(true);
        this.videoId = videoId;
        this.deleteReplay = deleteReplay;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/liveEndPage";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("videoid", videoId);
        // The flag is sent as a string, so deleteReplay true gives delReplay=1.
        map.put("delReplay", deleteReplay ? "1" : "0");
        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String arg0) {
        try {
            JSONObject object = new JSONObject(arg0);
            // Only a status equal to "200" counts; a missing status or data key throws
            // JSONException, which the catch turns into 2.
            if (object.getString("status").equals("200")) {
                NewUpLiveEndBean liveEndBean = NewUpLiveEndBean.parse(object
                        .getString("data"));
                if (null != liveEndBean) {
                    setResultObject(liveEndBean);
                    return  1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  2;
    }
}
