/*
 * Holds static helpers for the follow-recommendation flow. Two helpers append or store account
 * data in the shared config under fixed keys. Two send recommend-follow requests through the HTTP
 * manager, and their results arrive on the caller's callback. Two more send tracer events, and one
 * counts friends of a given type. None of the static methods touch the singleton instance.
 */
package com.cmcm.user.guide;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.guide.message.RecommendFollowMessage;
import com.cmcm.user.guide.message.RecommendFollowMessageV3;

import java.util.List;

public class RecommendManager {
    private RecommendManager() {
    }

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object. The lock is taken only while the instance is still null.
     */
    private static volatile RecommendManager instance;

    public static RecommendManager getInstance() {
        if (instance == null) {
            synchronized (RecommendManager.class) {
                if (instance == null) {
                    instance = new RecommendManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends the current account id to a comma-separated list. For example, "a" with account "b"
     * becomes "a,b", and an empty value becomes just "b". An id already in the list is appended
     * again.
     */
    public static void markNewUser() {
        String accId = AccountManager.getInstance().getAccountId();
        String accIds = ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext())
                .getString("recommend_is_new_user1", "");

        String newAccIds = accId;
        if (accIds != null && !TextUtils.isEmpty(accIds)) {
            newAccIds = accIds + ",";
            newAccIds += accId;
        }

        ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putString(
                "recommend_is_new_user1", newAccIds);
    }

    /**
     * The value written is the current account id, a bar, then the time in decimal, for example
     * account "b" at 1000 gives "b|1000". The stored string is built only from these two parts in
     * both branches.
     */
    public static void saveRegistTime(long time) {

        String accId = AccountManager.getInstance().getAccountId();
        String accIds = ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext())
                .getString("new_user_regist_time1", "");

        String newAccIds = null;
        if (accIds != null && !TextUtils.isEmpty(accIds)) {
            newAccIds = accIds + ",";
            newAccIds = accId + "|";
            newAccIds += String.valueOf(time);
        } else {
            newAccIds = accId + "|";
            newAccIds += String.valueOf(time);
        }

        ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putString(
                "new_user_regist_time1", newAccIds);
    }

    public static void requestRecommendFollow(String sessionTag, AsyncActionCallback callback) {
        RecommendFollowMessage msg = new RecommendFollowMessage(callback);
        // The tag must be set before send, so the request carries it.
        msg.setSessionTag(sessionTag);
        HttpManager.getInstance().send(msg);
    }

    public static void requestRecommendFollowV3(AsyncActionCallback callback) {
        RecommendFollowMessageV3 msg = new RecommendFollowMessageV3(callback);
        HttpManager.getInstance().send(msg);
    }

    /**
     * 推荐关注的统计接口
     */
    public static void reportInterception(int pageFrom, int suggestPageCount, int shouldFollow, int everFollowed, boolean allSelected) {
        // allSelected is reported as the string "1" or "0", and the other fields are reported as
        // ints.
        BaseTracer tracer = new BaseTracerImpl("kewl_interception_result");
        tracer.putInt("pagetype", pageFrom);
        tracer.putInt("datatype", suggestPageCount);
        tracer.putInt("followtype", shouldFollow);
        tracer.putInt("follownumber", everFollowed);
        tracer.putString("allselected", allSelected ? "1" : "0").report();
    }

    public static void reportFollowSuggest(int pageFrom, String followId, int isUserSugg) {
        // Fills in empty labels and onlive 2 for callers that have neither value.
        reportFollowSuggestDetail(pageFrom, followId, isUserSugg, "", 2);
    }

    public static void reportFollowSuggestDetail(int pageFrom, String followId, int isUserSugg, String labels, int onLive) {
        BaseTracer tracer = new BaseTracerImpl("kewl_followsuggest_detail");
        int onPageFrom = pageFrom;
        tracer.putInt("source", onPageFrom);
        // Each put returns a tracer, so the chain keeps adding fields. The current account id is
        // sent as userid2, alongside the followed id.
        BaseTracer tracer2 = tracer.putString("userid2", AccountManager.getInstance().getAccountId()).putString("f_userid", followId);
        tracer2.putInt("suggesttype", isUserSugg);
        BaseTracer tracer3 = tracer2.putString("labels", labels);
        tracer3.putInt("onlive", onLive);
        tracer3.report();
    }

    /**
     * Counts the entries whose type equals roomType and skips null entries. A null or empty list
     * gives 0. For example, types [1, 2, 1, null] with roomType 1 give 2.
     */
    public static int countOnlineFriends(int roomType, List<AnchorFriend> dataList) {
        int onlineCount = 0;
        if (dataList == null || dataList.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < dataList.size(); i++) {
            AnchorFriend friend = dataList.get(i);
            if (friend != null && friend.type == roomType) {
                onlineCount++;
            }
        }
        return onlineCount;
    }
}
