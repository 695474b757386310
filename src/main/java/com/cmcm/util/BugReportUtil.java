/*
 * Holds the main error codes for remote issue reports and sends each report to
 * ApplicationDelegate.reportIssue, then logs it locally under the "BugReport" tag. The codes run
 * from 2000 to 2025 without gaps, with 3027 as the only exception, and each module defines its own
 * sub codes. reportEngineBug is a shortcut that files a game-engine report with the ROM info as
 * its message.
 */
package com.cmcm.util;

import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.util.LogHelper;

/**
 * 远程问题统计
 */
public class BugReportUtil {

     //letter 数据库操作
    public static final int MAIN_CODE_LETTER_DB_OP = 2000;
    // WebSocket操作
    public static final int MAIN_CODE_WEB_SOCKET_OP = 2001;
    // App启动异常
    public static final int MAIN_CODE_APP_START_UP = 2002;
    // Fresco操作
    public static final int MAIN_CODE_FRESCO = 2003;
    // 实时数据上报异常
    public static final int MAIN_CODE_REALTIME_REPORT = 2004;
    // CloudRes操作
    public static final int MAIN_CODE_CLOUDRES = 2005;
    // 游戏引擎异常
    public static final int MAIN_CODE_GAME_ENGINE = 2006;
    // 失去 PERMISSIONTOOPERATEAPPUSAGESTATS 权限
    public static final int MAIN_CODE_LOSE_PERMISSIONTOOP = 2007;
    // GentTextures 出错
    public static final int MAIN_CODE_GENTEXTURES_ERROR = 2008;
    // 查表错误
    public static final int MAIN_CODE_WORD_CHECK_PATTERN = 2009;
    // 云表下载错误
    public static final int MAIN_CODE_DOWNLOAD_ERROR = 2010;
    // 图片尺寸有问题
    public static final int MAIN_CODE_IMAGE_WRONG_SIZE = 2011;
    // 进程检查
    public static final int MAIN_CODE_PROCESS_CHECK = 2012;
    // 下载数据库
    public static final int MAIN_CODE_DOWNLOAD_DB = 2013;
    // 畸形屏相关
    public static final int MAIN_CODE_TEXTVIEW_CRASH = 2014;
    // sendMsg失败
    public static final int MAIN_CODE_SENDMSG_FAILED = 2015;
    // Fresco初始化异常
    public static final int MAIN_CODE_FRESCO_INIT_FAILED = 2016;
    //JobIntentService问题
    public static final int MAIN_JOB_INTENT_SERVICE = 2017;
    // letter列表,有心跳，但没有数据
    public static final int MAIN_CODE_LETTER_LIST = 2018;
    // 贝壳支付订单状态-1，但是初始化未成功
    public static final int MAIN_CODE_PAYPAL = 2019;
    // 第一次获取vcall列表时avatarid为0
    public static final int MAIN_CODE_VCALL_AVATAR = 2020;
    //show图标改变失败
    public static final int MAIN_CODE_CHANGE_ICON = 2021;
    //Parcel异常，部分定制机出现
    public static final int MAIN_CODE_PARCEL_EXCEPTION = 2022;
    //网络质量监测：登录异常,大厅初始化异常，以及sid为空
    public static final int MAIN_CODE_SENSOR_LOGIN = 2023;
    // Sensors连接断开(内部连接和外部连接信号)
    public static final int MAIN_CODE_LIVE_DISCONNECT = 2024;
    // 微视频发布异常，无vid
    public static final int MAIN_CODE_UPLIVE_NO_VID = 2025;
    //在非主线程中尝试更新UI
    public static final int MAIN_CODE_NO_UI_THREAD = 3027;


    /**
     * 远程问题统计
     *
     * @param mainCode  主错误码
     * @param subCode   由每个模块自己定义
     * @param reportInfo 打印信息
     */

    public static void reportBug(int mainCode, int subCode, String reportInfo) {
        // The remote report goes first; if reportIssue throws, the local log line is never
        // written.
        ApplicationDelegate.reportIssue(mainCode, subCode, reportInfo);
        LogHelper.x("BugReport", "mainCode : " + mainCode + ", subCode : " + subCode + ", reportInfo : " + reportInfo);
    }

    /**
     * 引擎出错上报
     */

    public static void reportEngineBug(int subCode, String romInfo) {
        // For example, subCode 3 with romInfo "x" becomes reportBug(2006, 3, "RomInfo :  x"), with
        // two spaces after the colon.
        reportBug(MAIN_CODE_GAME_ENGINE, subCode, "RomInfo :  " + romInfo);
    }

}
