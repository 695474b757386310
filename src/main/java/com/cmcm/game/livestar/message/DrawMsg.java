/*
 * Sends a mall draw for one activity id and count, and parses the reply into a Result holding the
 * returned gold and the list of awards drawn. The constructor stores count and actId, sets the
 * callback, then calls build(); getGetTextParam reads both fields as the query parameters "cnt"
 * and "act_id". onRawResultContent returns 1 once a Result is stored and 2 for an empty body, a
 * parse error or a reply without a "data" object.
 */
package com.cmcm.game.livestar.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.livestar.LuckyView;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawMsg extends SessionManager.BaseSessionHttpMsg2 {
    private int count;
    private String actId;

    public DrawMsg(String actId,AsyncActionCallback callback,int count) {
        super(true);
        this.count = count;
        this.actId = actId;
        this.setCallback(callback);
        // count and actId are assigned before this call, so the parameters it may gather are
        // already set.
        this.build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/comdrawv2/mallDraw";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap map = new HashMap();
        // The count is sent as its decimal text, e.g. 10 becomes "10".
        map.put("cnt",count+"");
        map.put("act_id", actId);
        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // Empty or null content skips parsing and falls through to return 2.
        if(!TextUtils.isEmpty(content)){
            Result resultObject = null;
            try {
                JSONObject jo = new JSONObject(content);
                // optJSONObject gives null when "data" is missing, which leaves resultObject null
                // and leads to return 2.
                JSONObject jsonObject = jo.optJSONObject("data");
                if(jsonObject != null){

                    resultObject = new Result();
                    // A missing returnGold still gives a valid Result with 0.
                    resultObject.returnGold = jsonObject.optInt("returnGold",0);

                    JSONArray jsonArray = jsonObject.optJSONArray("drawList");

                    // Without a "drawList" array, drawList stays null; an empty array gives an
                    // empty list.
                    if (jsonArray != null) {
                        resultObject.drawList = new ArrayList<>();
                        for(int i = 0;i<jsonArray.length();i++){

                            // An element that is not an object gives null here, and the optString
                            // call below then throws. The catch turns that into result 2 and drops
                            // the whole reply.
                            JSONObject jsonObjectitem = jsonArray.optJSONObject(i);
                            LuckyView.AwardInfo awardInfo = new LuckyView.AwardInfo();
                            awardInfo.awardId = jsonObjectitem.optString("award_id");
                            awardInfo.name = jsonObjectitem.optString("name");
                            awardInfo.img = jsonObjectitem.optString("img");
                            awardInfo.price = jsonObjectitem.optInt("price",0);
                            // type and value fall back to 0 when absent.
                            awardInfo.type = jsonObjectitem.optInt("type");
                            awardInfo.value = jsonObjectitem.optInt("value");
                            resultObject.drawList.add(awardInfo);
                        }
                    }
                }

                if(resultObject != null){
                    setResultObject(resultObject);
                    return  1;
                }
            } catch (Exception e) {
            }
        }
        // Reached for empty content, any exception, or a reply without "data".
        return  2;
    }

    public static class Result{
        public int returnGold;
        public ArrayList<LuckyView.AwardInfo> drawList;
    }
}
