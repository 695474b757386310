/*
 * Entry point for group and following requests. Almost every method wraps its arguments and the
 * caller's AsyncActionCallback into a request message and hands it to HttpManager, and the reply
 * reaches the caller through that callback. In the logic shown here, result 1 means success and 2
 * means failure. getGroupMembers parses one page of members into a GroupDetailBo on the main
 * thread. loadJoinedGroups reduces the joined-groups reply to those two codes.
 * GroupHeaderRefreshCallback chains a preferences fetch, a user-info request and a save of the
 * group detail. Only the instance methods need getInstance; the rest are static.
 */
package com.cmcm.letter.Presenter;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.chatcommon.R;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.FollowingMemberGetMessage;
import com.cmcm.letter.message.GroupAdminManageMessage;
import com.cmcm.letter.message.GroupApplyConfrimMessage;
import com.cmcm.letter.message.GroupApplyMessage;
import com.cmcm.letter.message.GroupComplainMessage;
import com.cmcm.letter.message.GroupCreateMessage;
import com.cmcm.letter.message.GroupDismissMessage;
import com.cmcm.letter.message.GroupExpansionMessage;
import com.cmcm.letter.message.GroupGetMainExpireMessage;
import com.cmcm.letter.message.GroupInfoMessage;
import com.cmcm.letter.message.GroupInfoUpdateMessage;
import com.cmcm.letter.message.GroupMemberDeleteMessage;
import com.cmcm.letter.message.GroupMemberMessage;
import com.cmcm.letter.message.GroupPrefGetMessage;
import com.cmcm.letter.message.GroupPrefUpdateMessage;
import com.cmcm.letter.message.GroupSetMainMessage;
import com.cmcm.letter.message.GroupTagListMessage;
import com.cmcm.letter.message.GroupTaskStatusMessage;
import com.cmcm.letter.message.GrpBuyLmtCntMsg;
import com.cmcm.letter.message.GrpBuyQuotaMsg;
import com.cmcm.letter.message.QuotaUserGroupMessage;
import com.cmcm.letter.message.UserCreateGroupListMessage;
import com.cmcm.letter.message.UserInGroupListMessage;
import com.cmcm.letter.message.UserRecommedGroupListMessage;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.user.account.AccountManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPresenter {
    /**
     * 获取类的实例
     *
     * @return 该类实例
     */
    public static GroupPresenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation guarantees it is built once, even across threads.
     */
    private static final class SingletonHolder {
        private static final GroupPresenter INSTANCE = new GroupPresenter();
    }

    private GroupPresenter() {
    }

    // 创建群组
    public static void createGroup(List<String> users, AsyncActionCallback callBack) {
        // The default name is the temp_groupname template filled with the nickname.
        String temp = ApplicationDelegate.getApplication().getString(R.string.temp_groupname,
                AccountManager.getInstance().getCurrentInfo().nickname);


        // When that text is longer than 25 characters, counted as UTF-16 chars, it is rebuilt with
        // the uid instead of the nickname. For example, a 30-char result from a long nickname
        // becomes the template with the uid.
        String groupName = (temp.length() > 25) ?
                ApplicationDelegate.getApplication().getString(R.string.temp_groupname,
                        AccountManager.getInstance().getCurrentInfo().uid) : temp;
        // The description always uses the nickname, whatever its length.
        String groupDesc = ApplicationDelegate.getApplication().getString(R.string.temp_groupdesc,
                AccountManager.getInstance().getCurrentInfo().nickname);
        GroupCreateMessage message = new GroupCreateMessage(groupName, groupDesc, users, callBack);
        HttpManager.getInstance().send(message);
    }

    // 群组成员列表拉取
    public final void getGroupMembers(final GroupDetailBo detail, final int page,
                                      final AsyncActionCallback callback) {
        // A null detail returns without sending a request and without calling callback.
        if (detail == null) {
            return;
        }

        GroupMemberMessage message = new GroupMemberMessage(detail, page, new AsyncActionCallback() {

            @Override
            public void onResult(int ret, final Object obj) {
                // The reply is handled on the main thread, so detail.members is changed there and
                // callback runs there.
                MainThreadHandler.post(new Runnable() {
                    public void run() {
                        // A null callback still sends the request; the reply is dropped without
                        // parsing.
                        if (callback == null) {
                            return;
                        }

                        // Only a non-empty String reply is parsed. Any other object, an empty
                        // string, a status other than 200, or a JSON error ends in onResult(2,
                        // null).
                        if (obj != null && obj instanceof String) {
                            String result = (String) obj;
                            if (TextUtils.isEmpty(result)) {
                                callback.onResult(2, null);
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.optInt("status");
                                if (status == 200) {
                                    List<UserInfo> members = detail.members;
                                    // Page 1 starts the member list afresh, and later pages append
                                    // to it. The clear comes before "data" is read, so a failed
                                    // page-1 parse leaves the list empty.
                                    if (page == 1) {
                                        members.clear();
                                    }
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // A 200 reply without "data" throws a JSONException, which
                                    // is caught below and reported as result 2.
                                    JSONArray users = data.optJSONArray("Users");
                                    if (users != null && users.length() > 0) {
                                        for (int i = 0; i < users.length(); i++) {
                                            UserInfo info = new UserInfo();
                                            // optString gives "" for a missing uid, so the account
                                            // comparison below never meets a null uid.
                                            info.uid = users.getJSONObject(i).optString("uid");
                                            info.level = users.getJSONObject(i).optInt("level");
                                            info.avatar = users.getJSONObject(i).optString("avatar");
                                            info.name = users.getJSONObject(i).optString("name");
                                            info.role = users.getJSONObject(i).optInt("role");
                                            info.sex = users.getJSONObject(i).optInt("sex");
                                            info.verify = users.getJSONObject(i).optInt("is_verified");
                                            // type is fixed at 1 for every user parsed from this
                                            // reply.
                                            info.type = 1;
                                            info.followStatus = users.getJSONObject(i).optInt("relation");
                                            info.wornBadge = users.getJSONObject(i).optString("worn_badge");
                                            info.primeGroupName = users.getJSONObject(i).optString("prime_gname");
                                            info.primeGroupAvatar = users.getJSONObject(i).optString("prime_gavatar");
                                            // The row for the signed-in account also sets
                                            // detail.role, keeping that account's role in this
                                            // group current.
                                            if (info.uid.equals(
                                                    AccountManager.getInstance().getAccountId())) {
                                                detail.role = info.role;
                                            }
                                            // Duplicates are dropped by List.contains, which uses
                                            // UserInfo's equals. This keeps users already present
                                            // from an earlier page from being added again.
                                            if (!members.contains(info)) {
                                                members.add(info);
                                            }
                                        }
                                    }
                                    // The paging position "cur" goes into detail.flag and the
                                    // last-page marker "finalpage" into detail.isJoined. When
                                    // absent, optInt and optBoolean give 0 and false.
                                    int cur = data.optInt("cur");
                                    boolean isFinal = data.optBoolean("finalpage");

                                    // 更新detail
                                    detail.members = members;
                                    detail.flag = cur;
                                    detail.isJoined = isFinal;
                                    // Success returns the same detail object that was passed in,
                                    // now updated in place.
                                    callback.onResult(1, detail);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onResult(2, null);
                    }
                });

            }
        });
        HttpManager.getInstance().send(message);

    }

    // 群组详细信息拉取
    public static void getGroupInfo(String groupId, AsyncActionCallback callback) {
        GroupInfoMessage message = new GroupInfoMessage(groupId, callback);
        HttpManager.getInstance().send(message);
    }

    // 申请加入群组
    public static void applyToGroup(String groupId, String addPara, AsyncActionCallback callback) {
        // The applicant id always comes from the signed-in account.
        String userId = AccountManager.getInstance().getAccountId();
        GroupApplyMessage message = new GroupApplyMessage(
                groupId, addPara, userId, callback);
        HttpManager.getInstance().send(message);
    }

    // 邀请用户进群
    public static void applyToGroupByUsers(String groupId, List<String> users,
                                           AsyncActionCallback callback) {
        // Same message type as applyToGroup, built from a list of user ids with no add parameter
        // or applicant id.
        GroupApplyMessage message = new GroupApplyMessage(
                groupId, users, callback);
        HttpManager.getInstance().send(message);
    }

    // 获取用户创建的群
    public static void getUserCreatedGroups(String userId, AsyncActionCallback callback) {
        UserCreateGroupListMessage message = new UserCreateGroupListMessage(
                userId, callback);
        HttpManager.getInstance().send(message);
    }

    // 查询用户所在的群列表
    public static void getUserJoinedGroups(String userId, AsyncActionCallback callback) {
        UserInGroupListMessage message = new UserInGroupListMessage(userId, callback);
        HttpManager.getInstance().send(message);
    }

    // 群管理员管理
    public static void manageGroupAdmin(String groupId, String userId, int role,
                                        AsyncActionCallback callback) {
        GroupAdminManageMessage message = new GroupAdminManageMessage(
                groupId, userId, role, callback);
        HttpManager.getInstance().send(message);
    }

    // 群成员删除
    public static void deleteGroupMember(String groupId, String userId, AsyncActionCallback callback) {
        GroupMemberDeleteMessage message = new GroupMemberDeleteMessage(groupId, userId, callback);
        HttpManager.getInstance().send(message);
    }

    // 关注成员拉取
    public static void getFollowingMembers(String interactiveId,
                                           String from, int size, AsyncActionCallback callback) {
        // from and size page the result. FollowManager passes the previous reply's from cursor and
        // a size of 30.
        FollowingMemberGetMessage message = new FollowingMemberGetMessage(
                interactiveId, from, size, callback);
        HttpManager.getInstance().send(message);
    }

    // 群组邀请配额
    public static void getQuotaUserGroup(AsyncActionCallback callback) {
        QuotaUserGroupMessage message = new QuotaUserGroupMessage(callback);
        HttpManager.getInstance().send(message);
    }

    // 群资料更新
    public static void updateGroupInfo(GroupDetailBo group, String fileLevel,
                                       AsyncActionCallback callback) {
        GroupInfoUpdateMessage message = new GroupInfoUpdateMessage(
                group, fileLevel, callback);
        HttpManager.getInstance().send(message);
    }

    // 群标签
    public static void getGroupTagList(AsyncActionCallback callback) {
        GroupTagListMessage message = new GroupTagListMessage(callback);
        HttpManager.getInstance().send(message);
    }

    // 推荐群
    public static void getRecommendedGroups(String apSourceId, AsyncActionCallback callback) {
        UserRecommedGroupListMessage message = new UserRecommedGroupListMessage(
                apSourceId, callback);
        HttpManager.getInstance().send(message);

    }

    // 解散群组
    public static void dismissGroup(String groupId, AsyncActionCallback callback) {
        GroupDismissMessage message = new GroupDismissMessage(groupId, callback);
        HttpManager.getInstance().send(message);
    }

    // 群申请确认、拒绝
    public static void confirmGroupApply(String apSourceId, String apTargetId, String groupId,
                                         boolean confirm, AsyncActionCallback callback) {
        GroupApplyConfrimMessage message = new GroupApplyConfrimMessage(
                apSourceId, apTargetId, groupId, confirm, callback);
        HttpManager.getInstance().send(message);
    }

    // 群偏好查询
    public static void getGroupPrefs(GroupDetailBo detail, AsyncActionCallback callback) {
        // GroupHeaderRefreshCallback continues to refreshGroupHeader only if this reply has result
        // 1 and is a GroupDetailBo.
        GroupPrefGetMessage message = new GroupPrefGetMessage(detail, callback);
        HttpManager.getInstance().send(message);
    }

    // 群偏好设置
    public static void updateGroupPrefs(String userId, int pushSwitch, int isMain,
                                        AsyncActionCallback callback) {
        GroupPrefUpdateMessage message = new GroupPrefUpdateMessage(
                userId, pushSwitch, isMain, callback);
        HttpManager.getInstance().send(message);
    }

    // 设置主群
    public static void setMainGroup(String userId, String groupId, AsyncActionCallback callback) {
        GroupSetMainMessage message = new GroupSetMainMessage(
                userId, groupId, callback);
        HttpManager.getInstance().send(message);
    }

    // 群组投诉
    public static void complainGroup(String userId, String complainTxt, AsyncActionCallback callback) {
        GroupComplainMessage message = new GroupComplainMessage(
                userId, complainTxt, callback);
        HttpManager.getInstance().send(message);
    }

    // 主群修改有效期获取
    public static void getMainGroupExpire(String userId, String groupId, AsyncActionCallback callback) {
        GroupGetMainExpireMessage message = new GroupGetMainExpireMessage(userId, groupId, callback);
        HttpManager.getInstance().send(message);
    }

    // 拉取群组任务状态
    public static void getGroupTaskStatus(String userId, AsyncActionCallback callback) {
        GroupTaskStatusMessage message = new GroupTaskStatusMessage(userId, callback);
        HttpManager.getInstance().send(message);
    }

    // 拉取用户所在的群组列表
    public final void loadJoinedGroups(String userId, final AsyncActionCallback callback) {
        // callback is required, because every branch calls it without a null check. Success needs
        // ret 1 and a non-empty List; an empty list is reported as 2, the same as a failure.
        getUserJoinedGroups(userId, new AsyncActionCallback() {
            @Override
            public void onResult(int ret, Object obj) {
                if (ret == 1 && obj instanceof List) {
                    List list = (List) obj;
                    if (list != null && list.size() > 0) {
                        callback.onResult(1, list);
                    } else {
                        callback.onResult(2, null);
                    }
                } else {
                    callback.onResult(2, null);
                }
            }
        });
    }

    /**
     * detail.getUserInfo() must return a user, whose uid is requested with scene 4.
     */
    public final void refreshGroupHeader(final GroupDetailBo detail) {
        DataController.getInstance().requestUserInfo(detail.getUserInfo().uid, 4,
                new DataControllCb() {
                    @Override
                    public void onUserInfoUpdated(int scene, UserInfo userInfo, String groupId) {
                        // Only atMeList is taken from the fresh user info. It is parsed by
                        // parseExtra on a scratch GroupDetailBo, so no other field of detail is
                        // overwritten.
                        if (userInfo != null) {
                            GroupDetailBo bo = new GroupDetailBo();
                            bo.userInfo = userInfo;
                            bo.parseExtra();
                            detail.atMeList = bo.atMeList;
                        }
                        // detail is saved whether or not user info came back, so a null userInfo
                        // still stores the current detail.
                        DataController.getInstance().requestSaveGroupDetail(detail);
                    }
                });
    }

    // 群组购买次数限制
    public static void getBuyLimitCount(String userId, AsyncActionCallback callback) {
        GrpBuyLmtCntMsg msg = new GrpBuyLmtCntMsg(userId, callback);
        HttpManager.getInstance().send(msg);
    }

    // 群组购买配额
    public static void getBuyQuota(AsyncActionCallback callback) {
        GrpBuyQuotaMsg msg = new GrpBuyQuotaMsg(callback);
        HttpManager.getInstance().send(msg);
    }

    // 群组上限扩充
    public static void expandGroup(String userId, AsyncActionCallback callback) {
        GroupExpansionMessage msg = new GroupExpansionMessage(userId, callback);
        HttpManager.getInstance().send(msg);
    }

    /**
     * Chains two steps. When a request succeeds with a GroupDetailBo, this fetches that group's
     * preferences, and when that also succeeds it calls refreshGroupHeader on the returned detail.
     * A failure at either step ends the chain without any report.
     */
    public static final class GroupHeaderRefreshCallback implements AsyncActionCallback {
        final GroupPresenter presenter;

        public GroupHeaderRefreshCallback(GroupPresenter groupPresenter) {
            presenter = groupPresenter;
        }

        @Override
        public final void onResult(int result, Object obj) {
            if (result == 1 && obj != null && obj instanceof GroupDetailBo) {
                GroupPresenter.getGroupPrefs((GroupDetailBo) obj, new AsyncActionCallback() {
                    @Override
                    public void onResult(int ret, Object obj) {
                        if (ret == 1 && obj != null && obj instanceof GroupDetailBo) {
                            GroupDetailBo detailBo = (GroupDetailBo) obj;
                            presenter.refreshGroupHeader(detailBo);
                        }
                    }
                });
            }
        }
    }
}
