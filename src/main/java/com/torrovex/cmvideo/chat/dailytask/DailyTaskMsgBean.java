/*
 * Models one task update message: the overall and done counts, a refresh flag, a red-dot flag and
 * the single affected task as a nested TaskBean. parseMsg builds it from JSON text, reading the
 * numbers directly and handing the "task" member to Gson. parseMsgToStr turns it back into JSON
 * with Gson, and the Parcelable members let it and its TaskBean travel in Android parcels.
 * Renaming a field changes its JSON key, and each class's parcel write and read calls must stay in
 * the same order.
 */
package com.torrovex.cmvideo.chat.dailytask;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskMsgBean implements Parcelable {

    private int task_count;//  任务总数量

    private int done_count;//  已完成的任务数量

    private TaskBean task;

    private int isflush;//是否需要刷新任务列表

    private int reddot;//是否有红点

    public int getReddot() {
        return reddot;
    }

    public void setReddot(int reddot) {
        this.reddot = reddot;
    }

    public DailyTaskMsgBean() {
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public int getDone_count() {
        return done_count;
    }

    public void setDone_count(int done_count) {
        this.done_count = done_count;
    }

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public int getIsflush() {
        return isflush;
    }

    public void setIsflush(int isflush) {
        this.isflush = isflush;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reading constructor: the two counts, then the task, then the
        // refresh flag. A value written or read out of turn shifts every later value.
        dest.writeInt(this.task_count);
        dest.writeInt(this.done_count);
        // A null task is written as a null marker and read back as null.
        dest.writeParcelable(this.task, 0);
        dest.writeInt(this.isflush);
    }

    public DailyTaskMsgBean(Parcel in) {
        this.task_count = in.readInt();
        this.done_count = in.readInt();
        // TaskBean's class loader lets the parcel locate the nested class's creator when
        // unmarshalling.
        this.task = in.readParcelable(TaskBean.class.getClassLoader());
        this.isflush = in.readInt();
    }

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<DailyTaskMsgBean> CREATOR = new Parcelable.Creator<DailyTaskMsgBean>() {
        @Override
        public DailyTaskMsgBean createFromParcel(Parcel source) {
            return new DailyTaskMsgBean(source);
        }

        @Override
        public DailyTaskMsgBean[] newArray(int size) {
            return new DailyTaskMsgBean[size];
        }
    };


//解析
    public static DailyTaskMsgBean parseMsg(String content){

        DailyTaskMsgBean dailyTaskBean;
        try {
            dailyTaskBean = new DailyTaskMsgBean();
            JSONObject jsonObject = new JSONObject(content);
            // optInt returns 0 for any missing or non-numeric member, so absent counts and flags
            // read as 0.
            dailyTaskBean.setTask_count(jsonObject.optInt("task_count"));
            dailyTaskBean.setDone_count(jsonObject.optInt("done_count"));
            dailyTaskBean.setIsflush(jsonObject.optInt("isflush"));
            dailyTaskBean.setReddot(jsonObject.optInt("reddot"));
            // optString yields an empty string when "task" is absent, which leaves the task null.
            // When "task" is a JSON object, its JSON text is handed to Gson.
            String task_info = jsonObject.optString("task");
            if (TextUtils.isEmpty(task_info)){
                dailyTaskBean.setTask(null);
            }else {
                try {
                    Gson gson = new Gson();
                    TaskBean tasksBean = gson.fromJson(task_info, TaskBean.class);
                    dailyTaskBean.setTask(tasksBean);
                }catch (JsonParseException e){
                    dailyTaskBean.setTask(null);
                }
            }
            return dailyTaskBean;
        } catch (JSONException e) {
            // Malformed outer JSON makes the whole result null.
            return null;
        }
    }

    /**
     * Serialises the fields with Gson, including the nested task, and Gson leaves out null fields
     * by default. On a JsonParseException it returns an empty string instead.
     */
    public static String parseMsgToStr(DailyTaskMsgBean msgBean){
        String info;
        Gson gson = new Gson();
        try {
            info = gson.toJson(msgBean, DailyTaskMsgBean.class);
        }catch (JsonParseException e){
            info = "";
        }
        return info;
    }

    /**
     * Describes one task. Gson fills it from the "task" member by field name, so each field name
     * is also its JSON key.
     */
    public static class TaskBean implements Parcelable {

        private String title;//任务名称 title
        private String desc;//任务描述 desc
        private String name;//完成任务可以获得奖励描述    name
        private String task;//任务任务标识（用来定位任务完成的区别属于任务组中的哪个任务）       task
        private String successNum;
        private String finishedNum;
        private String prefixTask;
        private List<Integer> level;
        private String status;//  任务的状态

        public TaskBean() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        public String getSuccessNum() {
            return successNum;
        }

        public void setSuccessNum(String successNum) {
            this.successNum = successNum;
        }

        public String getFinishedNum() {
            return finishedNum;
        }

        public void setFinishedNum(String finishedNum) {
            this.finishedNum = finishedNum;
        }

        public String getPrefixTask() {
            return prefixTask;
        }

        public void setPrefixTask(String prefixTask) {
            this.prefixTask = prefixTask;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<Integer> getLevel() {
            return level;
        }

        public void setLevel(List<Integer> level) {
            this.level = level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor below, string for string.
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.name);
            dest.writeString(this.task);
            dest.writeString(this.successNum);
            dest.writeString(this.finishedNum);
            dest.writeString(this.prefixTask);
            dest.writeString(this.status);
        }

        /**
         * Reads the strings in the order writeToParcel wrote them; readString restores nulls
         * written by writeString.
         */
        protected TaskBean(Parcel in) {
            this.title = in.readString();
            this.desc = in.readString();
            this.name = in.readString();
            this.task = in.readString();
            this.successNum = in.readString();
            this.finishedNum = in.readString();
            this.prefixTask = in.readString();
            this.status = in.readString();
        }

        public static final Parcelable.Creator<TaskBean> CREATOR = new Parcelable.Creator<TaskBean>() {
            @Override
            public TaskBean createFromParcel(Parcel source) {
                return new TaskBean(source);
            }

            @Override
            public TaskBean[] newArray(int size) {
                return new TaskBean[size];
            }
        };
    }

}
