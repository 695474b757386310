/*
 * Shows the kingdom and family groups a user has joined in two pager tabs, and lets the account
 * owner create a group or buy group capacity. Three async requests (quota, joined groups and the
 * conversation list) each post a message to messageHandler, which sets a loaded flag and calls
 * showGroupsIfReady. Groups are split by type once groups and conversations have both arrived, and
 * the list pages get their data only after the quota has arrived too; member lists are then
 * fetched per group and merged in by group id. EventBus events, and a resume after a click,
 * restart parts of this flow, and resetState clears the flags when the view or the fragment goes
 * away.
 */
package com.cmcm.user.fra;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.GroupUserInfos;
import com.cmcm.letter.view.BO.GrpBuyQuotaBO;
import com.cmcm.letter.view.BO.MyFamInfo;
import com.cmcm.letter.view.BO.UserGroupQuota;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.activity.GroupInviteActivity;
import com.cmcm.letter.view.adapter.NewGroupAdapter;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.util.UserUtils;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.money.view.RechargeDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupFra extends BaseFra {
    public ViewPager viewPager;
    public GroupListFra kingdomList;
    public GroupListFra familyList;
    private GroupFra.GroupPagerAdapter pagerAdapter;
    /**
     * Null until a successful quota reply. It decides whether createFamView is shown, what a click
     * on it does, and whether the list pages are editable.
     */
    UserGroupQuota groupQuota;
    /**
     * Null or empty, or equal to the current account id, means the user's own page; any other
     * value means another user's page, which changes both loading and click behaviour.
     */
    String userId = "";
    View createFamView;

    /**
     * Holds the purchase confirmation dialog while it is open, so a second click on the create
     * view is ignored; every way of closing it sets the field back to null.
     */
    MyAlertDialog quitDialog;
    private SmartTabLayout tabLayout;
    private String extraText = "";
    private int famType = -1;
    private int pageFrom = 0;
    private ProgressBar progressBar;
    /**
     * These loaded flags gate showGroupsIfReady. groupsSplit marks that allGroups has already been
     * split into kingdomGroups and familyGroups for the current group load.
     */
    private boolean quotaLoaded = false;
    private boolean groupsLoaded = false;
    private boolean userInfosLoaded = false;
    private boolean groupsSplit = false;
    private boolean skipResume = false;
    private List<UserInfo> userInfos;
    private List<GroupDetailBo> allGroups = new ArrayList<>();
    private List<GroupDetailBo> kingdomGroups;
    private List<GroupDetailBo> familyGroups;
    /**
     * Both lists are replaced each time the lists are rebuilt. Member requests write into
     * whichever list objects were current when the request was made.
     */
    private ArrayList<MyFamInfo> familyInfos = new ArrayList<>();
    private ArrayList<MyFamInfo> kingdomInfos = new ArrayList<>();
    private List<MyFamInfo> extraInfos = new ArrayList<>();
    /**
     * Set by any group click or create click; the next onResumeRefresh consumes it to reload the
     * conversation list.
     */
    boolean pendingRefresh = false;
    int source;
    RechargeDialogFragment rechargeDialog;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment.
     * Every load result is therefore handled on that thread, and the flags are only changed there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (isInvalid()) {
                return;
            }
            int what = message.what;
            switch (what) {
                case 101:
                    // Only one quota reply is taken per load; RefreshAllGroupEvent or resetState
                    // clears quotaLoaded so a fresh reply is accepted. arg1 of 1 means success; on
                    // any other code groupQuota keeps its old value (null after a reset), and the
                    // create view is hidden.
                    if (quotaLoaded) {
                        return;
                    }
                    quotaLoaded = true;
                    if (message.arg1 == 1 && message.obj != null && message.obj instanceof UserGroupQuota) {
                        groupQuota = (UserGroupQuota) message.obj;
                    }
                    // canCreateGroup also updates editability, refreshes the adapters and sends a
                    // report, so it runs even when no quota arrived.
                    boolean canCreate = canCreateGroup();
                    if (createFamView != null) {
                        createFamView.setVisibility(canCreate ? View.VISIBLE : View.GONE);
                    }
                    showGroupsIfReady();
                    break;
                case 102:
                    // On a failed reply allGroups keeps its previous contents, but the load is
                    // still marked done so the screen does not wait forever.
                    if (!groupsLoaded) {
                        groupsLoaded = true;
                        if (message.arg1 == 1 && message.obj != null && message.obj instanceof List) {
                            allGroups = (List<GroupDetailBo>) message.obj;
                        }
                        showGroupsIfReady();
                    }
                    showGroupsIfReady();
                    break;
                case 104:
                    // Conversation replies are not deduplicated. Each one, including those started
                    // by onResumeRefresh, replaces userInfos and can rebuild the lists.
                    userInfosLoaded = true;
                    if (message.obj != null && message.obj instanceof List) {
                        userInfos = (List<UserInfo>) message.obj;
                    }
                    showGroupsIfReady();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Click handling for the kingdom page; familyCallback below behaves the same way.
     */
    NewGroupAdapter.MyFraAdapterCallBack kingdomCallback = new NewGroupAdapter.MyFraAdapterCallBack() {
        @Override
        public void onGroupClick(GroupDetailBo groupDetailBo) {
            if (isActivityAlive()) {
                // Returning to this screen will reload the conversation list, which re-sorts the
                // lists by the latest join times.
                pendingRefresh = true;
                // A group the viewer is not a member of (myRole below zero), seen on another
                // user's page, opens the group info screen with mode 1 instead of the chat. On the
                // viewer's own page the chat opens whatever the role.
                if (groupDetailBo.myRole < 0) {
                    if (!(userId == null || TextUtils.isEmpty(userId) || userId.equals(AccountManager.getInstance().getAccountId()))) {
                        GroupInfoActivity.start(hostActivity, groupDetailBo.getUserInfo().uid, 1);
                        return;
                    }
                }
                // The group's UserInfo is changed in place into a group chat target (chatType 4)
                // carrying role, member count and owner, then the chat is launched with request
                // code 201.
                UserInfo userInfo = groupDetailBo.getUserInfo();
                userInfo.chatType = 4;
                userInfo.role = groupDetailBo.role;
                userInfo.memberCount = groupDetailBo.memberCount;
                userInfo.groupOwnerUid = groupDetailBo.ownerUid;
                LetterChatAct.launch(getActivity(), 201, userInfo, 3);
                reportOtherFam((byte) 2);
            }
        }

        @Override
        public void onGroupJoin(GroupDetailBo groupDetailBo) {
            if (isActivityAlive()) {
                pendingRefresh = true;
                // Joining goes through the group info screen, opened with mode 5.
                GroupInfoActivity.start(hostActivity, groupDetailBo.getUserInfo().uid, 5);
                new BaseTracerImpl("kewl_fam006").put("kid", (short) 2).report();
            }
        }
    };
    /**
     * Same behaviour as kingdomCallback, wired to the family page.
     */
    NewGroupAdapter.MyFraAdapterCallBack familyCallback = new NewGroupAdapter.MyFraAdapterCallBack() {
        @Override
        public void onGroupClick(GroupDetailBo groupDetailBo) {
            if (isActivityAlive()) {
                pendingRefresh = true;
                if (groupDetailBo.myRole < 0) {
                    if (!(userId == null || TextUtils.isEmpty(userId) || userId.equals(AccountManager.getInstance().getAccountId()))) {
                        GroupInfoActivity.start(hostActivity, groupDetailBo.getUserInfo().uid, 1);
                        return;
                    }
                }
                UserInfo userInfo = groupDetailBo.getUserInfo();
                userInfo.chatType = 4;
                userInfo.role = groupDetailBo.role;
                userInfo.memberCount = groupDetailBo.memberCount;
                userInfo.groupOwnerUid = groupDetailBo.ownerUid;
                LetterChatAct.launch(getActivity(), 201, userInfo, 3);
                reportOtherFam((byte) 2);
            }
        }

        @Override
        public void onGroupJoin(GroupDetailBo groupDetailBo) {
            if (isActivityAlive()) {
                pendingRefresh = true;
                GroupInfoActivity.start(hostActivity, groupDetailBo.getUserInfo().uid, 5);
                new BaseTracerImpl("kewl_fam006").put("kid", (short) 2).report();
            }
        }
    };

    /**
     * The arguments are read back in onViewCreated. famType picks the starting tab, pageFrom
     * controls the quota placeholder entry, and source is passed to the tab-show reports.
     */
    public static GroupFra newInstance(String userId, int pageFrom, int famType, int source) {
        GroupFra fragment = new GroupFra();
        Bundle args = new Bundle();
        args.putString("msg_user_id", userId);
        args.putInt("page_from", pageFrom);
        args.putInt("msg_fam_type", famType);
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so inflation, view lookups and the click
        // listener are set up only the first time; later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_group_layout, container, false);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.group_tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            createFamView = rootView.findViewById(R.id.create_fam);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_wait);
            createFamView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branches match the three conditions in canCreateGroup. Status 1 opens
                    // the invite screen with the quota's memberLimit, status 2 with a url opens
                    // that page, and status 0 with canBuy 1 asks to buy. With a null quota nothing
                    // opens, but the click is still reported.
                    if (isActivityAlive()) {
                        pendingRefresh = true;
                        UserGroupQuota userGroupQuota = groupQuota;
                        if (userGroupQuota != null) {
                            if (userGroupQuota.status == 1) {
                                GroupDetailBo groupDetailBo = new GroupDetailBo();
                                groupDetailBo.memberLimit = groupQuota.memberLimit;
                                GroupInviteActivity.start(hostActivity, groupDetailBo);
                            } else if (userGroupQuota.status == 2 && !TextUtils.isEmpty(userGroupQuota.url)) {
                                ActivityAct.launch(hostActivity, userGroupQuota.url, true);
                            } else if (userGroupQuota.status == 0 && userGroupQuota.canBuy == 1) {
                                MyAlertDialog myAlertDialog = quitDialog;
                                // Stops a second dialog from stacking on top of one that is still
                                // open.
                                if (myAlertDialog != null && myAlertDialog.isShowing()) {
                                    return;
                                }
                                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(hostActivity);
                                builder.setMessage(getString(R.string.buy_grp_quota));
                                builder.setPositiveButton(getString(R.string.group_quit_confirm).toUpperCase(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // The dialog is closed and the field nulled before the
                                        // purchase request. The loading indicator stays until the
                                        // reply is handled.
                                        quitDialog.dismiss();
                                        quitDialog = null;
                                        showLoading();
                                        GroupPresenter.getInstance().getBuyQuota(new AsyncActionCallback() {
                                            @Override
                                            public void onResult(final int code, final Object obj) {
                                                // The reply may arrive off the main thread, so it is
                                                // posted to mainHandler and dropped if the activity
                                                // is gone by the time it runs.
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isActivityAlive()) {
                                                            return;
                                                        }
                                                        hideLoading();
                                                        // Code 1 is success: the invite screen opens with
                                                        // the quota's memberLimit, and the account's gold
                                                        // count minus 2000 is passed to setStatus.
                                                        if (code == 1) {
                                                            GroupDetailBo item = new GroupDetailBo();
                                                            item.memberLimit = groupQuota.memberLimit;
                                                            GroupInviteActivity.start(hostActivity, item);
                                                            long diamond = AccountManager.getInstance().getCurrentInfo().goldCount - 2000;
                                                            AccountManager.getInstance().setStatus((int) diamond);
                                                        } else if (code == 2) {
                                                            if (obj != null && (obj instanceof GrpBuyQuotaBO)) {
                                                                GrpBuyQuotaBO bo = (GrpBuyQuotaBO) obj;
                                                                switch (bo.errorCode) {
                                                                    case 452:
                                                                        ToastUtils.show(BloodEyeApplication.getContext(), getString(R.string.err_reach_grp_limit, groupQuota.groupLimit), Toast.LENGTH_SHORT);
                                                                        break;
                                                                    case 453:
                                                                        ToastUtils.show(BloodEyeApplication.getContext(), getString(R.string.chat_gift_send_no_money), Toast.LENGTH_SHORT);
                                                                        if (isActivityAlive() && !isDetached()) {
                                                                            // Shown through the child fragment manager only
                                                                            // while the activity is alive and this fragment is
                                                                            // attached; the field is cleared when the dialog
                                                                            // closes.
                                                                            rechargeDialog = RechargeDialogFragment.newInstance(304, "群组扩充");
                                                                            rechargeDialog.dismissListener = new DialogInterface.OnDismissListener() {
                                                                                @Override
                                                                                public void onDismiss(DialogInterface dialog) {
                                                                                    rechargeDialog = null;
                                                                                }
                                                                            };
                                                                            rechargeDialog.show(getChildFragmentManager(), "MyFamAct");
                                                                        }
                                                                        break;
                                                                    case 454:
                                                                        ToastUtils.show(BloodEyeApplication.getContext(), getString(R.string.err_refund_coin), Toast.LENGTH_SHORT);
                                                                        break;
                                                                    case 455:
                                                                        ToastUtils.show(BloodEyeApplication.getContext(), getString(R.string.err_lack_level, groupQuota.requiredLevel), Toast.LENGTH_SHORT);
                                                                        break;
                                                                    default:
                                                                        ToastUtils.show(BloodEyeApplication.getContext(), getString(R.string.server_exception), Toast.LENGTH_SHORT);
                                                                        break;
                                                                    case 231:
                                                                        onResumeRefresh();
                                                                        break;
                                                                }
                                                            } else {
                                                                ToastUtils.show(BloodEyeApplication.getContext(), getString(R.string.server_exception), Toast.LENGTH_SHORT);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        quitDialog.dismiss();
                                        quitDialog = null;
                                    }
                                });
                                // The dismiss listener is attached after create so that closing by
                                // back press or an outside tap also clears quitDialog.
                                quitDialog = builder.create();
                                quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        quitDialog = null;
                                    }
                                });
                                quitDialog.show();
                            }
                        }
                        // Reported with kid 2 on every click while the activity is alive,
                        // whichever branch ran.
                        reportCreateFam((byte) 2);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a bundle the defaults stay: empty userId, famType -1, pageFrom 0. A bundle
        // without the user key gives a null userId, which every check below handles.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("msg_user_id");
            famType = bundle.getInt("msg_fam_type");
            pageFrom = bundle.getInt("page_from");
            source = bundle.getInt("source");
        }
        // Registered here and unregistered in onDestroyView, so each view instance is registered
        // exactly once.
        EventBus.getDefault().register(this);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.other_page_profile_kingdom));
        titles.add(getString(R.string.group));
        List<Fragment> fragments = new ArrayList<>();
        // Each list page is created with the current, still empty, info list; real data arrives
        // later through updateList.
        kingdomList = GroupListFra.newInstance(UserUtils.PageKind.KINGDOM.ordinal(), kingdomInfos);
        kingdomList.callback = kingdomCallback;
        familyList = GroupListFra.newInstance(UserUtils.PageKind.FAMILY.ordinal(), familyInfos);
        familyList.callback = familyCallback;
        fragments.add(kingdomList);
        fragments.add(familyList);
        pagerAdapter = new GroupPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Any other famType, including the default -1, leaves the pager on its first page.
        if (famType == UserUtils.PageKind.FAMILY.ordinal()) {
            viewPager.setCurrentItem(1);
        } else if (famType == UserUtils.PageKind.KINGDOM.ordinal()) {
            viewPager.setCurrentItem(0);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                // Tab 0 is reported as 4 and tab 1 as 5.
                int i = 4;
                if (position == 1) {
                    i = 5;
                }
                AccountReportUtil.reportRelationshipShow(source, i, userId);
            }
        });
        showProgress(true);
        // On the user's own page the quota, groups and conversations are all loaded. On another
        // user's page only groups are loaded, and the other two flags are preset so
        // showGroupsIfReady waits on groups alone.
        if (userId == null || TextUtils.isEmpty(userId) || userId.equals(AccountManager.getInstance().getAccountId())) {
            loadGroupQuota();
            loadGroups();
            loadUserInfos();
        } else {
            // Another user's page: quota and conversation info are not needed
            quotaLoaded = true;
            userInfosLoaded = true;
            loadGroups();
        }
        skipResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    /**
     * Only the conversation list is reloaded. quotaLoaded and groupsSplit stay true, so the 104
     * reply rebuilds both lists with fresh join times without fetching groups again. It is also
     * called from purchase error 231.
     */
    final void onResumeRefresh() {
        if (!skipResume && pendingRefresh) {
            pendingRefresh = false;
            loadUserInfos();
        }
        skipResume = false;
    }

    private void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void loadGroups() {
        // An empty or null userId means the current account's groups are fetched.
        String targetUserId = userId;
        if (targetUserId == null || TextUtils.isEmpty(targetUserId)) {
            targetUserId = AccountManager.getInstance().getAccountId();
        } else {
            targetUserId = userId;
        }
        GroupPresenter.getInstance().getUserJoinedGroups(targetUserId, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object groups) {
                // The handler reads arg1 as the result code, where 1 means success, and obj as the
                // group list.
                Message msg = messageHandler.obtainMessage();
                msg.what = 102;
                msg.arg1 = code;
                msg.obj = groups;
                messageHandler.sendMessage(msg);
            }
        });
    }

    private void loadGroupQuota() {
        GroupPresenter.getInstance().getQuotaUserGroup(new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object obj) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 101;
                msg.arg1 = code;
                msg.obj = obj;
                messageHandler.sendMessage(msg);
            }
        });
    }

    private void loadUserInfos() {
        // The reply carries no result code, so the handler only checks that obj is a List.
        DataController.getInstance().requestConversationList(new DataControllCb() {
            @Override
            public void onUserListUpdated(ArrayList<UserInfo> users) {
                super.onUserListUpdated(users);
                Message msg = messageHandler.obtainMessage();
                msg.what = 104;
                msg.obj = users;
                messageHandler.sendMessage(msg);
            }
        });
    }

    // Splits the groups once everything has arrived and fills both lists
    private void showGroupsIfReady() {
        // First step, done once per group load: type 0 goes to kingdomGroups, type 1 to
        // familyGroups, and other types are dropped. Both lists are reused and cleared first. The
        // scan stops at the first null entry.
        if (!groupsSplit && userInfosLoaded && groupsLoaded) {
            if (kingdomGroups == null) {
                kingdomGroups = new ArrayList<>();
            }
            kingdomGroups.clear();
            if (familyGroups == null) {
                familyGroups = new ArrayList<>();
            }
            familyGroups.clear();

            for (GroupDetailBo groupDetailBo : allGroups) {
                if (groupDetailBo == null) {
                    break;
                }
                if (groupDetailBo.type == 0) {
                    kingdomGroups.add(groupDetailBo);
                } else if (groupDetailBo.type == 1) {
                    familyGroups.add(groupDetailBo);
                }
            }
            groupsSplit = true;
        }

        // Second step: it runs on every call once the quota is in and the split is done. Each
        // later reply, such as a new conversation list, rebuilds both info lists, sends them to
        // the pages and requests all members again.
        if (quotaLoaded && groupsSplit) {
            showProgress(false);
            // Each split list is turned into join-time-sorted MyFamInfo entries, passed through
            // appendQuotaEntry, and then given to a list page.
            familyInfos = appendQuotaEntry(toFamInfos(kingdomGroups));
            kingdomInfos = appendQuotaEntry(toFamInfos(familyGroups));
            GroupListFra kingdomListFra = kingdomList;
            if (kingdomListFra != null) {
                kingdomListFra.updateList(kingdomInfos);
            }
            GroupListFra familyListFra = familyList;
            if (familyListFra != null) {
                familyListFra.updateList(familyInfos);
            }
            loadMemberInfos();
        }
    }

    /**
     * Sends one member request per entry, keyed by the uid of the entry's group; replies arrive
     * separately and in any order.
     */
    private void loadMemberInfos() {
        showProgress(false);
        if (kingdomInfos != null) {
            for (int i = 0; i < kingdomInfos.size(); i++) {
                loadMembersForGroup(i, kingdomInfos.get(i).groupDetail.getUserInfo().uid, kingdomInfos);
            }
        }
        if (familyInfos != null) {
            for (int i = 0; i < familyInfos.size(); i++) {
                loadMembersForGroup(i, familyInfos.get(i).groupDetail.getUserInfo().uid, familyInfos);
            }
        }
    }

    /**
     * The index is stored in count, but the reply is matched by group id, because the list may
     * have been rebuilt before the reply arrives. isInvalid is checked on the callback thread and
     * again after posting to the main thread.
     */
    private void loadMembersForGroup(final int index, final String groupId, final ArrayList<MyFamInfo> famInfos) {
        DataController.getInstance().requestGroupMembers(groupId, new DataControllCb() {
            @Override
            public void onGroupUsersLoaded(final String loadedGroupId, final ArrayList<UserInfo> users) {
                super.onGroupUsersLoaded(loadedGroupId, users);
                if (isInvalid()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isInvalid()) {
                            GroupUserInfos groupUserInfos = new GroupUserInfos();
                            groupUserInfos.count = index;
                            groupUserInfos.title = loadedGroupId;
                            groupUserInfos.users = users;
                            groupUserInfos.hasMore = true;
                            boolean needUpdate = false;
                            if (famInfos != null) {
                                for (int i = 0; i < famInfos.size(); i++) {
                                    MyFamInfo familyInfo = famInfos.get(i);
                                    if (TextUtils.equals(familyInfo.groupDetail.getUserInfo().uid, groupUserInfos.title)) {
                                        // A null or empty member list leaves the entry as it was
                                        // and triggers no refresh; only the first entry with a
                                        // matching id is updated.
                                        if (!(groupUserInfos.users == null || groupUserInfos.users.isEmpty())) {
                                            familyInfo.members = groupUserInfos.users;
                                            needUpdate = true;
                                        }
                                        break;
                                    }
                                }
                            }
                            if (needUpdate) {
                                refreshAdapters();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Each non-null group with a UserInfo becomes a rank 1 entry. Its joinTime comes from the
     * conversation whose uid equals the group's uid; groups with no such conversation keep the
     * default joinTime of MyFamInfo.
     */
    private ArrayList<MyFamInfo> toFamInfos(List<GroupDetailBo> list) {
        ArrayList<MyFamInfo> users = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (GroupDetailBo groupDetailBo : list) {
                if (groupDetailBo != null && groupDetailBo.getUserInfo() != null) {
                    MyFamInfo myFamInfo = new MyFamInfo();
                    myFamInfo.groupDetail = groupDetailBo;
                    myFamInfo.rank = 1;
                    List<UserInfo> currentUserInfos = userInfos;
                    if (!(currentUserInfos == null || currentUserInfos.isEmpty())) {
                        Iterator it = userInfos.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            UserInfo userInfo = (UserInfo) it.next();
                            if (userInfo != null && TextUtils.equals(userInfo.uid, groupDetailBo.getUserInfo().uid)) {
                                myFamInfo.joinTime = userInfo.time;
                                break;
                            }
                        }
                    }
                    users.add(myFamInfo);
                }
            }
            // Sorts newest first: joinTime 300 against 100 returns -1, so the 300 entry is listed
            // first. Equal times return 0, and Collections.sort is stable, so those entries keep
            // the server order.
            Collections.sort(users, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    MyFamInfo first = (MyFamInfo) lhs;
                    MyFamInfo second = (MyFamInfo) rhs;
                    if (first == null || second == null) {
                        return 0;
                    }
                    if (first.joinTime > second.joinTime) {
                        return -1;
                    }
                    return first.joinTime < second.joinTime ? 1 : 0;
                }
            });
        }
        return users;
    }

    /**
     * A non-empty list is copied and reported with kid 1. An empty list on the user's own page
     * (pageFrom equal to ME) when no group can be created gets a single rank 4 entry carrying
     * groupQuota; otherwise the result is empty.
     */
    private ArrayList<MyFamInfo> appendQuotaEntry(ArrayList<MyFamInfo> list) {
        ArrayList<MyFamInfo> users = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            boolean canCreate = canCreateGroup();
            if (pageFrom == UserUtils.PageType.ME.ordinal() && !canCreate) {
                MyFamInfo myFamInfo = new MyFamInfo();
                myFamInfo.rank = 4;
                myFamInfo.payload = groupQuota;
                users.add(myFamInfo);
            }
        } else {
            users.addAll(list);
            reportOtherFam((byte) 1);
        }
        return users;
    }

    /**
     * Besides answering, this sets the pages' editability from editCount greater than zero,
     * refreshes both adapters and reports kid 1. It therefore runs on every quota reply and every
     * list rebuild, and returns false while the quota is null.
     */
    private boolean canCreateGroup() {
        UserGroupQuota userGroupQuota = groupQuota;
        boolean canCreate = false;
        if (userGroupQuota != null) {
            setListsEditable(userGroupQuota.editCount > 0);
            refreshAdapters();
            // These are the same three cases the create view's click handler acts on.
            if (userGroupQuota.status == 1 || (userGroupQuota.status == 2 && !TextUtils.isEmpty(userGroupQuota.url)) || (userGroupQuota.status == 0 && userGroupQuota.canBuy == 1)) {
                canCreate = true;
            }
        }
        reportCreateFam((byte) 1);
        return canCreate;
    }

    /**
     * Both pages are refreshed together, and only once both exist.
     */
    private void refreshAdapters() {
        GroupListFra groupListFra = kingdomList;
        if (groupListFra != null && familyList != null) {
            groupListFra.notifyAdapterChanged();
            familyList.notifyAdapterChanged();
        }
    }

    private void setListsEditable(boolean editable) {
        GroupListFra groupListFra = kingdomList;
        if (groupListFra != null && familyList != null) {
            groupListFra.editable = editable;
            familyList.editable = editable;
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. Only the group state is
     * reset; the quota and conversation flags stay set, so the lists are rebuilt as soon as the
     * new group reply arrives.
     */
    public void onEventMainThread(RefreshGroupListEvent event) {
        groupsSplit = false;
        groupsLoaded = false;
        loadGroups();
    }

    /**
     * Also reloads the quota. Clearing quotaLoaded lets the 101 branch accept the new reply
     * instead of ignoring it.
     */
    public void onEventMainThread(RefreshAllGroupEvent event) {
        quotaLoaded = false;
        groupsSplit = false;
        groupsLoaded = false;
        loadGroupQuota();
        loadGroups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on view destruction as well, so a view rebuilt from the kept rootView starts
        // loading from scratch. EventBus is unregistered when the view is destroyed.
        resetState();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onViewCreated.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        resetState();
    }

    /**
     * The loaded flags and the quota are cleared, so the next onViewCreated starts every wait from
     * the beginning. userInfos and allGroups are emptied in place, not replaced, so any other
     * holder of those list objects also sees them empty.
     */
    private void resetState() {
        quotaLoaded = false;
        groupsLoaded = false;
        userInfosLoaded = false;
        groupsSplit = false;
        groupQuota = null;
        if (userInfos != null) {
            userInfos.clear();
        }
        if (allGroups != null) {
            allGroups.clear();
        }
    }

    /**
     * Create-view analytics: kid 1 is sent when the quota is evaluated, kid 2 on a click.
     */
    private static void reportCreateFam(byte kid) {
        new BaseTracerImpl("kewl_fam004").put("kid", (short) kid).report();
    }

    /**
     * Group-list analytics: kid 1 is sent when a non-empty list is shown, kid 2 when a group chat
     * is opened.
     */
    private static void reportOtherFam(byte kid) {
        new BaseTracerImpl("kewl_fam005").put("kid", (short) kid).report();
    }

    /**
     * Serves the fixed page list built in onViewCreated. The count comes from titles, so titles
     * and pages must have the same length.
     */
    final class GroupPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> pages;

        private GroupPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> pages) {
            super(fm);
            this.titles = titles;
            this.pages = pages;
        }

        @Override
        public final Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public final int getCount() {
            return this.titles.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}
