/*
 * Shows a screen listing the groups a user has joined, newest join first, with an optional quota
 * entry at the top and a recommended-groups section below, and handles taps on those rows.
 * onCreate reads the target user from the intent and starts up to four asynchronous loads, whose
 * callbacks post numbered messages to messageHandler. The handler records each result once and
 * filters joined groups by famType. It builds the adapter only after quota, recommended groups and
 * filtered joined groups are all in. Member lists are then fetched per group and merged back once
 * every reply has arrived, and row taps set needsRefresh so the next onResume clears state and
 * repeats the whole load.
 */
package com.cmcm.letter.view.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.NetworkUtil;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.GrpBuyQuotaBO;
import com.cmcm.letter.view.BO.MyFamInfo;
import com.cmcm.letter.view.BO.UserGroupQuota;
import com.cmcm.letter.view.activity.GroupApplyActivity;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.activity.GroupInviteActivity;
import com.cmcm.letter.view.adapter.MyFamAdapter;
import com.cmcm.letter.view.adapter.MyFamItemDecoration;
import com.cmcm.live.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogUtils;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.money.view.RechargeDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a user's groups along with recommended groups.
 */
public class MyFamAct extends BaseActivity implements View.OnClickListener {

    /**
     * Shown only when a type extra was given, the page is not the signed-in user's and there are
     * no groups; otherwise buildDisplayItems hides it while building the empty path.
     */
    private LinearLayout emptyView;
    /**
     * Visible from onCreate until the handler first builds the adapter.
     */
    private View progressView;
    // Data
    List<MyFamInfo> groupItems = new ArrayList<>();
    /**
     * One entry per member-list reply from loadGroupMembers; the merge runs only when its size
     * equals the size of groupItems.
     */
    List<GroupMemberResult> memberResults = new ArrayList<>();
    /**
     * Set from message 102 only when arg1 is 1 and obj is a List; it stays null otherwise, which
     * leaves groupItems empty.
     */
    private List<GroupDetailBo> joinedGroups;
    private List<GroupDetailBo> otherGroups;
    /**
     * Scratch lists refilled on each filtering pass with joined groups of type 0 or type 1; groups
     * of any other type go into neither.
     */
    private List<GroupDetailBo> groupsOfTypeZero;
    private List<GroupDetailBo> groupsOfTypeOne;
    /**
     * Conversation list from message 104, used only to look up each joined group's joinTime by
     * uid.
     */
    private List<UserInfo> users;
    /**
     * Null until a successful 101 reply; it decides the top entry, adapter.canExpand and every
     * branch of onExtraEntryClick.
     */
    UserGroupQuota quota;
    /**
     * The list handed to the adapter; buildDisplayItems refills this same instance in place.
     */
    private List<MyFamInfo> displayItems = new ArrayList<>();
    private RecyclerView recyclerView;
    MyFamAdapter adapter;
    /**
     * Non-null while the buy-quota confirmation exists; both buttons and the dismiss listener
     * reset it so a later tap can open a new one.
     */
    private MyAlertDialog alertDialog;
    /**
     * Kept so onActivityResult can forward results to it; its dismiss listener clears it.
     */
    RechargeDialogFragment rechargeDialog;
    /**
     * Each load flag is set once its source replies, success or failure, and only resetState
     * clears it; messages 101 to 103 that arrive while their flag is already set are dropped
     * without a rebuild.
     */
    private boolean quotaLoaded = false;
    private boolean otherGroupsLoaded = false;
    private boolean joinedGroupsLoaded = false;
    private boolean usersLoaded = false;
    /**
     * Set after joined groups have been turned into groupItems, so filtering runs at most once per
     * load even though the check repeats for every message.
     */
    private boolean groupsFiltered = false;

    /**
     * True from onCreate so the onResume that follows creation does not reload.
     */
    private boolean firstResume = false;
    /**
     * Set by every adapter click except expand; reloadIfNeeded consumes it on the next resume.
     */
    private boolean needsRefresh = false;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean extraFlag = false;

    /**
     * True only when the intent carried a famType of 0 or more; combined with a foreign userId it
     * turns an empty group list into the empty view.
     */
    private boolean hasTypeExtra = false;
    private String userId = "";
    private String userName = "";
    /**
     * The default -1 shows all joined groups; 0 or 1 keeps only groups of that type and also picks
     * the title format in onCreate.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int famType = -1;

    /**
     * Built with no Looper argument, so it is tied to the looper of the thread that creates the
     * activity. Every load callback goes through it, which keeps the flag checks and list updates
     * on that one thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after destruction are ignored so no views are touched.
            if (MyFamAct.this.destroyed) {
                return;
            }
            switch (msg.what) {
                /* group quota */
                case 101: {
                    // A successful reply has arg1 equal to 1. On failure the flag is still set, so
                    // the page can finish loading without a quota, and quota stays null.
                    if (!quotaLoaded) {
                        quotaLoaded = true;
                        if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof UserGroupQuota) {
                            quota = (UserGroupQuota) msg.obj;
                        }
                    } else {
                        return;
                    }
                    break;
                }
                case 102: {
                    // Same pattern as the quota: a failed reply still marks joined groups as
                    // loaded and leaves joinedGroups null, which later yields no group rows.
                    if (!joinedGroupsLoaded) {
                        joinedGroupsLoaded = true;
                        if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof List) {
                            joinedGroups = (List<GroupDetailBo>) msg.obj;
                        }
                    } else {
                        return;
                    }
                    break;
                }
                case 103: {
                    if (!otherGroupsLoaded) {
                        otherGroupsLoaded = true;
                        if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof List) {
                            otherGroups = (List<GroupDetailBo>) msg.obj;
                        }
                    } else {
                        return;
                    }
                    break;
                }
                case 104: {
                    // This reply carries no success code and is never deduplicated. Each one with
                    // a List overwrites users, but filtering already done is not repeated because
                    // groupsFiltered stays true.
                    usersLoaded = true;
                    if (msg.obj != null && msg.obj instanceof List) {
                        users = (List<UserInfo>) msg.obj;
                    }
                    break;
                }
                default: {
                    // Unknown message codes return before any rebuild check.
                    return;
                }
            }

            // If all data needed is available, build the UI.
            if (!groupsFiltered && usersLoaded && joinedGroupsLoaded) {
                // Filtering needs both users, for join times, and joined groups. The label lets a
                // null entry abandon the whole block while groupsFiltered is still set below, so
                // the page still finishes loading.
                filterGroups:
                if (joinedGroups != null && !joinedGroups.isEmpty()) {
                    // Example: famType 1 with joined types [0, 1, 1, 2] puts one group in the
                    // type-0 list and two in the type-1 list. Only the two type-1 groups reach
                    // addGroups, and the type-2 group is dropped.
                    if (famType >= 0) {
                        if (groupsOfTypeZero == null) {
                            groupsOfTypeZero = new ArrayList<>();
                        }
                        groupsOfTypeZero.clear();
                        if (groupsOfTypeOne == null) {
                            groupsOfTypeOne = new ArrayList<>();
                        }
                        groupsOfTypeOne.clear();
                        for (GroupDetailBo joinedGroup : joinedGroups) {
                            if (joinedGroup != null) {
                                if (joinedGroup.type == 0) {
                                    groupsOfTypeZero.add(joinedGroup);
                                } else if (joinedGroup.type == 1) {
                                    groupsOfTypeOne.add(joinedGroup);
                                }
                            } else {
                                // A missing entry stops filtering; no groups are added.
                                break filterGroups;
                            }
                        }
                        // If the requested type has no groups, nothing is added and
                        // buildDisplayItems takes its empty path.
                        if (famType == 0 && groupsOfTypeZero != null && groupsOfTypeZero.size() > 0) {
                            addGroups(groupsOfTypeZero);
                        } else if (famType == 1 && groupsOfTypeOne != null && groupsOfTypeOne.size() > 0) {
                            addGroups(groupsOfTypeOne);
                        }
                    } else {
                        addGroups(joinedGroups);
                    }
                }
                groupsFiltered = true;
            }
            // The list is built only once all three flags are set. For another user's page,
            // loadPageData sets the quota, recommended and users flags up front, so the
            // joined groups alone complete the load.
            if (quotaLoaded && groupsFiltered && otherGroupsLoaded) {
                // Because the flags stay set, any later message with code 104 also reaches this
                // block and repeats the build, the adapter creation and the member requests.
                buildDisplayItems();
                // A new adapter is created on each build, so the callback and canExpand must be
                // assigned again here.
                adapter = new MyFamAdapter(MyFamAct.this, displayItems);
                adapter.callback = adapterCallback;
                recyclerView.setAdapter(adapter);
                if (quota != null) {
                    adapter.canExpand = quota.editCount > 0;
                }

                progressView.setVisibility(View.GONE);
                // Member requests start only now, because they read the finished groupItems and
                // their replies call notifyDataSetChanged on this adapter.
                loadGroupMembers();
            }
        }
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_fam);
        // Keeps the resume that directly follows creation from triggering the refresh in
        // reloadIfNeeded.
        firstResume = true;
        // Must run before the title is set and before loadPageData, because both read userId,
        // userName and famType.
        readPageFromIntent();

        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setVisibility(View.VISIBLE);

        TextView diyView = (TextView) findViewById(R.id.title_right);
        diyView.setVisibility(View.GONE);
        // With no name, the default title is used. A name longer than 10 characters is cut to its
        // first 10 plus three dots; for example, a 14-character name shows 10 characters. With a
        // name but famType -1, neither branch sets the text.
        if(null == userName || TextUtils.isEmpty(userName)){
            textView.setText(getString(R.string.action_my_fam));
        } else {
            if(userName.length() > 10){
                userName = userName.substring(0, 10) + "...";
            }
            if(famType == 0){
                textView.setText(getString(com.cmcm.chat.R.string.temp_groupname,userName));
            } else if (famType == 1){
                textView.setText(userName+getString(R.string._Kingdom));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.my_fam_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new MyFamItemDecoration());
        progressView = findViewById(R.id.progress_wait);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        // The spinner stays until the handler builds the adapter.
        progressView.setVisibility(View.VISIBLE);

		loadPageData(); // Load data needed.
	}

	/**
     * Read page from {@link Intent} extras.
     */
    @Override
	public final boolean readPageFromIntent() {
        // Missing extras leave userId and userName null and famType at -1, which the rest of the
        // code treats as the signed-in user's unfiltered list.
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("msg_user_id");
            userName = intent.getStringExtra("msg_user_name");
            famType = intent.getIntExtra("msg_fam_type", -1);
            if (famType >= 0) {
                hasTypeExtra = true;
            }
        }

		return super.readPageFromIntent();
	}

    /***
     * load data for this page
     */
    private void loadPageData() {
        // A null or empty id, or the signed-in account id, means the user's own page. Quota,
        // joined groups, recommendations and the conversation list are all requested, and their
        // replies may arrive in any order.
        if (userId == null || TextUtils.isEmpty(userId) || userId.equals(AccountManager.getInstance().getAccountId())) {
            loadQuota();
            loadJoinedGroups();
            loadOtherGroups();
            loadUsers();
        } else {
            // Another user's page only needs their joined groups.
            quotaLoaded = true;
            otherGroupsLoaded = true;
            usersLoaded = true;
            loadJoinedGroups();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume after the first checks whether a tapped row asked for a reload.
        reloadIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only while the recharge dialog exists; its dismiss listener clears
        // the field.
        if (rechargeDialog != null) {
            rechargeDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /***
     * Reloads the page when returning from a page opened from the list.
     */
    final void reloadIfNeeded() {
        // Example: onCreate sets firstResume, so the first onResume only clears it. After a row
        // tap sets needsRefresh, the next resume clears all loaded state and restarts every load.
        // The buy-quota error 231 also calls this directly, after onExtraEntryClick has already
        // set needsRefresh.
        if (!firstResume && needsRefresh) {
            needsRefresh = false;
            resetState();
            loadPageData(); // Load data needed.
        }
        firstResume = false;
    }

    /***
     * Loads the user's group quota.
     */
    private void loadQuota() {
        // Sending through messageHandler instead of acting inside the callback puts the processing
        // on the handler's thread, whichever thread calls back.
        GroupPresenter.getInstance().getQuotaUserGroup(new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object retObj) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 101;
                msg.arg1 = result;
                msg.obj = retObj;
                messageHandler.sendMessage(msg);
            }
        });
    }

    private void loadJoinedGroups() {
        // Falls back to the signed-in account when no userId was passed.
        String userUid;
        if (userId != null && !TextUtils.isEmpty(userId)) {
            userUid = userId;
        } else {
            userUid = AccountManager.getInstance().getAccountId();
        }
        GroupPresenter.getInstance().getUserJoinedGroups(userUid, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object retObj) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 102;
                msg.arg1 = result;
                msg.obj = retObj;
                messageHandler.sendMessage(msg);
            }
        });
    }

    private void loadOtherGroups() {
        String userUid;
        if (userId != null && !TextUtils.isEmpty(userId)) {
            userUid = userId;
        } else {
            userUid = AccountManager.getInstance().getAccountId();
        }
        // Recommendations use the same uid as joined groups; on another user's page this method is
        // not called.
        GroupPresenter.getInstance().getRecommendedGroups(userUid, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object retObj) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 103;
                msg.arg1 = result;
                msg.obj = retObj;
                messageHandler.sendMessage(msg);
            }
        });
    }

    private void loadUsers() {
        // Only onUserListUpdated is overridden; its list becomes message 104 with no success code.
        DataController.getInstance().requestConversationList(new DataControllCb() {
            @Override
            public final void onUserListUpdated(ArrayList<UserInfo> dataList) {
                super.onUserListUpdated(dataList);
                Message msg = messageHandler.obtainMessage();
                msg.what = 104;
                msg.obj = dataList;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Appends to groupItems rather than replacing it, and resetState clears it between loads. Null
     * groups and groups without user info are skipped. Each row's joinTime comes from the
     * conversation entry whose uid matches the group's uid; with no match, it keeps the value
     * MyFamInfo starts with.
     */
    private void addGroups(List<GroupDetailBo> detailBoList) {
        if (detailBoList != null && !detailBoList.isEmpty()) {
            for (GroupDetailBo bo : detailBoList) {
                if (bo != null && bo.getUserInfo() != null) {
                    MyFamInfo info = new MyFamInfo();
                    info.groupDetail = bo;
                    // Rank 3 marks a joined-group row among the rank values buildDisplayItems also
                    // assigns.
                    info.rank = 3;
                    if (users != null && !users.isEmpty()) {
                        for (UserInfo user : users) {
                            if (user != null) {
                                if (TextUtils.equals(user.uid, bo.getUserInfo().uid)) {
                                    info.joinTime = user.time;
                                    break;
                                }
                            }
                        }
                    }
                    groupItems.add(info);
                }
            }

            // Sorts newest join first. Example: join times 5, 9 and 0 become 9, 5, 0. Equal times
            // return 0, and Collections.sort is stable, so ties keep the order they were added in.
            Collections.sort(groupItems, new Comparator() {
                @Override
                public final int compare(Object obj, Object anotherObj) {
                    MyFamInfo group0 = (MyFamInfo) obj;
                    MyFamInfo group1 = (MyFamInfo) anotherObj;
                    if (group0 != null && group1 != null) {
                        if (group0.joinTime > group1.joinTime) {
                            return -1;
                        }
                        if (group0.joinTime < group1.joinTime) {
                            return 1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Build UI.
     */
    private void buildDisplayItems() {
        // Top extra message
        displayItems.clear();
        // Item order built here: an optional rank-2 quota entry at the top, then the rank-3 joined
        // groups or a rank-1 placeholder title, then a rank-4 title followed by rank-5 recommended
        // groups.
        boolean hasExtraEntry = false;
        // The adapter is null on the first build; on later builds it is told the list was emptied
        // before refilling.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (quota != null) {
            if (adapter != null) {
                adapter.canExpand = quota.editCount > 0;
                adapter.notifyDataSetChanged();
            }
            // These three quota conditions match the branches in onExtraEntryClick, which performs
            // the action for this entry. Example: status 0 with canBuy 1 adds the entry, while
            // status 2 with an empty url does not.
            if (quota.status == 1 ||
                    (quota.status == 2 && !TextUtils.isEmpty(quota.url)) ||
                    (quota.status == 0 && quota.canBuy == 1)) {
                MyFamInfo info = new MyFamInfo();
                info.rank = 2;
                info.payload = quota;
                displayItems.add(0, info);
                hasExtraEntry = true;
            }
        }
        if (hasExtraEntry) {
            // Logs that the quota entry was shown; the click path logs the same event with 2.
            reportFam004((byte) 1);
        }

        // Groups user has.
        if (groupItems != null && !groupItems.isEmpty()) {
            displayItems.addAll(groupItems);
            reportFam005((byte) 1);
        } else {
            // The empty view is used only with a type extra on a page that is not the signed-in
            // user's. TextUtils.equals treats a null userId as different from a non-null account
            // id, so that case also gets the empty view.
            if (hasTypeExtra && !TextUtils.equals(userId, AccountManager.getInstance().getAccountId())) {
                // 查看他人所属群列表且他人没有群时，展示空状态提示页面
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // 用户没有所属群时在列表中展示title
                emptyView.setVisibility(View.GONE);
                // The rank-1 title carries the quota, which may be null, and is added only when no
                // quota entry is already at the top.
                if (!hasExtraEntry) {
                    MyFamInfo info = new MyFamInfo();
                    info.rank = 1;
                    info.payload = quota;
                    displayItems.add(info);
                }
            }
        }

        // Add last title.
        if (otherGroups != null && !otherGroups.isEmpty()) {
            MyFamInfo lastTitle = new MyFamInfo();
            lastTitle.rank = 4;
            displayItems.add(lastTitle);

            // Recommended groups keep their received order and are neither sorted nor filtered by
            // type; null groups and groups without user info are skipped.
            for (GroupDetailBo bo : otherGroups) {
                if (bo != null && bo.getUserInfo() != null) {
                    MyFamInfo info = new MyFamInfo();
                    info.groupDetail = bo;
                    info.rank = 5;
                    displayItems.add(info);
                }
            }
            reportFam006((byte) 1);
        }
    }

    /***
     * load every group's members
     */
    private void loadGroupMembers() {
        // Issues one member request per joined group; replies are merged only after as many
        // replies as groups have arrived.
        if (groupItems == null) {
            return;
        }

        for (int i = 0; i < groupItems.size(); i++) {
            final int index = i;
            MyFamInfo info = groupItems.get(i);
            // Relies on every entry having groupDetail with user info, which addGroups ensures by
            // skipping entries without them.
            String groupId = info.groupDetail.getUserInfo().uid;
            DataController.getInstance().requestGroupMembers(groupId, new DataControllCb() {
                @Override
                public final void onGroupUsersLoaded(final String groupId, final ArrayList<UserInfo> members) {
                    super.onGroupUsersLoaded(groupId, members);
                    if (destroyed) {
                        return;
                    }

                    // The merge is posted through mainHandler, and destroyed is checked again
                    // because the posted task runs later than the reply.
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (destroyed) {
                                return;
                            }

                            GroupMemberResult result = new GroupMemberResult();
                            result.index = index;
                            result.groupId = groupId;
                            result.members = members;
                            result.loaded = true;
                            memberResults.add(result);

                            boolean needsRefresh = false;
                            // Example: with three groups, the first two replies are only stored,
                            // and the third triggers the merge. The merge matches each group to
                            // its reply by group uid, because replies can arrive in any order.
                            // Groups whose reply has no members keep their current members, and
                            // the adapter refreshes only if at least one group got members.
                            if (groupItems != null && memberResults.size() == groupItems.size()) {
                                for (int i = 0; i < groupItems.size(); i++) {
                                    MyFamInfo info = groupItems.get(i);
                                    for (int j = 0; j < memberResults.size(); j++) {
                                        GroupMemberResult memberResult = memberResults.get(j);
                                        if (!TextUtils.equals(info.groupDetail.getUserInfo().uid, memberResult.groupId)) {
                                            continue;
                                        }

                                        if (memberResult.members != null && !memberResult.members.isEmpty()) {
                                            info.members = memberResult.members;
                                            needsRefresh = true;
                                        }
                                        break;
                                    }
                                }
                            }

                            if (needsRefresh) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    /***
     * Resets the load flags and clears the loaded data.
     */
    private void resetState() {
        // The flags must be cleared before loadPageData so the handler accepts the new 101 to 103
        // replies and builds again.
        quotaLoaded = false;
        otherGroupsLoaded = false;
        joinedGroupsLoaded = false;
        usersLoaded = false;
        groupsFiltered = false;

        // The lists are emptied in place rather than replaced, and quota is nulled so a failed
        // reload shows no stale quota entry.
        quota = null;
        if (users != null) {
            users.clear();
        }
        if (joinedGroups != null) {
            joinedGroups.clear();
        }
        if (otherGroups != null) {
            otherGroups.clear();
        }
        if (groupItems != null) {
            groupItems.clear();
        }
        if (memberResults != null) {
            memberResults.clear();
        }
    }

    /**
     * Each handler sets needsRefresh before leaving the page, except onExpandClick, which updates
     * rows in place.
     */
    MyFamAdapter.MyFraAdapterCallBack adapterCallback = new MyFamAdapter.MyFraAdapterCallBack() {

        @Override
        public final void onExtraEntryClick() {
            needsRefresh = true;
            if (quota != null) {
                // The branches follow the conditions that made buildDisplayItems add the rank-2
                // entry; if quota is null or matches none of them, only the event is logged.
                if (quota.status == 1) {
                    GroupDetailBo detailBo = new GroupDetailBo();
                    detailBo.memberLimit = quota.memberLimit;
                    GroupInviteActivity.start(MyFamAct.this, detailBo);
                } else if (quota.status == 2 && !TextUtils.isEmpty(quota.url)) {
                    ActivityAct.launch(MyFamAct.this, quota.url, true);
                } else if (quota.status == 0 && quota.canBuy == 1) {
                    // Prevents stacking a second confirmation while one is showing.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        return;
                    }
                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(MyFamAct.this);
                    builder.setMessage(getString(R.string.buy_grp_quota));
                    builder.setPositiveButton(getString(R.string.group_quit_confirm).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing also fires the dismiss listener set below, which clears
                            // the field as well.
                            alertDialog.dismiss();
                            alertDialog = null;

                            showLoading2();
                            GroupPresenter.getInstance().getBuyQuota(new AsyncActionCallback() {
                                @Override
                                public void onResult(final int result, final Object retObj) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            hideLoading2();
                                            // Result 1 means success: the invite page opens with
                                            // the quota's member limit, and 2000 is subtracted
                                            // from the locally cached gold count.
                                            if (1 == result) {
                                                GroupDetailBo ginfo = new GroupDetailBo();
                                                ginfo.memberLimit = quota.memberLimit;
                                                GroupInviteActivity.start(MyFamAct.this, ginfo);

                                                int spendCoins = AccountManager.getInstance().getCurrentInfo().goldCount
                                                        - 2000;
                                                AccountManager.getInstance().setStatus(spendCoins);
                                                return;
                                            }
                                            // callback errors
                                            if (2 == result) {
                                                // Result 2 carries an error object; without one, a
                                                // generic server error toast is shown. Any other
                                                // result code only hides the loading view.
                                                if (retObj != null && retObj instanceof GrpBuyQuotaBO) {
                                                    int code = ((GrpBuyQuotaBO) retObj).errorCode;

                                                    // Error 231 reloads the page instead of showing a
                                                    // message, so reloadIfNeeded fetches the quota
                                                    // again.
                                                    if (code == 231) {
                                                        reloadIfNeeded();
                                                        return;
                                                    }

                                                    switch (code) {
                                                        case 452:
                                                            showToast(getString(R.string.err_reach_grp_limit, quota.groupLimit));
                                                            break;
                                                        case 453:
                                                            showToast(getString(R.string.chat_gift_send_no_money));
                                                            // A fragment cannot be shown after the activity
                                                            // state is saved, so in that case the recharge
                                                            // dialog is skipped and only the toast remains.
                                                            if (stateSaved) {
                                                                return;
                                                            }
                                                            // The dialog is kept in a field so onActivityResult
                                                            // can forward results to it while it is open.
                                                            rechargeDialog = RechargeDialogFragment.newInstance(304,
                                                                    "\u7fa4\u7ec4\u6269\u5145");
                                                            rechargeDialog.dismissListener = new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public final void onDismiss(DialogInterface dialogInterface) {
                                                                    rechargeDialog = null;
                                                                }
                                                            };
                                                            rechargeDialog.show(getSupportFragmentManager(), "MyFamAct");
                                                            break;
                                                        case 454:
                                                            showToast(getString(R.string.err_refund_coin));
                                                            break;
                                                        case 455:
                                                            showToast(getString(R.string.err_lack_level, quota.requiredLevel));
                                                            break;
                                                        default:
                                                            showToast(getString(R.string.server_exception));
                                                            break;
                                                    }
                                                    return;
                                                }
                                                showToast(getString(R.string.server_exception));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    });
                    alertDialog = builder.create();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            alertDialog = null;
                        }
                    });
                    alertDialog.show();
                }
            }
            // Logged on every tap, whichever branch ran.
            reportFam004((byte) 2);
        }

        @Override
        public final void onApplyClick(GroupDetailBo groupDetailBo) {
            needsRefresh = true;
            GroupApplyActivity.start(MyFamAct.this, groupDetailBo.getUserInfo().uid);
        }

        @Override
        public final void onChatClick(GroupDetailBo groupDetailBo) { // 进入聊天
            needsRefresh = true;
            // On another user's page, a group where myRole is negative opens the group info page
            // instead of the chat.
            if (groupDetailBo.myRole < 0 && userId != null && !TextUtils.isEmpty(userId)
                    && !userId.equals(AccountManager.getInstance().getAccountId())) {
                GroupInfoActivity.start(MyFamAct.this, groupDetailBo.getUserInfo().uid, 1);
                return;
            }

            UserInfo userInfo = groupDetailBo.getUserInfo();
            userInfo.type = 4;
            userInfo.role = groupDetailBo.role;
            userInfo.memberCount = groupDetailBo.memberCount;
            userInfo.groupOwnerUid = groupDetailBo.ownerUid;

            LetterChatAct.start(MyFamAct.this, 201, userInfo,
                    3);
            reportFam005((byte) 2);
        }

        @Override
        public final void onInfoClick(GroupDetailBo groupDetailBo) { // 进入群详情
            needsRefresh = true;
            GroupInfoActivity.start(MyFamAct.this, groupDetailBo.getUserInfo().uid,
                    5);
            reportFam006((byte) 2);
        }

        @Override
        public final void onExpandClick(final MyFamInfo bo) { // 扩充人数
            // A member limit of exactly 500 is treated as the maximum: the row is disabled and no
            // request is sent.
            if (bo.groupDetail.memberLimit == 500) {
                bo.enabled = false;
                adapter.notifyDataSetChanged();
                showToast(getString(R.string.fam_max_reach));
                return;
            }

            // Checked before the loading view is shown, so an offline tap leaves no spinner
            // behind.
            if (!NetworkUtil.isConnected()) {
                showToast(R.string.network_unstable);
                return;
            }

            showLoading2();
            GroupPresenter.getInstance().expandGroup(bo.groupDetail.getUserInfo().uid, new AsyncActionCallback() {
                @SuppressWarnings("AccessStaticViaInstance")
                @Override
                public final void onResult(final int result, final Object retObj) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            hideLoading2();
                            // On success, retObj is cast to a String for the result dialog and one
                            // edit is spent. Example: editCount 1 becomes 0, canExpand turns
                            // false, and the refresh redraws the rows with that value.
                            if (result == 1) { // 成功
                                DialogUtils.showFamilyExpansionDialog(MyFamAct.this, (String) retObj).show();

                                if (quota != null) {
                                    quota.editCount--;
                                    adapter.canExpand = quota.editCount > 0;
                                }
                                adapter.notifyDataSetChanged();

                                BaseTracer tracer = new BaseTracerImpl("kewl_anchor_fam")
                                        .putString("userid2", AccountManager.getInstance().getAccountId());
                                tracer.putInt("logs", 2);
                                tracer.putString("famid", bo.groupDetail.getUserInfo().uid).report();
                            } else if (result == 8) { // 没有群主
                                showToast(R.string.group_no_owner);
                            } else if (result == 5) { // 已达到
                                bo.enabled = false;
                                adapter.notifyDataSetChanged();
                                showToast(getString(R.string.fam_max_reach));
                            } else if (result == 4) { // 暂时没有使用机会
                                showToast(R.string.group_no_free_chance);
                            } else {
                                showToast(R.string.network_unstable);
                            }
                        }
                    });
                }
            });
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @SuppressWarnings("SameParameterValue")
    public static void reportFam004(byte fromWhich) {
        // Callers pass 1 when buildDisplayItems adds the section and 2 when the user taps it; the
        // byte is widened to a short for the tracer field.
        new BaseTracerImpl("kewl_fam004")
                .putShort("kid", (short) fromWhich).report();
    }

    @SuppressWarnings("SameParameterValue")
    public static void reportFam005(byte fromWhich) {
        new BaseTracerImpl("kewl_fam005")
                .putShort("kid", (short) fromWhich).report();
    }

    @SuppressWarnings("SameParameterValue")
    public static void reportFam006(byte fromWhich) {
        new BaseTracerImpl("kewl_fam006")
                .putShort("kid", (short) fromWhich).report();
    }

    /**
     * Holds one member-list reply until all replies for the current groupItems are in; the merge
     * matches on groupId.
     */
    static final class GroupMemberResult {
        public int index;
        public String groupId;
        public List<UserInfo> members;
        public boolean loaded;
    }
}
