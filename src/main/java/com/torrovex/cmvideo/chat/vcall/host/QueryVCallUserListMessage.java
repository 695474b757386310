/*
 * Request that fetches the users of a video call for vid and hostid from
 * /Contribution/getVideoTqavUsers and sorts them into three lists. onRawResultContent reads
 * subtype and the audience_list, judges_list and performer_list arrays from the data object. It
 * turns each entry into a VCallUser with VCallUser.fromJson and tags it with list index 0, 1 or 2
 * according to its source array; VCallListAdapter later reads that index to place role headers. A
 * missing data object still returns 1, with subtype 0 and empty lists, while an empty or non-JSON
 * response returns 2 and stores no result.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryVCallUserListMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String vid;
    private String hostId;

    public QueryVCallUserListMessage(String vid, String hostId, AsyncActionCallback listener)
    {
        super(false);
        this.vid = vid;
        this.hostId = hostId;
        setCallback(listener);
        build();
    }

    /**
     * None of the three lists is ever null, so callers can iterate them without checks even when
     * the response had no data.
     */
    public static class Result {
        public int subtype;
        public List<VCallUser> audienceList = new ArrayList<>();
        public List<VCallUser> judgesList = new ArrayList<>();
        public List<VCallUser> performerList = new ArrayList<>();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/Contribution/getVideoTqavUsers";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", vid);
        params.put("hostid", hostId);
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String result) {
        int resultCode = 2;
        if (TextUtils.isEmpty(result)) {
            return resultCode;
        }

        Result retObject = null;
        try {
            retObject = new Result();
            retObject.audienceList = new ArrayList<VCallUser>();
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if(data != null){
                // optInt yields 0 when subtype is absent or not numeric.
                retObject.subtype = data.optInt("subtype");
                // optJSONArray returns null when a key is absent. If data exists but any of the
                // three arrays is missing, its loop below is skipped and that list stays empty.
                JSONArray audienceList = data.optJSONArray("audience_list");
                JSONArray jugesList = data.optJSONArray("judges_list");
                JSONArray performerList = data.optJSONArray("performer_list");
                for(int i = 0; audienceList != null && i < audienceList.length(); i++){
                    // optJSONObject yields null for an entry that is not an object, and any entry
                    // for which fromJson returns null is skipped. Each list keeps the order of its
                    // source array.
                    VCallUser user = VCallUser.fromJson(audienceList.optJSONObject(i));
                    if(user != null){
                        // The index marks the source array (0 audience, 1 judges, 2 performers)
                        // and survives later merging of the lists.
                        user.setListIndex(0);
                        retObject.audienceList.add(user);
                    }
                }
                for(int i = 0; jugesList != null && i < jugesList.length(); i++){
                    VCallUser user = VCallUser.fromJson(jugesList.optJSONObject(i));
                    if(user != null){
                        user.setListIndex(1);
                        retObject.judgesList.add(user);
                    }
                }
                for(int i = 0; performerList != null && i < performerList.length(); i++){
                    VCallUser user = VCallUser.fromJson(performerList.optJSONObject(i));
                    if(user != null){
                        user.setListIndex(2);
                        retObject.performerList.add(user);
                    }
                }
            }
            setResultObject(retObject);
            resultCode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }
}
