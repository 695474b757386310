/*
 * Maps the server's daily task list JSON into this bean with Gson, reading it from the reply's
 * "data" member, and indexes a task list by each task's identifier for lookups.
 */
package com.torrovex.cmvideo.chat.dailytask;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:接收的服务器的json的bean对象
 */
public class DailyTaskListBean {

    // 是否有红点
    private String reddot;

    // 每日任务总数
    private String everyday_task_count;

    // 每日任务完成数量
    private String everyday_task_done_count;

    // 详细的任务名单
    private List<DailyTasksBean> tasks;

    /**
     * 解析数据到目标bean对象
     * @param jsonRes json数据
     * @return 返回每日任务列表 null为解析出错
     */
    public static DailyTaskListBean parseDailyTaskListBean(String jsonRes) {
        if (TextUtils.isEmpty(jsonRes)) {//若返回为空则返回null
            return null;
        }
        DailyTaskListBean taskListBean = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonRes);
            // optString gives an empty string when "data" is missing, and Gson returns null for
            // empty input, so a missing member yields null without an exception.
            jsonRes = jsonObject.optString("data");
            Gson gson = new Gson();
            taskListBean = gson.fromJson(jsonRes, DailyTaskListBean.class);
        } catch (JsonParseException | JSONException e) {
            // Malformed outer or inner JSON is only logged and leaves the result null, so callers
            // must handle null.
            e.printStackTrace();
        }

        return taskListBean;
    }

    /**
     * 过滤数据在map当中
     *
     * @param tasks   任务列表
     * @return key值是 任务的task标识
     */
    public static Map<String, DailyTasksBean> filterDailyTaskStatus(List<DailyTasksBean> tasks) {
        // Returns a new empty map for null or empty input, never null.
        if (tasks == null || tasks.isEmpty()) {
            return new HashMap<>(0);
        }
        Map<String, DailyTasksBean> map = new HashMap<>(tasks.size());
        for (DailyTasksBean bean : tasks) {
            // A later task with the same identifier replaces an earlier one. A task with a null
            // identifier is stored under the null key, which HashMap allows.
            map.put(bean.getTask(), bean);
        }
        return map;
    }

    public String getReddot() {
        return reddot;
    }

    public void setReddot(String reddot) {
        this.reddot = reddot;
    }

    public String getEveryday_task_count() {
        return everyday_task_count;
    }

    public void setEveryday_task_count(String everyday_task_count) {
        this.everyday_task_count = everyday_task_count;
    }

    public String getEveryday_task_done_count() {
        return everyday_task_done_count;
    }

    public void setEveryday_task_done_count(String everyday_task_done_count) {
        this.everyday_task_done_count = everyday_task_done_count;
    }

    public List<DailyTasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<DailyTasksBean> tasks) {
        this.tasks = tasks;
    }
}
