/*
 * Request that sends the on-screen layout of one or two users in a stream to /tqav/setNewTqavUser.
 * The constructor converts every int to a decimal string. getGetTextParam then packs the main
 * user's uid, rectangle and stream size into one JSON object and, when subUid is not null, a
 * second object with the sub user's rectangle and the same stream size. Both go as one JSON array
 * string in tqavinfo, next to vid. The response gives 1 when it parses as a JSON object and 2 when
 * it is empty or not a JSON object.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryVCallSetTqavUserMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String vid;
    private String uid;
    private String interviewX;
    private String interviewY;
    private String interviewWidth;
    private String interviewHeight;
    private String subUid;
    private String subInterviewX;
    private String subInterviewY;
    private String subInterviewWidth;
    private String subInterviewHeight;
    private String streamWidth;
    private String streamHeight;

    /**
     * The sub-user numbers are converted even when subUid is null; in that case they are simply
     * never sent.
     */
    public QueryVCallSetTqavUserMessage(String vid, String uid, int interviewX, int interviewY, int interviewWidth, int interviewHeight, int streamWidth, int streamHeight, String subUid, int subInterviewX, int subInterviewY, int subInterviewWidth, int subInterviewHeight, AsyncActionCallback listener)
    {
        super(true);
        this.vid = vid;
        this.uid = uid;
        this.interviewX = String.valueOf(interviewX);
        this.interviewY = String.valueOf(interviewY);
        this.interviewWidth = String.valueOf(interviewWidth);
        this.interviewHeight = String.valueOf(interviewHeight);

        this.subUid = subUid;
        this.subInterviewX = String.valueOf(subInterviewX);
        this.subInterviewY = String.valueOf(subInterviewY);
        this.subInterviewWidth = String.valueOf(subInterviewWidth);
        this.subInterviewHeight = String.valueOf(subInterviewHeight);
        this.streamWidth = String.valueOf(streamWidth);
        this.streamHeight = String.valueOf(streamHeight);
        setCallback(listener);
        build();
    }

    public static class Result
    {

    }

    @Override
    public String getBaseUrl()
    {
        return ServerAddressUtils.getApiHost() + "/tqav/setNewTqavUser";
    }

    @Override
    public Map<String, String> getGetTextParam()
    {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject tqaObject = new JSONObject();
        JSONObject subTqaInfo = new JSONObject();
        JSONArray dataArray = new JSONArray();
        try
        {
            // Every value is put as a string, so the array carries "interviewx":"0" rather than
            // the number 0.
            tqaObject.put("uid", uid);
            tqaObject.put("interviewx", interviewX);
            tqaObject.put("interviewy", interviewY);
            tqaObject.put("interviewwidth", interviewWidth);
            tqaObject.put("interviewheight", interviewHeight);

            tqaObject.put("streamwidth", streamWidth);
            tqaObject.put("streamheight", streamHeight);
            // A null subUid gives a one-element array. For example, subUid "42" gives
            // [{"uid":uid,...},{"uid":"42",...}], with the main user always first.
            if(subUid == null)
            {
                subTqaInfo = null;
            }
            else
            {
                subTqaInfo.put("uid", subUid);
                subTqaInfo.put("interviewx", subInterviewX);
                subTqaInfo.put("interviewy", subInterviewY);
                subTqaInfo.put("interviewwidth", subInterviewWidth);
                subTqaInfo.put("interviewheight", subInterviewHeight);
                // The second object repeats the main stream size, because the constructor takes
                // only one streamWidth and streamHeight.
                subTqaInfo.put("streamwidth", streamWidth);
                subTqaInfo.put("streamheight", streamHeight);
            }

        } catch (JSONException e)
        {
            // If a put throws, the objects built so far are still added to the array below, so the
            // request is sent anyway.
            e.printStackTrace();
        }
        dataArray.put(tqaObject);
        if(subTqaInfo != null)
        {
            dataArray.put(subTqaInfo);
        }
        params.put("vid", vid);
        params.put("tqavinfo", dataArray.toString());
        return params;

    }

    @Override
    public String getPostTextParam()
    {
        return null;
    }

    @Override
    public int onRawResultContent(String results)
    {
        int resultCode = 2;
        if (TextUtils.isEmpty(results))
        {
            return resultCode;
        }
        Result retObject = null;
        try
        {
            retObject = new Result();
            // only checks that the response is valid JSON
            new JSONObject(results);
            setResultObject(retObject);
            resultCode = 1;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return resultCode;
    }

}
