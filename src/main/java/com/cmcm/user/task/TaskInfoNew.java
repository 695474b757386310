/*
 * Holds one task's numbers as plain public fields. The constructor fills the first five; lightId,
 * starNumber and secondNumber start at zero for the caller to set.
 */
package com.cmcm.user.task;

/**
 * 任务信息：任务 id、需完成次数、已完成次数、状态、可点亮的星星数，以及点亮 id、星星数和（看直播任务的）秒数。
 */
public class TaskInfoNew {
    public int taskId;
    public int totalNumber;
    public int doneNumber;
    public int status;
    public int lightNumber;
    public int lightId;
    public int starNumber;
    public long secondNumber;

    public TaskInfoNew(int taskId, int totalNumber, int doneNumber, int status, int lightNumber) {
        this.taskId = taskId;
        this.totalNumber = totalNumber;
        this.doneNumber = doneNumber;
        this.status = status;
        this.lightNumber = lightNumber;
    }
}
