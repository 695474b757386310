package com.cmcm.report;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;

public class GroupReport {
    /**
     * 群组创建
     * @param famid  famid 字符串
     * @param badgeid badgeid 字符串
     * @param title 标题
     * @param describtion 正文
     * @param update_im_act 更新 IM动作
     */
    public static void reportFamCreate(String famid,String badgeid,String title,String describtion,int update_im_act){
        // Each call builds and sends one "kewl_fam_create" event; create_source, badge_value,
        // result and fail_reason are always sent as fixed values, so only the five arguments vary.
        BaseTracer tracer = DualTracerImpl.create("kewl_fam_create");
        tracer.putInt("create_source", 1);//群组创建来源
        // The put methods return a tracer, and the result is reassigned so later puts go to the
        // same object the chain produced.
        tracer = tracer.putString("famid", famid)
                .putString("userid2", AccountManager.getInstance().getCurrentInfo().uid)
                .putString("badgeid",badgeid);
        tracer.putInt("badge_value",0);//群徽章对应数值
        tracer = tracer.putString("title",title)
                .putString("describtion",describtion);
        tracer.putInt("result",0);
        tracer.putInt("fail_reason",0);
        tracer.putInt("update_im_act",update_im_act);
        tracer.report();

    }
    /**
     * 群组 设置
     * @param famid famid 字符串
     * @param role   用户角色
     * @param clicktype 点击类型
     * @param action 动作结果
     * @param set_status 群屏蔽设置
     */
    public static void reportFamSet(String famid,int role,int clicktype,int action,int set_status){
        // Builds one "kewl_fam_set" event tagged with the group id and the current user's uid; the
        // four ints are passed through unchanged.
        BaseTracer tracer = DualTracerImpl.create("kewl_fam_set")
                .putString("famid", famid)
                .putString("userid2", AccountManager.getInstance().getCurrentInfo().uid);
        tracer.putInt("role", role);
        tracer.putInt("clicktype",clicktype);
        tracer.putInt("action",action);
        tracer.putInt("set_status",set_status);
        tracer.report();

    }

    /**
     * 群成员设置
     * @param famid  famid 字符串
     * @param r_userid  被设置的用户id
     * @param role 设置者的角色
     * @param clicktype 点击类型
     * @param act 是否成功
     */
    public static void reportFamMember(String famid,String r_userid,int role,int clicktype,int act){
        // The acting user goes in d_userid2 and the target user in r_userid2, so swapping the
        // arguments swaps the roles in the event.
        BaseTracer tracer = DualTracerImpl.create("kewl_fam_member")
                .putString("famid", famid)
                .putString("d_userid2", AccountManager.getInstance().getCurrentInfo().uid)
                .putString("r_userid2", r_userid);
        tracer.putInt("role", role);
        tracer.putInt("clicktype",clicktype);
        tracer.putInt("act",act);
        tracer.report();
    }
    /**
     * 群组点击
     * @param famid  famid 字符串
     * @param level  群等级
     * @param click_type 点击类型
     * @param act 具体行为
     */
    public static void reportFamClick(String famid,int level,int click_type,int act){
        BaseTracer tracer = DualTracerImpl.create("kewl_fam_click")
                .putString("famid", famid)
                .putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putInt("level", level);
        tracer.putInt("click_type",click_type);
        tracer.putInt("act", act);
        tracer.report();

    }
    /**
     * 群聊天点击
     * @param famid  famid 字符串
     * @param r_userid  被点击用户id
     * @param role 点击者的角色
     * @param clicktype 点击类型
     * @param act 点击行为
     * @param box_delta 消耗的盲盒个数
     * @param pocket_delta 消耗的口袋id
     */
    public static void reportFamChat(String famid,String r_userid,int role,int clicktype,int act,int box_delta,int pocket_delta){
        // Builds one "kewl_fam_chat" event; box_delta and pocket_delta are sent as given, so pass
        // 0 when nothing is spent.
        BaseTracer tracer = DualTracerImpl.create("kewl_fam_chat")
                .putString("famid", famid)
                .putString("d_userid2", AccountManager.getInstance().getAccountId())
                .putString("r_userid2", r_userid);
        tracer.putInt("role", role);
        tracer.putInt("clicktype",clicktype);
        tracer.putInt("act", act);
        tracer.putInt("box_delta",box_delta);
        tracer.putInt("pocket_delta",pocket_delta);
        tracer.report();
    }
    /**
     * 群语音直播间操作
     * @param liveid  直播id
     * @param r_userid  被操作用户id
     * @param role 操作者的角色
     * @param clicktype 点击类型
     * @param act 操作行为
     * @param box_delta 消耗的盲盒个数
     * @param pocket_delta 消耗的口袋id
     */
    public static void reportOperation(String liveid,String r_userid,int role,int clicktype,int act,int box_delta,int pocket_delta){
        BaseTracer tracer = DualTracerImpl.create("kewl_fam_operation")
                .putString("liveid", liveid)
                .putString("d_userid2", AccountManager.getInstance().getAccountId())
                .putString("r_userid2", r_userid);
        tracer.putInt("role", role);
        tracer.putInt("clicktype",clicktype);
        tracer.putInt("act", act);
        tracer.putInt("box_delta",box_delta);
        tracer.putInt("pocket_delta",pocket_delta);
        tracer.report();
    }
}
