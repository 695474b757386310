/*
 * Plain holder of a task name and its status, both public and mutable, describing a change in task
 * progress.
 */
package com.torrovex.cmvideo.chat.dailytask;

/**
 * 任务进度事件
 */
public class DailyTaskEvent {

    public DailyTaskEvent() {
    }

    public DailyTaskEvent(String taskName, String status) {
        this.taskName = taskName;
        this.status = status;
    }

    //  任务的名字
    public String taskName;

    //  任务的状态
    public String status;

}
