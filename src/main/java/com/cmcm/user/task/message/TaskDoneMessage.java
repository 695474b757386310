/*
 * Sends a "done" request for one task to /NewTask/done on the API host and turns the JSON reply
 * into a Result. The task id always goes in the query string, and the light id goes in only when
 * it is non-zero. Both constructors store their ids and the callback before calling build().
 * Statuses 4001 to 4003 produce a Result that carries only that status. Any other reply is read
 * from its "data" object.
 */
package com.cmcm.user.task.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 任务完成后执行的接口.
*/
public class TaskDoneMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int taskId;
    /**
     * Stays 0 when the two-argument constructor is used, and 0 keeps "lightid" out of the query.
     */
    private int lightId;

    /**
     * On the 4001–4003 path only status is filled. On the data path status stays 0 and the other
     * fields come from "data".
     */
    public static class Result {
        public int star;
        public int addStar;
        public int taskId;
        public int lightId;
        public int isLimit;
        public int status;
    }

    public TaskDoneMessage(int taskId, int lightId, AsyncActionCallback callback) {
        super(true);
        this.taskId = taskId;
        this.lightId = lightId;
        setCallback(callback);
        // Called after the ids and callback are assigned, so they already hold the values passed
        // in.
        build();
    }

    public TaskDoneMessage(int taskId, AsyncActionCallback callback) {
        super(true);
        this.taskId = taskId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/NewTask/done";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        final Map<String, String> params = new HashMap<>();
        params.put("taskid", "" + taskId);
        // For example, TaskDoneMessage(7, cb) sends only taskid=7, while (7, 3, cb) also sends
        // lightid=3.
        if (lightId != 0) {
            params.put("lightid", "" + lightId);
        }
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // A null or empty body returns 2 without any parsing.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        Result result = null;
        try {
            final JSONObject jsonObj = new JSONObject(content);
            // getInt throws when "status" is missing or not numeric, so such a reply reaches the
            // catch and returns 2.
            int status = jsonObj.getInt("status");
            // These statuses are handled before "data" is read. A reply of {"status":4002} with no
            // data still returns 1, with result.status 4002 and every other field 0.
            if (status == 4001 || status == 4002 || status == 4003) {
                result = new Result();
                result.status = status;
                setResultObject(result);
                return 1;
            }
            // getJSONObject throws if "data" is absent or is not an object, which also ends in the
            // catch and returns 2.
            final JSONObject jsonData = jsonObj.getJSONObject("data");
            result = jsonData == null ? null : new Result();
            if (result != null) {
                // optInt gives 0 for a missing or non-numeric key, so absent fields read as 0
                // instead of failing.
                result.star = jsonData.optInt("star");
                result.addStar = jsonData.optInt("addstar");
                result.taskId = jsonData.optInt("taskid");
                result.lightId = jsonData.optInt("lightid");
                result.isLimit = jsonData.optInt("islimit");
            }
            if (result != null) {
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
