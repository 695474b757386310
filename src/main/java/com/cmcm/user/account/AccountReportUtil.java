/*
 * Builds analytics events with fixed event names and field keys and sends them through the tracer
 * classes. Most events go through DualTracerImpl, while reportAccountLevel registers super
 * properties through SensorsTracerImpl. Several fields encode a boolean as 1 for true and 2 for
 * false. Two mapping methods turn internal relation codes and login codes into report codes. Each
 * call stands alone: it creates a tracer, fills it and reports it in one pass.
 */
package com.cmcm.user.account;

import android.content.Context;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.kinfoc.base.InfocUtil;
import com.cm.kinfoc.base.SensorsTracerImpl;
import com.cmcm.util.PermissionUtil;

public class AccountReportUtil {
    /**
     * Same event as reportFollowWithSn, with sn fixed at -1.
     */
    public static void reportFollow(int source, int type,String mId,String urId) {
        reportFollowWithSn(source, type, mId, urId, -1);
    }

    public static void reportFollowWithSn(int source, int type,String mId,String urId, int sn) {
        // Built with setForceReport(false) and setDualReport(true); officialid is always "0" on
        // this path.
        BaseTracer baseTracer = new DualTracerImpl("kewl_follow_all").setForceReport(false).setDualReport(true);
        baseTracer.putInt("kid", source);
        baseTracer.putInt("source", type);
        BaseTracer tracer = baseTracer.putString("f_userid", mId).putString("userid2", urId);
        tracer.putInt("sn", sn);
        tracer.putString("officialid", "0").report();
    }

    /**
     * Same event as reportFollowWithSn, with kid fixed at 2 and sn at -1. The followed id goes in
     * f_userid and the current account id in userid2.
     */
    public static void reportFollowSource(int type,String followId,String officalId) {
        BaseTracer baseTracer = new DualTracerImpl("kewl_follow_all").setForceReport(false).setDualReport(true);
        baseTracer.putInt("kid", 2);
        baseTracer.putInt("source", type);
        BaseTracer tracer = baseTracer.putString("f_userid", followId).putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putInt("sn", -1);
        tracer.putString("officialid", officalId).report();
    }

    /**
     * Null is ignored. The login type code goes through mapStatusCode, so a guest record with code
     * 100 registers islogin as 99.
     */
    public static void reportAccountLevel(AccountInfo info){
        if(info==null){
            return;
        }

        SensorsTracerImpl tracerImpl = new SensorsTracerImpl("super");
        tracerImpl.addLongProperty("ulevel", info.level)
                .addIntProperty("blevel",  info.anchorLevel)
                .addIntProperty("bverify",  info.verifiedStatus)
                .addIntProperty("islogin",  mapStatusCode(info.loginType.code))
                .registerSuperProperties2();
    }

    /** Registers the signed-in account's super properties again. */
    public static void reportAccount() {
        reportAccountLevel(AccountManager.getInstance().getCurrentInfo());
    }

    /** One action on an account page: its type, the page's login type, the action and the extras. */
    public static void reportAction(short type, byte loginType, byte act, String isFirst, byte thirdParty, int source, String time) {
        // Each byte argument is widened to short before it is put, so it keeps its signed value.
        BaseTracer tracer = DualTracerImpl.create("lm_account_action")
                .putShort("type", type)
                .putShort("logintype", (short) loginType)
                .putShort("act", (short) act)
                .putString("isfirst", isFirst)
                .putShort("thirdparty", (short) thirdParty);
        tracer.putInt("source", source);
        tracer.putString("time", time).report();
    }

    public static void reportBroadcastStart(short act, byte entr, byte vtype, String vid, byte needpay, int needPayGold, String title) {

        BaseTracer tracer = DualTracerImpl.create("lm_broadcast_start")
                .putShort("act", act)
                .putShort("entr", (short) entr)
                .putShort("vtype", (short) vtype)
                .putString("vid", vid)
                .putShort("needpay", (short) needpay);
        tracer.putInt("needpaygold", needPayGold);
        tracer.putString("title", title)
                .report();

    }
    /**
     * Several arguments land under keys that differ from their names: sn goes to page, b_vid to
     * vid, vid to b_uid, act to sn and entr to act. vidtag is always empty, and status is 1 or 0
     * from the application's status flag.
     */
    public static void reportStream(int sn, String b_vid, String vid, short act, byte showtype, short labelid, String labelname, byte livetype, byte entr) {

        BaseTracer tracer = DualTracerImpl.create("lm_stream");
        tracer.putInt("page", sn);
        BaseTracer tracer1 = tracer.putString("vid", b_vid)
                .putString("b_uid", vid)
                .putShort("sn", act)
                .putShort("showtype", (short) showtype)
                .putShort("labelid", labelid)
                .putString("labelname", labelname)
                .putShort("livetype", (short) livetype)
                .putShort("act", (short) entr)
                .putString("vidtag", "");
        tracer1.putInt("status", ApplicationDelegate.getInstance().isStatusEnabled() ? 1 : 0);
        tracer1.report();
    }

    //直播推流质量情况
    public static void reportBroadcastPush(int vtype, String vid, int vid_result, long create_to_surface_created,
                                           long create_to_net_start, long create_to_net_end, long create_to_click
                                           , long create_to_record, long create_to_push, long create_time, long pushcompletetime) {
        BaseTracer tracer = DualTracerImpl.create("lm_broadcast_push");
        tracer.putInt("vtype", vtype);
        BaseTracer tracer1 = tracer.putString("vid", vid);
        tracer1.putInt("vid_result", vid_result);
        tracer1.putLong("create_to_surface_created", create_to_surface_created)
                .putLong("create_to_net_start", create_to_net_start)
                .putLong("create_to_net_end", create_to_net_end)
                .putLong("create_to_click", create_to_click)
                .putLong("create_to_record", create_to_record)
                .putLong("create_to_push", create_to_push)
                .putLong("create_time", create_time)
                .putLong("pushcompletetime", pushcompletetime)
                .report();
    }

    public static void reportBroadcastEnd(short act, byte vtype, String vid, byte needpay, int needPayGold, String title, long vtimes, int fansadd, long diamonds,
                                          int share, long length, long lengthall, boolean isBirthday) {

        BaseTracer tracer = DualTracerImpl.create("lm_broadcast_end")
                .putShort("act", act)
                .putShort("vtype", (short) vtype)
                .putString("vid", vid)
                .putShort("needpay", (short) needpay);
        tracer.putInt("needpaygold", needPayGold);
        BaseTracer tracer1 = tracer.putString("title", title)
                .putLong("vtimes", vtimes);
        tracer1.putInt("fansadd", fansadd);
        BaseTracer tracer2 = tracer1.putLong("diamonds", diamonds);
        tracer2.putInt("share", share);
        tracer2.putLong("length", length)
                .putLong("lengthall", lengthall)
                .putShort("is_birthday", isBirthday ? (short) 1 : (short) 2)
                .report();

    }

    public static void reportActive() {
        // reportScene is set before the null check, so it changes even when nothing is reported.
        InfocUtil.reportScene = 3;

        if (AccountManager.getInstance().getCurrentInfo() == null) {
            return;
        }

        //active
        Context context = ApplicationDelegate.getContext();
        // These are the defaults for unset keys, so a fresh install reports is_first, notice and
        // stranger as 1 and nodisturb as 2.
        boolean is_first = ServiceConfigManager.getInstance(context).getBoolean("first_to_open", true);
        boolean notifi = ServiceConfigManager.getInstance(context).getBoolean("notifi_manager_sp_notifi_is_opened", true);
        boolean nodisturb = ServiceConfigManager.getInstance(context).getBoolean("notifi_block_time", false);
        boolean stranger = ServiceConfigManager.getInstance(context).getBoolean("notifi_block_user", true);
        boolean system = PermissionUtil.areNotificationsEnabled2();
        // Only isVip == 1 reports vip as 1; any other value reports 2.
        int vip = AccountManager.getInstance().getCurrentInfo().isVip;

        DualTracerImpl tracerImpl = DualTracerImpl.create("lm_active");
        // immediate is switched on for this event alone among the methods here.
        tracerImpl.immediate = true;
        tracerImpl.putShort("scene", (short) 3).putShort("is_first", is_first ? (short) 1 : (short) 2)
                .putShort("notice", notifi ? (short) 1 : (short) 2).putShort("nodisturb", nodisturb ? (short) 1 : (short) 2)
                .putShort("stranger", stranger ? (short) 1 : (short) 2).putShort("system", system ? (short) 1 : (short) 2)
                .putShort("vip", vip == 1 ? (short) 1 : (short) 2).report();

    }

    public static void reportRelationshipShow(int source, int page, String b_uid) {
        // Unlike the follow events, this one also calls setPublicData(true) and does not call
        // setForceReport.
        BaseTracer baseTracer = new DualTracerImpl("kewl_relationship_show").setDualReport(true).setPublicData(true);
        baseTracer.putInt("source", source);
        baseTracer.putInt("page", page);
        baseTracer.putString("uid", b_uid).report();
    }

    // 将关系类型及其状态映射为上报码
    public static byte mapRelationCode(final int oriRel, final int state, final boolean hasRel2) {
        switch (oriRel) {
            case 1:
                return 1;
            case 6:
                return 13;
            case 2:
            {
                if (hasRel2) {
                    return 4;
                }
                if (state == 2) {
                    return 2;
                } else {
                    return 3;
                }

            }
            case 4:
                return 5;
            case 8:
                return 6;
            case 10:
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Example: 103 maps to 2 and 102 maps to 3. Any code not listed, such as the guest code 100,
     * maps to 99.
     */
    public static int mapStatusCode(final int code2) {
        int code = 99;
        switch (code2) {
            case 101:
                code = 1;
                break;
            case 103:
                code = 2;
                break;
            case 102:
                code = 3;
                break;
            case 105:
                code = 5;
                break;
            case 104:
                code = 6;
                break;
            case 108:
                code = 9;
                break;
            case 110:
                code = 11;
                break;
            case 301:
                code = 20;
                break;
            default:
                code = 99;
        }
        return code;
    }
}
