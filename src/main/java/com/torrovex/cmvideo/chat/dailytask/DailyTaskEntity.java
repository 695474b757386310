/*
 * Holds the string constants shared by the daily task code: action codes one to nine, the task
 * names used as identifiers, and the three task status values.
 */
package com.torrovex.cmvideo.chat.dailytask;

/**
 * 任务实体对象接口，在此定义任务名字String值和任务动作指向。
 */
public interface DailyTaskEntity {

    /**
     * 完成任务的各个动作常量
     */
    String DAILY_TASK_ACTION_SHARE = "1";
    String DAILY_TASK_ACTION_FUNCTION = "2";
    String DAILY_TASK_ACTION_BEAUTY = "3";
    String DAILY_TASK_ACTION_LIANMAI = "4";
    String DAILY_TASK_ACTION_PK = "5";
    String DAILY_TASK_ACTION_BONUS = "6";
    String DAILY_TASK_ACTION_COMPLETE_NORMAL = "7";
    String DAILY_TASK_ACTION_COMPLETE_OPEN_BONUS = "8";
    String DAILY_TASK_ACTION_IMG_TIP = "9";

    String DAILY_TASK_TO_FOLLOW = "follow";//关注主播任务
    String DAILY_TASK_LIVE_BOARD = "liverboard";//观看排行榜
    String DAILY_TASK_SWITCH_CAMERA = "camera";//切换摄像头任务
    String DAILY_TASK_PAGER_LIVE = "pagerlive";//左右切主播
    String DAILY_TASK_USER_CARD = "usercard"; //点击用户卡片
    String DAILY_TASK_CHANGE_BEAUTY = "beauty";//开启美颜

    /**
     * Statuses are the strings "0", "1" and "2", so compare them with equals, not as numbers.
     */
    String DAILY_TASK_STATUS_NO_COMPLETE = "0";//未完成
    String DAILY_TASK_STATUS_READY = "1";//已准备完成
    String DAILY_TASK_STATUS_FINISH = "2";//已领取完成

}
