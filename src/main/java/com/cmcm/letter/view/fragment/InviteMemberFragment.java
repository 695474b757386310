/*
 * Lists the account's following or follower users for a group invite, forwards member picks to the
 * host, and opens the host's search mode. onCreate reads followType and memberList from the
 * arguments. onCreateView builds the list once, and loadMembers requests pages through
 * AccountActionUtil and posts them to MemberHandler, which converts AnchorFriend entries to
 * UserInfo and fills the adapter. The selection and search listeners use the GroupInviteActivity
 * host, which is only assigned when a non-null followType is passed.
 */
package com.cmcm.letter.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.data.DataDef;
import com.cmcm.util.UIUtil;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.activity.GroupInviteActivity;
import com.cmcm.letter.view.adapter.InviteUserListAdapter;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class InviteMemberFragment extends BaseFra {

    /**
     * Host cast from hostActivity in onCreate; stays null when no followType was passed.
     */
    GroupInviteActivity activity;

    private PullToRefreshListView memberListView;

    public InviteUserListAdapter adapter;

    private View titleView;

    private TextView contentText;

    private TextView emptyText;

    /**
     * Chooses the request kind, the adapter's selectType and the empty message; replaced in
     * onCreate by the argument value.
     */
    private UserUtils.FollowType followType = UserUtils.FollowType.FOLLOWING;

    private ArrayList<UserInfo> memberList;

    private View rootView;

    private boolean loading = false;
    /**
     * Incremented before each request and stepped back when a request fails, so the next load asks
     * for the same page again.
     */
    private int page = 0;

    private Handler handler = new MemberHandler();

    /**
     * Handles what == 1, the result of loadMembers; arg1 == 1 means success and arg2 tells which
     * list type obj holds.
     */
    final class MemberHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideLoading();
                    memberListView.onRefreshComplete();
                    // loading is cleared here on the handler thread rather than in the request
                    // callback, so a new load only starts after the previous result is applied.
                    loading = false;
                    if (msg.arg1 == 1 && msg.obj != null) {
                        List<UserInfo> result = null;
                        // loadMembers always sets arg2 to 2, so its results take this conversion
                        // path.
                        if (msg.arg2 == 2) {
                            // 关注/粉丝列表返回的是AnchorFriend，需转换为UserInfo
                            @SuppressWarnings("unchecked")
                            List<AnchorFriend> temp = (List<AnchorFriend>) msg.obj;

                            result = new ArrayList<>();
                            for (int i = 0; i < temp.size(); i++) {
                                result.add((toUserInfo(temp.get(i))));
                            }
                        } else {
                            result = (List<UserInfo>) msg.obj;
                        }

                        if (result != null && result.size() > 0) {
                            // Page 1 replaces the adapter rows; later pages append.
                            if (page == 1) {
                                adapter.clearUsers();
                            }
                            adapter.addUsers(result);

                            // For the following list each non-empty page at once requests the
                            // next, so loading continues page by page until one comes back empty
                            // or fails; followers wait for a pull-up. Example: pages 1 and 2 with
                            // rows, then an empty page 3, stops after three requests.
                            if (followType == UserUtils.FollowType.FOLLOWING) loadMembers();
                        }
                        // An empty first page hides the list and shows the empty text that matches
                        // followType.
                        if (page == 1 && result.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            memberListView.setVisibility(View.GONE);
                            if (followType == UserUtils.FollowType.FOLLOWING) {
                                emptyText.setText(R.string.following_empty);
                            } else {
                                emptyText.setText(R.string.fans_empty);
                            }
                        }
                    } else {
                        if (page == 1) {
                            emptyText.setVisibility(View.VISIBLE);
                            memberListView.setVisibility(View.GONE);
                            if (followType == UserUtils.FollowType.FOLLOWING) {
                                emptyText.setText(R.string.following_empty);
                            } else {
                                emptyText.setText(R.string.fans_empty);
                            }
                        }

                        // A failed request steps page back; a failed page 3 leaves page at 2, so
                        // the next loadMembers asks for 3 again.
                        page--;
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // getArguments is used without a null check, so the fragment needs an arguments bundle.
        followType = (UserUtils.FollowType) args.getSerializable("followType");
        memberList = args.getParcelableArrayList("memberList");

        if (followType != null) {
            activity = (GroupInviteActivity) hostActivity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built once and kept in rootView; later onCreateView calls return the same
        // view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_invite_member_list, container, false);

            memberListView = (PullToRefreshListView) rootView.findViewById(R.id.invite_member_list);

            titleView = rootView.findViewById(R.id.invite_title);
            contentText = (TextView) rootView.findViewById(R.id.invite_content);

            adapter = new InviteUserListAdapter(hostActivity);

            adapter.memberDataChangeListener = new MemberSelectListener(this);
            memberListView.setAdapter(adapter);

            if (followType == UserUtils.FollowType.FOLLOWING) {
                titleView.setVisibility(View.VISIBLE);
                adapter.selectType = 1;
            } else {
                titleView.setVisibility(View.GONE);
                adapter.selectType = 2;
            }
            // The mode is set to Mode.PULL_FROM_END, and the refresh listener only acts on onPullUpToRefresh.
            memberListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            memberListView.setOnRefreshListener(new MemberRefreshListener(this));

            // Tapping the content text switches the host into search mode through
            // SearchClickListener.
            contentText.setOnClickListener(new SearchClickListener(this));

            emptyText = (TextView) rootView.findViewById(R.id.invite_member_empty);

            // The first request runs at view creation, moving page from 0 to 1.
            showLoading();
            loadMembers();
        }

        return rootView;
    }

    final void loadMembers() {

        if (loading) {
            return;
        }
        loading = true;
        // Incremented before the request, so the handler's page check refers to the page being
        // loaded.
        page++;

        // The first argument is 2 for the following list and 1 otherwise, with 30 passed as the
        // page size. The callback only posts to the handler and leaves all state changes to
        // MemberHandler.
        AccountActionUtil.loadFollowList(
                followType == UserUtils.FollowType.FOLLOWING ? 2 : 1,
                AccountManager.getInstance().getAccountId(),
                page,
                30,
                (arg1, obj) -> {
                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = arg1;
                    msg.arg2 = 2;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                });
    }

    public static UserInfo toUserInfo(AnchorFriend accountInfo) {
        UserInfo friend = new UserInfo();

        // Copies fields from the nested account; sex goes through UIUtil.Digital.parseInt and
        // level is cast to int.
        friend.uid = accountInfo.account.uid;
        // followState 0 or 1 maps to a relation; any other value leaves relation at the
        // UserInfo default.
        if (accountInfo.followState == 0) {
            friend.followStatus = DataDef.ZERO;
        } else if (accountInfo.followState == 1) {
            friend.followStatus = DataDef.ONE;
        }

        friend.sex = UIUtil.Digital.parseInt(accountInfo.account.sex);
        friend.level = (int) accountInfo.account.level;
        friend.name = accountInfo.account.nickname;
        friend.avatar = accountInfo.account.face;
        friend.source = 1;
        friend.userLabel = accountInfo.account.verifiedInfo;
        friend.wornBadge = accountInfo.account.wornBadge;

        return friend;
    }

    /**
     * Redraws rows from the current adapter data; does nothing before onCreateView has built the
     * adapter.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending results so the handler never updates views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards each selection change to the host's toggleUser, so it needs activity to have been
     * set in onCreate.
     */
    static final class MemberSelectListener implements InviteUserListAdapter.OnMemberDataChangeListener {
        final InviteMemberFragment fragment;

        MemberSelectListener(InviteMemberFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onMemberDataChange(UserInfo userIdNameBean) {
            fragment.activity.toggleUser(userIdNameBean);
        }
    }

    static final class MemberRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        final InviteMemberFragment fragment;

        MemberRefreshListener(InviteMemberFragment fragment) {

            this.fragment = fragment;

        }

        /**
         * Left empty because PULL_FROM_END only triggers pull-up refreshes.
         */
        @Override
        public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            fragment.loadMembers();
        }

    }

    static final class SearchClickListener implements View.OnClickListener {

        /**
         * AspectJ static join point describing onClick; built once in the static block and used to
         * create a join point on each click.
         */
        private static final JoinPoint.StaticPart clickPointPart;

        final InviteMemberFragment fragment;

        static {
            Factory factory = new Factory("InviteMemberFragment.java", SearchClickListener.class);
            clickPointPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.fragment.InviteMemberFragment$SearchClickListener",
                            "android.view.View", "v", "", "void"), 118);
        }

        SearchClickListener(InviteMemberFragment fragment) {

            this.fragment = fragment;

        }

        @Override
        public void onClick(View view) {
            // The click body runs inside try/finally so the analytics aspect's onViewClickAOP runs
            // after it even when the body throws; any throwable is then rethrown unchanged.
            try {
                JoinPoint joinPoint = Factory.makeJP(clickPointPart, this, this, view);
                try {
                    fragment.activity.searchLayout.setVisibility(View.VISIBLE);

                    fragment.activity.searchAdapter.clearUsers();

                    fragment.activity.contentLayout.setVisibility(View.GONE);
                    fragment.activity.cancelButton.setVisibility(View.VISIBLE);

                    fragment.activity.inviteContent.requestFocus();

                    InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard, showing it when hidden, after the search field
                    // has taken focus.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        // 不经包装地重新抛出切面中的异常
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
