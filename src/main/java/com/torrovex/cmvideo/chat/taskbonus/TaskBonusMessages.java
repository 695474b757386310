/*
 * Decodes the bonus-task content into TaskBonusBean objects and encodes them back. The constructor
 * fills the task list once from the content text and then reads the common data. encode writes the
 * tasks back, always in list form. TaskBonusManager reads the tasks through getBeans and decides
 * through isDone whether a task's bonus is due. getBean gives the first task for callers that
 * expect only one.
 */
package com.torrovex.cmvideo.chat.taskbonus;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message with the state of the live's bonus tasks: JSON key "list", each task with
 * taskId, reward, current and target (the progress), bonusType and bonusValue, with the sender's
 * common data. A content without a list is one task.
 */
@CMMessageTag("calvatra:taskbonusmessages")
public class TaskBonusMessages extends CMBaseMsgContent {
    /**
     * Filled only by the constructor; getBeans returns this same list, not a copy.
     */
    private final List<TaskBonusBean> beans = new ArrayList<>();

    public TaskBonusMessages(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONArray list = json.optJSONArray("list");
            // Without a "list" array, the whole object is read as one task, so any JSON object
            // gives one bean even if all task keys are missing.
            if (list == null) {
                beans.add(TaskBonusBean.fromJson(json));
            } else {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        // Items that are not objects are skipped, and an empty list gives no
                        // tasks.
                        beans.add(TaskBonusBean.fromJson(item));
                    }
                }
            }
            // Runs only when the content parsed. Content that is not a JSON object leaves no tasks
            // and no common data read.
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (TaskBonusBean bean : beans) {
                list.put(bean.toJson());
            }
            // Always writes the list form, even for content that held a single task, so decoding
            // the result again takes the list branch.
            json.put("list", list);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            // On failure it returns an empty byte array, not null.
            return new byte[0];
        }
    }

    public List<TaskBonusMessages.TaskBonusBean> getBeans() {
        return beans;
    }

    /** The first task, or null. */
    public TaskBonusBean getBean() {
        return beans.isEmpty() ? null : beans.get(0);
    }

    public static class TaskBonusBean {
        public String taskId = "";
        public int reward;
        public long current;
        public long target;
        public int bonusType;
        public long bonusValue;

        /**
         * Missing keys give "" for taskId and 0 for the numbers.
         */
        static TaskBonusBean fromJson(JSONObject json) {
            TaskBonusBean bean = new TaskBonusBean();
            bean.taskId = json.optString("taskId");
            bean.reward = json.optInt("reward");
            bean.current = json.optLong("current");
            bean.target = json.optLong("target");
            bean.bonusType = json.optInt("bonusType");
            bean.bonusValue = json.optLong("bonusValue");
            return bean;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("taskId", taskId);
            json.put("reward", reward);
            json.put("current", current);
            json.put("target", target);
            json.put("bonusType", bonusType);
            json.put("bonusValue", bonusValue);
            return json;
        }

        /** The task has reached its target. */
        public boolean isDone() {
            // A target of 0 or less never counts as done. With target 5, a current of 5 or 7 is
            // done and 4 is not; with target 0, a current of 3 is not done.
            return target > 0 && current >= target;
        }
    }
}
