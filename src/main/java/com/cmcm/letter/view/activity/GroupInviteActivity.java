/*
 * Lets the user pick people from two follow lists, following and followers, shown as pages of a
 * ViewPager, filter the first list by name, and send the picked set either to create a new group
 * or to add them to an existing one. The shared state is selectedUsers. Search rows toggle it
 * through toggleUser, the avatar strip removes from it through its callback, and onActivityResult
 * replaces it wholesale. Each change ends in refreshSelection, which updates the button count, the
 * fragments and the strip. Network callbacks are posted to mainHandler before touching views, and
 * the inviting flag blocks a second request until a failure clears it.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.adapter.InviteFraListAdapter;
import com.cmcm.letter.view.adapter.InviteUserListAdapter;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.letter.view.fragment.InviteMemberFragment;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.RefreshAllGroupEvent;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.util.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the picker screen; the group to invite into arrives as the "group" Parcelable extra that
 * start() puts on the intent.
 */
public class GroupInviteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Exactly two InviteMemberFragment pages: index 0 lists following and index 1 lists followers,
     * matching the ViewPager positions used in onPageSelected; name search reads only index 0.
     */
    List<Fragment> fragments = new ArrayList<>();
    public EditText inviteContent;

    private ViewPager viewPager;
    TextView followingTab;
    TextView followersTab;
    private TextView inviteButton;
    private ImageView backButton;
    private View listLayout;
    private ListView searchList;
    public View searchLayout;
    public View contentLayout;
    public TextView cancelButton;

    View cursor;
    View rightLayout;
    private View leftLayout;
    /**
     * Current picks; contains and remove use UserInfo equality, while the avatar strip matches
     * entries by uid.
     */
    public ArrayList<UserInfo> selectedUsers;

    /**
     * Distance in pixels between the left edges of the two tab labels, measured once after layout;
     * e.g. followingLeft 40 and followersLeft 400 give 360, the x delta of the cursor animation.
     */
    int cursorOffset;
    int followingLeft;
    int followersLeft;
    // / 长度
    int followingWidth;
    int followersWidth;

    private InviteFraListAdapter pagerAdapter;
    public InviteUserListAdapter searchAdapter;

    private GroupDetailBo groupDetail;
    private String groupId;

    /**
     * Group capacity; together with groupDetail.memberCount it gives the free slots checked before
     * sending invites.
     */
    private int memberLimit;
    /**
     * Set before a request and reset only on failure paths, on the main thread; on success the
     * activity finishes, so it stays true.
     */
    private volatile boolean inviting = false;

    RecyclerView imgList;
    private InviteImgListAdapter imgAdapter;
    private View imgListRoot;

    /**
     * Request code that onActivityResult compares against before reading a returned selection
     * list.
     */
    public static int inviteRequestCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite);
        // Reports the same tracer event with tag 1 that onPageSelected sends when page 0 is shown,
        // since the screen opens on page 0.
        BaseTracer tracer = new BaseTracerImpl("kewl_fam014");
        tracer.putInt("kid", 1);
        tracer.putInt("tag", 1);
        tracer.report();
        // groupId is the uid of the group's user info; an empty value means no group exists yet,
        // so the invite button creates one instead of adding members.
        groupDetail = getIntent().getParcelableExtra("group");
        groupId = groupDetail.getUserInfo().uid;
        memberLimit = groupDetail.memberLimit;
        // A new instance starts with an empty list from the field initializer, so both pages are
        // normally built here; the size check avoids adding them a second time.
        if (fragments.size() != 2) {
            fragments.clear();
            InviteMemberFragment followingFra = new InviteMemberFragment();
            Bundle fbundle = new Bundle();
            fbundle.putSerializable("followType", UserUtils.FollowType.FOLLOWING);
            // Existing members are handed to each page only when a group exists, so the fragments
            // can tell who is already in it.
            if (!TextUtils.isEmpty(groupId)) {
                fbundle.putParcelableArrayList("memberList",
                        (ArrayList) groupDetail.members);
            }
            followingFra.setArguments(fbundle);

            InviteMemberFragment followFra = new InviteMemberFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("followType", UserUtils.FollowType.FOLLOWERS);
            if (!TextUtils.isEmpty(groupId)) {
                bundle.putParcelableArrayList("memberList",
                        (ArrayList) groupDetail.members);
            }
            followFra.setArguments(bundle);

            fragments.add(followingFra);
            fragments.add(followFra);

        }

        viewPager = (ViewPager) findViewById(R.id.group_invite_viewpager);
        followingTab = (TextView) findViewById(R.id.group_invite_following);
        followersTab = (TextView) findViewById(R.id.group_invite_follower);
        inviteButton = (TextView) findViewById(R.id.group_invite_btn);
        cursor = findViewById(R.id.invite_cursor);
        listLayout = findViewById(R.id.invite_list_layout);
        rightLayout = findViewById(R.id.group_right_layout);
        leftLayout = findViewById(R.id.group_left_layout);
        backButton = (ImageView) findViewById(R.id.invite_back);
        contentLayout = findViewById(R.id.invite_content_layout);
        searchLayout = findViewById(R.id.invite_search_layout);
        inviteContent = (EditText) findViewById(R.id.invite_content);
        searchList = (ListView) findViewById(R.id.invite_search_list);
        cancelButton = (TextView) findViewById(R.id.invite_cancel);
        searchAdapter = new InviteUserListAdapter(this);
        // The doInvite flag from the row is ignored; toggleUser decides add or remove from the
        // current membership of selectedUsers.
        searchAdapter.listener = (user, doInvite) -> toggleUser(user);
        searchList.setAdapter(searchAdapter);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // The button starts at a count of 0 and is updated by refreshSelection whenever the
        // selection changes.
        inviteButton.setText(getString(R.string.send_invite, "0"));

        // Tab labels append the current account's following and follower counts after a space.
        followingTab.setText(getString(R.string.following)
                + ' '
                + AccountManager.getInstance()
                        .getCurrentInfo().followingCount);
        followersTab.setText(getString(R.string.followers)
                + ' '
                + AccountManager.getInstance()
                        .getCurrentInfo().followerCount);
        // Initial colours mark the following tab as the selected one, matching page 0.
        followingTab.setTextColor(getResources().getColor(R.color.announce_msg_color));
        followersTab.setTextColor(getResources().getColor(R.color.blacklist_text_color_normal));

        pagerAdapter = new InviteFraListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Must exist before any row tap, strip callback or result arrives, since all of them read
        // and write this list.
        selectedUsers = new ArrayList<>();

        // View positions and widths are zero until the first layout pass, so measuring waits for
        // it; the listener removes itself and runs only once.
        listLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                listLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                followingLeft = followingTab.getLeft();
                // followersTab sits inside rightLayout, so its parent's left is added to get a
                // position in the same frame as followingTab.
                followersLeft = rightLayout.getLeft() + followersTab.getLeft();
                cursorOffset = followersLeft - followingLeft;
                followingWidth = followingTab.getWidth();
                followersWidth = followersTab.getWidth();
                ViewGroup.LayoutParams param = cursor.getLayoutParams();
                param.width = followingWidth;
                cursor.setLayoutParams(param);
                // The cursor's base position stays under the following tab; page changes move it
                // only through animations relative to this base.
                cursor.setTranslationX(followingLeft);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Slides from 0 to cursorOffset when page 1 is picked and back otherwise;
                // fillAfter keeps the cursor drawn at the end point, because a TranslateAnimation
                // does not move the view itself.
                TranslateAnimation animation = null;
                if (arg0 == 1) {
                    animation = new TranslateAnimation(0, cursorOffset, 0, 0);
                } else {
                    animation = new TranslateAnimation(cursorOffset, 0, 0, 0);
                }
                animation.setFillAfter(true);
                animation.setDuration(400);
                cursor.startAnimation(animation);
                ViewGroup.LayoutParams param = cursor.getLayoutParams();
                // Besides swapping colours, the cursor width is changed to the width of the newly
                // selected tab and a tracer event is sent with tag 1 or 2 for the page.
                if (arg0 == 0) {
                    param.width = followingWidth;
                    followingTab.setTextColor(getResources().getColor(R.color.announce_msg_color));
                    followersTab.setTextColor(getResources().getColor(
                            R.color.blacklist_text_color_normal));

                    BaseTracer tracer = new BaseTracerImpl("kewl_fam014");
                    tracer.putInt("kid", 1);
                    tracer.putInt("tag", 1);
                    tracer.report();

                } else {
                    followingTab.setTextColor(getResources().getColor(
                            R.color.blacklist_text_color_normal));
                    followersTab.setTextColor(getResources().getColor(R.color.announce_msg_color));
                    param.width = followersWidth;
                    BaseTracer tracer = new BaseTracerImpl("kewl_fam014");
                    tracer.putInt("kid", 1);
                    tracer.putInt("tag", 2);
                    tracer.report();

                }
                cursor.setLayoutParams(param);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        inviteContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared text empties the results and skips filtering.
                if (TextUtils.isEmpty(String.valueOf(s.toString()))) {
                    searchAdapter.clearUsers();
                    return;
                }
                // Only the following page is searched; if its adapter is not created yet, search
                // stays null and no list is built.
                InviteMemberFragment fragment = (InviteMemberFragment) fragments.get(0);
                String keyword = s.toString();
                List<UserInfo> search;
                if (fragment.adapter == null) {
                    search = null;
                } else {
                    search = new ArrayList<>();
                    for (int i = 0; i < fragment.adapter.dataList.size(); i++) {
                        UserInfo info = fragment.adapter.dataList.get(i);
                        // Placeholder rows whose uid is "empty_id" are skipped; the match is a
                        // case-insensitive substring, e.g. keyword "AN" matches the name "Grant"
                        // once both are lowercased.
                        if (!TextUtils.equals(info.uid, "empty_id")
                                && info.name.toLowerCase().contains(keyword.toLowerCase())) {
                            search.add(info);
                        }
                    }
                }
                // Results are replaced, not appended, on each keystroke.
                searchAdapter.clearUsers();
                searchAdapter.addUsers(search);
            }
        });

        imgList = (RecyclerView) findViewById(R.id.invite_img_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgList.setLayoutManager(layoutManager);
        imgAdapter = new InviteImgListAdapter(this);
        // Removing an avatar from the strip deselects the user and refreshes the rest of the
        // screen; a scroll request brings a newly added avatar into view.
        imgAdapter.callBack = new InviteImgListAdapter.InviteImgListAdapterCallBack() {
            @Override
            public void onUserRemoved(UserInfo userInfo) {
                selectedUsers.remove(userInfo);
                refreshSelection();
            }

            @Override
            public void onScrollRequested(int scroll) {
                if (imgList != null) {
                    imgList.scrollToPosition(scroll);
                }
            }
        };

        imgList.setAdapter(imgAdapter);
        imgListRoot = findViewById(R.id.invite_img_list_root);
    }

    /**
     * The tab layouts only change the page; onPageSelected then moves the cursor, recolours the
     * tabs and reports.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_left_layout:
                viewPager.setCurrentItem(0);
                return;

            case R.id.group_right_layout:
                viewPager.setCurrentItem(1);
                return;

            case R.id.invite_back:
                onBackPressed();

            case R.id.invite_cancel:
                closeSearch();

            // A tap on the search overlay's background closes it only while it shows no results.
            case R.id.invite_search_layout:
                if (searchAdapter.getCount() == 0) {
                    closeSearch();
                }
                return;

            case R.id.group_invite_btn:
                // Free slots are memberLimit minus memberCount; e.g. limit 100, count 95 and 6
                // picks gives 6 > 5, so the too-many toast shows. This check runs before the empty
                // check.
                if (selectedUsers.size() > memberLimit - groupDetail.memberCount) {
                    showToast(getString(R.string.group_invite_toomany, memberLimit + ""));
                    return;
                }
                if (selectedUsers.size() == 0) {
                    showToast(R.string.invite_empty);
                    return;
                }

                // Guard against a second tap starting a duplicate request while one is pending.
                if (!inviting) {
                    inviting = true;
                    List<String> userIds = new ArrayList<>();
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        userIds.add(selectedUsers.get(i).uid);
                    }

                    // No group yet: the selection becomes the founding members of a new group,
                    // with a loading indicator shown meanwhile.
                    if (TextUtils.isEmpty(groupId)) {
                        showLoading2();
                        GroupPresenter.getInstance();
                        GroupPresenter.createGroup(userIds,
                                (result, data) -> {
                                    // Success needs result 1 and a GroupDetailBo payload; any
                                    // other outcome shows the failure toast and allows another
                                    // attempt.
                                    if (result == 1
                                            && data != null
                                            && data instanceof GroupDetailBo) {
                                        mainHandler.post(
                                                () -> {
                                                    hideLoading2();
                                                    showToast(R.string.create_success);
                                                    // Tells listeners of RefreshAllGroupEvent that the
                                                    // group list changed.
                                                    EventBus.getDefault().post(new RefreshAllGroupEvent());
                                                    GroupDetailBo group = (GroupDetailBo) data;
                                                    UserInfo groupInfo = group.getUserInfo();
                                                    // Level and member count are copied into the group's
                                                    // user info before it is passed to the chat screen.
                                                    groupInfo.groupLevel = group.level;
                                                    groupInfo.memberCount = group.memberCount;
                                                    BaseTracer tracer = new BaseTracerImpl("kewl_anchor_fam")
                                                            .putString("userid2",
                                                                    AccountManager
                                                                            .getInstance()
                                                                            .getAccountId());
                                                    tracer.putInt("logs", 1);
                                                    tracer.putString("famid", groupInfo.uid).report();
                                                    // Opens the chat for the new group and closes this
                                                    // picker.
                                                    LetterChatAct.launch(GroupInviteActivity.this,
                                                            0, groupInfo, 0, true);
                                                    finish();
                                                });
                                    } else {
                                        mainHandler.post(
                                                () -> {
                                                    inviting = false;
                                                    hideLoading2();
                                                    showToast(R.string.create_failed);
                                                });
                                    }
                                });
                    } else {
                        GroupPresenter.getInstance();
                        // Adds the users to the existing group; the result code chooses success,
                        // full group or a generic network toast, and only the two failures reset
                        // inviting.
                        GroupPresenter.applyToGroupByUsers(groupId, userIds,
                                (result, data) -> {
                                    if (result == 1) {
                                        // 成功
                                        mainHandler.post(
                                                () -> {
                                                    showToast(
                                                            R.string.group_invite_success);
                                                    finish();
                                                });
                                    } else if (result == 8) {
                                        // 成员容量满
                                        mainHandler.post(
                                                () -> {
                                                    inviting = false;
                                                    showToast(getString(
                                                            R.string.group_invite_toomany,
                                                            memberLimit + ""));
                                                });
                                    } else {
                                        // 网络的问题
                                        mainHandler.post(
                                                () -> {
                                                    inviting = false;
                                                    showToast(
                                                            R.string.network_unstable);
                                                });
                                    }
                                });
                    }
                }
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "list" replaces the selection entirely; the strip is emptied first and then
        // refilled one user at a time so each avatar gets its own insert.
        if (requestCode == inviteRequestCode && resultCode == RESULT_OK) {
            ArrayList<UserInfo> list = data.getParcelableArrayListExtra("list");
            selectedUsers.clear();
            if (imgAdapter != null) {
                imgAdapter.users.clear();
                imgAdapter.notifyDataSetChanged();
            }
            selectedUsers.addAll(list);
            // The count is read once, since the list is not changed inside the loop.
            for (int i = 0, count = selectedUsers.size(); i < count; i++) {
                UserInfo userInfo = selectedUsers.get(i);
                updateImgList(userInfo, true);
            }
            refreshSelection();
        }
    }

    /**
     * Adds the user if absent and removes them if present. Only additions are capped, by the
     * "invite_mbr_num" value in the "fam_config" cloud config with 100 as the default; e.g. with a
     * cap of 100 and 100 picks, a further tap shows the limit toast and changes nothing.
     */
    public void toggleUser(UserInfo user) {
        boolean doInvite;
        if (selectedUsers.contains(user)) {
            doInvite = false;
            selectedUsers.remove(user);
        } else {
            final int inviteMaxLimit = CloudConfigExtra.getInt("fam_config", "invite_mbr_num", 100);
            if (selectedUsers.size() >= inviteMaxLimit) {
                mainHandler.post(
                        () -> showToast(getString(R.string.invite_limit_hint, inviteMaxLimit)));
                return;
            }
            doInvite = true;
            selectedUsers.add(user);
        }
        updateImgList(user, doInvite);
        refreshSelection();
    }

    /**
     * Run after every selection change: updates the count on the button, lets both pages redraw
     * their check states, and shows or hides the strip.
     */
    final void refreshSelection() {
        inviteButton.setText(getString(R.string.send_invite, String.valueOf(selectedUsers.size())));
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof InviteMemberFragment) {
                ((InviteMemberFragment) fragments.get(i)).refreshAdapter();
            }
        }
        updateImgVisibility(selectedUsers.size());
    }

    /**
     * Ignores null users; otherwise forwards to the strip adapter.
     */
    private void updateImgList(UserInfo userInfo, boolean check) {
        if (userInfo == null) {
            return;
        }
        if (null != imgAdapter) {
            imgAdapter.updateSelection(userInfo, check);
        }
    }

    /**
     * The strip appears at once when anything is picked and is hidden 200 ms after the selection
     * becomes empty.
     */
    private void updateImgVisibility(int size) {
        if (size > 0) {
            imgListRoot.setVisibility(View.VISIBLE);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgListRoot.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * A Context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added in that case.
     */
    public static void start(Context context, GroupDetailBo groupDetail) {
        Intent intent = new Intent();
        intent.setClass(context, GroupInviteActivity.class);
        intent.putExtra("group", groupDetail);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkSdkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * With search open, back closes search instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            finishWithTransition();
        }
    }

    /**
     * Hides the keyboard, clears the query and results, and swaps the search overlay back for the
     * main content; clearing the text also fires afterTextChanged, which clears the results again.
     */
    private void closeSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inviteContent.getWindowToken(), 0);
        inviteContent.setText("");
        searchAdapter.clearUsers();
        searchLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Horizontal strip of picked avatars; entries are matched by uid, and a tap on an avatar
     * removes it and reports back through callBack.
     */
    public static class InviteImgListAdapter extends RecyclerView.Adapter {
        List<UserInfo> users = new ArrayList<>();
        private Context context;

        public interface InviteImgListAdapterCallBack {
            void onUserRemoved(UserInfo userInfo);

            void onScrollRequested(int scroll);
        }

        public InviteImgListAdapterCallBack callBack;

        @Override
        public int getItemCount() {
            return users.size();
        }

        public InviteImgListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Scans from the end for an entry with the same uid. With check true a user is appended
         * only if absent, then a scroll to the new position is requested; e.g. [a, b] plus c
         * inserts at 2 and scrolls to 2. With check false the first match from the end is removed,
         * and an absent user changes nothing.
         */
        public final void updateSelection(UserInfo user, boolean check) {
            if (user == null) {
                return;
            }
            int start = users.size();
            boolean hasVal = false;
            for (int i = start - 1; i >= 0; i--) {
                if (TextUtils.equals(users.get(i).uid, user.uid)) {
                    hasVal = true;
                    if (!check) {
                        users.remove(i);
                        notifyItemRemoved(i);
                    }
                    break;
                }
            }
            if (check && !hasVal) {
                users.add(user);
                notifyItemInserted(start);
                if (callBack != null) {
                    callBack.onScrollRequested(start);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.group_invite_img_list_item,
                    null);
            InviteImgListViewHolder holder = new InviteImgListViewHolder(v);
            return holder;
        }

        /**
         * The avatar is tagged with its user so the click handler can find it, and reset to the
         * default icon before loading so a recycled holder does not show the previous picture.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InviteImgListViewHolder vh = (InviteImgListViewHolder) holder;
            UserInfo user = users.get(position);
            vh.avatar.setTag(user);
            vh.avatar.setImageResource(R.drawable.default_icon);
            vh.avatar.displayImage(user.avatar, R.drawable.default_icon);
            vh.avatar.setVirefiedImg(user.wornBadge);
            vh.avatar.setOnClickListener(new View.OnClickListener() {

                // Removes the tapped user by uid from the strip, then calls onUserRemoved, which
                // drops them from selectedUsers and refreshes the screen.
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        Object obj = v.getTag();
                        if (obj != null && (obj instanceof UserInfo)) {
                            UserInfo userInfo = (UserInfo) obj;
                            if (userInfo != null) {
                                for (int i = users.size() - 1; i >= 0; i--) {
                                    if (TextUtils.equals(users.get(i).uid, userInfo.uid)) {
                                        users.remove(i);
                                        notifyItemRemoved(i);
                                        break;
                                    }
                                }
                                if (callBack != null) {
                                    callBack.onUserRemoved(userInfo);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the avatar view found by id in each strip item.
     */
    public static class InviteImgListViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatar;

        public InviteImgListViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.img);
        }
    }
}
