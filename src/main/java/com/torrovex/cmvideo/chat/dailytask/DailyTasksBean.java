package com.torrovex.cmvideo.chat.dailytask;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * One daily task of the task list (DailyTaskListBean.tasks, keyed by its task name), or the task
 * the task page reports done or failed: its name, title and the prizes it gives.
 */
public class DailyTasksBean {

    // 任务标识
    private String task;

    // 任务标题
    private String title;

    // 奖励列表
    private List<PrizesBean> prizes;

    public static DailyTasksBean parseDailyTasksBean(String jsonRes) {
        if (TextUtils.isEmpty(jsonRes)) {
            return null;
        }
        DailyTasksBean bean = null;
        try {
            bean = new Gson().fromJson(jsonRes, DailyTasksBean.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getTask() {
        return task;
    }

    public String getTitle() {
        return title;
    }

    public List<PrizesBean> getPrizes() {
        return prizes;
    }

    public static class PrizesBean {

        // 奖励图标
        private String icon;

        // 奖励数量
        private String num;

        public String getIcon() {
            return icon;
        }

        public String getNum() {
            return num;
        }
    }
}
