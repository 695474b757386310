/*
 * Sends analytics events for the live end page. Most methods build a DualTracerImpl with a fixed
 * event name, set it active, realtime and not forced, fill named fields and call report. User ids
 * come from AccountManager, either from the current AccountInfo or from the account id alone.
 * reportLiveEnd instead gathers stream figures from UpLiveActivity and passes them to
 * AccountReportUtil.reportBroadcastEnd.
 */
package com.cmcm.cmlive.activity.uplivend.report;

import android.text.TextUtils;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

/**
 * 结束页收集的报表
 */
public class UpLiveEndReport {


    /**
     * 届时页面停留时长
     *
     * @param pageStayLen 停留时常
     */
    public static void reportPageStay(long pageStayLen) {
        // Page 115 and act 4 are fixed codes shared with reportStayTime.
        BaseTracer tracer = new DualTracerImpl("kewl_pagestay_length").setReportActive(true).setForceSend(false).setRealtime(true)
                .putString("uid", AccountManager.getInstance().getAccountId()).putShort("page", (short) 115);
        // The cast to int wraps a length above Integer.MAX_VALUE.
        tracer.putInt("length", (int) pageStayLen);
        tracer.putInt("act", 4);
        tracer.report();
    }

    /**
     * 点击直播间指数,主播App事件
     *
     * @param zbxyScore 直播间指数
     */
    public static void reportZbxyClick(String zbxyScore) {
        // The current AccountInfo supplies uid, level and sex, and sex is mapped through
        // parseGender.
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();

        BaseTracer tracer = new DualTracerImpl("kewl_zbxy_client_click").setReportActive(true).setRealtime(true).setForceSend(false)
                .putString("userid2", info.uid)
                .putString("level", String.valueOf(info.level))
                .putString("fraction", zbxyScore)
                .putShort("sex", (short) parseGender(info.sex));
        // Source is fixed at 2 for this click.
        tracer.putInt("source", 2);
        tracer.report();
    }

    /**
     * kid 事件上报
     *
     * @param reason 终止原因ID
     */
    public static void reportKidEvent(byte reason) {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        // Widening the byte reason to short keeps its sign, so byte -1 is sent as kid -1.
        new DualTracerImpl("kewl_80008").setReportActive(true).setRealtime(true).setForceSend(false).putString("userid2", info.uid).putString("liveid2", info.videoId)
                .putShort("kid", (short) reason)
                .putString("level", String.valueOf(info.level)).report();
    }

    /**
     * 事件上报
     *
     * @param reason      状态码
     * @param isInitiated 按钮
     * @param zbxyLevel   直播间指数级别
     */
    public static void reportActionEvent(byte reason, byte isInitiated, String zbxyLevel) {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        // kid is fixed at 1 and reason at 0; the reason parameter fills action, isInitiated fills
        // button, and zbxyLevel fills ratinglevel.
        BaseTracer tracer = new DualTracerImpl("kewl_80001").setReportActive(true).setRealtime(true).setReportActive(true).setRealtime(true).setForceSend(false).putString("userid2", info.uid)
                .putString("liveid2", info.videoId)
                .putShort("kid", (short) 1)
                .putShort("action", (short) reason)
                .putShort("button", (short) isInitiated)
                .putShort("reason", (short) 0)
                .putString("level", String.valueOf(info.level))
                .putString("ratinglevel", zbxyLevel);
        // in_type and is_finished are always sent as 0.
        tracer.putInt("in_type", 0);
        tracer.putInt("is_finished", 0);
        tracer.report();
    }

    /**
     * 设定的直播回放保存时间
     *
     * @param time 时长
     */
    public static void reportSetTime(long time) {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();

        BaseTracer tracer = new DualTracerImpl("kewl_set_time").setReportActive(true).setForceSend(false).setRealtime(true).putString("uid", info.uid);
        // set_time is the given time narrowed to int, with source fixed at 1.
        tracer.putInt("set_time", (int) time);
        tracer.putShort("source", (short) 1).report();
    }


    /**
     * 直播结束报表
     *
     * @param reason  直播结束原因
     * @param isReply 是否删除回放
     * @param zbxy    直播间指数
     * @param handler 当前操作页面
     */
    public static void reportLiveEnd(short reason, int beautyVideo, boolean isReply, String zbxy, final UpLiveActivity handler) {
        // A null activity reports nothing.
        if (handler == null) {
            return;
        }
        // The role code is derived from the activity's video type, stream mode and PC-live mode.
        byte role = AccountReportUtil.mapRelationCode(handler.videoType, handler.streamMode, handler.isPcLiveMode());
        IMStateMachine machine = handler.imStateMachine;
        long longShare = 0;
        int intShare = 0;
        // Without an IMStateMachine, guest and share counts are sent as 0.
        if (machine != null) {
            longShare = machine.guestCount;
            intShare = machine.shareCount;
        }
        TextUtils.isEmpty(zbxy);
        // Orientation is sent as 2 for landscape and 1 otherwise, liveDuration is cast to int, and
        // a fixed 0 sits between the guest count and beautyVideo.
        AccountReportUtil.reportBroadcastEnd(reason, role, handler.getLiveId(), (byte) (handler.isLandscape() ? 2 : 1), (int) handler.liveDuration, handler.getShortId(), longShare, 0, beautyVideo, intShare, handler.giftCount, handler.likeCount, isReply);
    }


    /** The new end page was shown (kid 1 with the viewer's account loaded, 2 without). */
    public static void reportPageShow(short kid, int viewers, boolean birthday, String fraction, UpLiveActivity activity) {
        // A null activity gives an empty liveid2, and birthday is sent as 1 for true and 2 for
        // false.
        new DualTracerImpl("kewl_new_live_end_show").setReportActive(true).setRealtime(true).setForceSend(false)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("liveid2", activity == null ? "" : activity.getLiveId())
                .putShort("kid", kid)
                .putInt("viewers", viewers)
                .putInt("birthday", birthday ? 1 : 2)
                .putString("fraction", fraction)
                .report();
    }

    /** A tap on the end page's result pages: the action, which page, and the live's grade. */
    public static void pageActionReport(byte action, byte page, String fraction) {
        // action and page are widened from byte to short unchanged.
        new DualTracerImpl("kewl_new_live_end_action").setReportActive(true).setRealtime(true).setForceSend(false)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putShort("action", (short) action)
                .putShort("page", (short) page)
                .putString("fraction", fraction)
                .report();
    }

    /** Whether the live's results came (succeed 1) or not, from which entrance. */
    public static void reportDataResult(byte entrance, byte succeed, String fraction) {
        new DualTracerImpl("kewl_new_live_end_data").setReportActive(true).setRealtime(true).setForceSend(false)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putShort("entrance", (short) entrance)
                .putShort("succeed", (short) succeed)
                .putString("fraction", fraction)
                .report();
    }

    /** The next live the host set, in seconds from now. */
    public static void reportNextLiveTime(long seconds) {
        // The seconds value is narrowed to int.
        new DualTracerImpl("kewl_new_live_end_next").setReportActive(true).setRealtime(true).setForceSend(false)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putInt("seconds", (int) seconds)
                .report();
    }

    /** Whether the replay is saved (2) or not (1). */
    public static void reportReplaySave(byte save) {
        new DualTracerImpl("kewl_new_live_end_replay").setReportActive(true).setRealtime(true).setForceSend(false)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putShort("save", (short) save)
                .report();
    }

    /** How long the end page was open. */
    public static void reportStayTime(long stayMs) {
        // This sends kewl_pagestay_length with page 115 and act 4, not a kewl_new_live_end event.
        reportPageStay(stayMs);
    }

    /**
     * Maps "-1" to 0, "0" to 1 and "1" to 2; null and any other string also give 0, because
     * TextUtils.equals accepts null.
     */
    private static int parseGender(String genderStr) {
        if (TextUtils.equals(genderStr, "-1")) {
            return 0;
        } else if (TextUtils.equals(genderStr, "0")) {
            return 1;
        } else if (TextUtils.equals(genderStr, "1")) {
            return 2;
        }
        return 0;
    }
}
