/*
 * Fetches the task list from /NewTask/getlist with no query parameters and turns the reply into a
 * Result. The Result holds two task lists and a star count. onRawResultContent reads the "data"
 * object and hands it to parseResult, which calls parseTaskInfo for each array entry. The message
 * is marked batchable, and it calls build() after the list key and callback are stored.
 */
package com.cmcm.user.task.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.task.TaskInfoNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 任务列表.
*/
public class TaskListMessage extends SessionManager.BaseSessionHttpMsg2 {

    /**
     * A list field stays null when its array is absent from "data". It is empty, not null, when
     * the array is present but every entry is skipped.
     */
    public static class Result {
        public ArrayList<TaskInfoNew> taskList;     // 任务列表.
        public ArrayList<TaskInfoNew> watchLiveList;// 看直播任务列表
        public int taskLightNumber;                 // 任务列表获取的星星个数.
    }

    private String listKey;
    public TaskListMessage(String listKey, AsyncActionCallback callback) {
        super(false);
        this.listKey = listKey;
        setCallback(callback);
        setCanBatch(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/NewTask/getlist";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        final Map<String, String> params = new HashMap<>();
        // A fresh empty map on each call, so the request carries no query parameters.
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // A null or empty body returns 2 without parsing.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        Result result = null;
        try {
            final JSONObject jsonObj = new JSONObject(content);
            // Throws JSONException if "data" is missing or not an object, which leads to return 2.
            final JSONObject jsonData = jsonObj.getJSONObject("data");
            // Returns 1 only after a non-null Result is stored with setResultObject.
            result = parseResult(jsonData);
            if (result != null) {
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Returns null only for a null input. Otherwise it always returns a Result, even when "data"
     * has none of the expected keys.
     */
    private static Result parseResult(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }
        final Result result = new Result();
        final JSONArray jsonTaskList = jsonData.optJSONArray("task_list");
        if (jsonTaskList != null) {
            result.taskList = new ArrayList<>();
            // optJSONObject gives null for non-object entries, and parseTaskInfo then returns
            // null, so that entry is dropped. For example, [{...}, 5, {"task_status":4}] yields
            // one task.
            for (int idx = 0; idx < jsonTaskList.length(); idx++) {
                final TaskInfoNew taskInfo = parseTaskInfo(jsonTaskList.optJSONObject(idx));
                // The status filter applies only to task_list; watch_live_list keeps tasks of
                // every status.
                if (taskInfo != null && taskInfo.status != 4) { // 状态为 4 的任务不加入列表
                    result.taskList.add(taskInfo);
                }
            }
        }
        final JSONArray watchJsonTaskList = jsonData.optJSONArray("watch_live_list");
        if (watchJsonTaskList != null) {
            result.watchLiveList = new ArrayList<>();
            for (int idx = 0; idx < watchJsonTaskList.length(); idx++) {
                final TaskInfoNew taskInfo = parseTaskInfo(watchJsonTaskList.optJSONObject(idx));
                if (taskInfo != null) {
                    result.watchLiveList.add(taskInfo);
                }
            }
        }
        // Reads 0 when the key is absent.
        result.taskLightNumber = jsonData.optInt("task_light_number");
        return result;
    }

    /**
     * Each missing key defaults to 0. Note that the constructor takes done before status, which
     * differs from the order the keys are read in.
     */
    private static TaskInfoNew parseTaskInfo(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        final int id = obj.optInt("task_id");
        final int total = obj.optInt("task_total_number");
        final int status = obj.optInt("task_status");
        final int done = obj.optInt("task_done_number");
        final int light = obj.optInt("task_light_number");
        final int lightId = obj.optInt("light_id");
        final int star = obj.optInt("star_number");
        // second_number is read as a long, unlike the other fields, which are ints.
        final long second = obj.optLong("second_number");
        final TaskInfoNew taskInfoNew = new TaskInfoNew(id, total, done, status, light);
        taskInfoNew.lightId = lightId;
        taskInfoNew.starNumber = star;
        taskInfoNew.secondNumber = second;
        return taskInfoNew;
    }
}
