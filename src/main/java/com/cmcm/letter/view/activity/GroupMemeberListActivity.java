/*
 * Shows a group's members in a pull-to-refresh list and filters them by name as the user types.
 * Members come from one of two places: GroupMemberManager's per-group cache, or GroupPresenter
 * page by page. Both paths end as messages to the activity's handler. The handler replaces the
 * group and member list, then shows either the whole group or the subset matching the search box.
 * The search runnable and the handler both scan the shared members list, so a search typed before
 * loading ends is applied again when each result arrives. On finish, the latest group goes back to
 * the caller as the activity result.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupMemberManager;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.adapter.GroupMemberListAdapter;
import com.cmcm.live.R;
import com.cmcm.report.GroupReport;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemeberListActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView listView;
    GroupMemberListAdapter adapter;
    GroupDetailBo group;
    /**
     * Members currently known for the group, replaced by each handled result and scanned by every
     * search.
     */
    List<UserInfo> members = new ArrayList<>();
    /**
     * Page number for the next request; 1 restarts from the top.
     */
    int page;
    /**
     * True from the start of a request until its what 1 message is handled; pull-up and onResume
     * check it so loads do not overlap.
     */
    boolean loading;
    /**
     * Member count before the current request; a result must exceed it for automatic paging to go
     * on.
     */
    int loadedCount;

    private EditText searchInput;
    View noResultView;
    /**
     * The last scheduled search; its keyword lets unchanged text skip scheduling again.
     */
    GroupAtMemberActivity.SearchRun searchRunnable;
    String searchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_memeber_list);
        group = getIntent().getParcelableExtra("group");
        ((TextView) findViewById(R.id.title_left)).setVisibility(View.VISIBLE);
        // The title reads as kingdom members or family members by group kind, and a null group
        // gets the family title.
        if(null!=group&&group.isKingdom()){
            ((TextView) findViewById(R.id.title_left)).setText(R.string.kingdom_member);
        }else{
            ((TextView) findViewById(R.id.title_left)).setText(R.string.fam_member);
        }
        ((ImageView) findViewById(R.id.img_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.GONE);
        listView = findViewById(R.id.group_momber_listview);
        adapter = new GroupMemberListAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops paging progress, so loadGroupMembers treats it as a fresh load
                // with loadedCount 0.
                page = 1;
                showLoading2();
                loadGroupMembers();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once the group is joined, or while a page request is pending, pull-up loads
                // nothing. The refresh is ended in a post, so the indicator is cleared after the
                // pull-to-refresh view finishes its own state change.
                if (group.isJoined || loading) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();

                        }
                    });
                } else {
                    page++;
                    loadGroupMembers();
                }

            }
        });
        searchInput = findViewById(R.id.at_search_content);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                // The reference is kept after the search runs, so text equal to the last scheduled
                // keyword returns here and schedules nothing; any other text cancels the pending
                // search first.
                if (searchRunnable != null) {
                    if (TextUtils.equals(searchRunnable.keyword, searchText)) {
                        return;
                    } else {
                        handler.removeCallbacks(searchRunnable);
                    }
                }
                page = 1;
                searchRunnable = new GroupAtMemberActivity.SearchRun(searchText) {
                    @Override
                    public void run() {
                        // Reads the field rather than its own keyword, so it filters with the
                        // newest text when it fires.
                        String text = searchText;
                        List<UserInfo> list = new ArrayList<>();
                        list.clear();
                        for (int i = 0; i < members.size(); i++) {
                            // Case-insensitive substring match on the name: "an" matches "Anna"
                            // because "anna" contains "an"; empty text matches every member.
                            if (members.get(i).name.toLowerCase().contains(text.toLowerCase())) {
                                list.add(members.get(i));
                            }
                        }
                        //直接做本地匹配
                        if (TextUtils.isEmpty(text)) {
                            // Mode 1 for an empty query, 3 for a keyword search.
                            adapter.mode = 1;
                        } else {
                            adapter.mode = 3;
                        }
                        // With no match the list is hidden behind the no-result view, and the
                        // adapter keeps its previous data.
                        if (list.size() == 0) {
                            noResultView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noResultView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.setMembers(list);
                        }
                    }
                };
                // The 100 ms delay lets quick typing collapse into one filter pass, since each new
                // keystroke removes the pending runnable.
                handler.postDelayed(searchRunnable, 100);
            }
        });
        // Looked up after the watcher is attached; the watcher only touches it inside the delayed
        // runnable.
        noResultView = findViewById(R.id.member_no_result);
        GroupReport.reportFamMember(group.getUserInfo().uid, "", group.role, 0, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Members cached by GroupMemberManager for this group id skip the network. They are
        // delivered as a what 2 message with arg1 1, and the group is marked joined. Pages still
        // being loaded go on loading, and no second load starts.
        if (GroupMemberManager.getInstance().getMembers(group.getUserInfo().uid).size() > 0) {
            group.members = GroupMemberManager.getInstance().getMembers(group.getUserInfo().uid);
            group.isJoined = true;
            Message message = Message.obtain();
            message.obj = group;
            message.what = 2;
            message.arg1 = 1;
            handler.sendMessage(message);
        } else if (!loading) {
            page = 1;
            showLoading2();
            loadGroupMembers();
        }
    }

    /**
     * Starts one page request. The callback only wraps the result code and data in a what 1
     * message, so all handling happens on the handler's thread.
     */
    final void loadGroupMembers() {
        loading = true;
        // Page 1 counts from zero; for a later page with 40 members loaded, loadedCount becomes 40
        // so the handler can tell whether the page added anyone.
        loadedCount = page == 1 ? 0 : group.members.size();
        GroupPresenter.getInstance().getGroupMembers(group, page, new AsyncActionCallback() {
            @Override
            public void onResult(int i, Object data) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = data;
                message.arg1 = i;
                handler.sendMessage(message);
            }
        });
    }

    // what 1：网络返回的成员；what 2：本地缓存的成员
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Network result: loading is cleared and both indicators are stopped first, whether
            // the request succeeded or not.
            if (msg.what == 1) {
                loading = false;
                hideLoading2();
                listView.onRefreshComplete();
                // Success needs result code 1 and a GroupDetailBo; anything else shows the network
                // toast and keeps the current members.
                if (msg.arg1 == 1 && msg.obj instanceof GroupDetailBo) {
                    group = (GroupDetailBo) msg.obj;
                    members = group.members;
                    // An empty search box shows the whole group; otherwise the same local filter
                    // as the search runnable runs over the new members.
                    if (TextUtils.isEmpty(searchInput.getText())) {
                        adapter.setGroup(group);
                    } else {
                        String text = searchInput.getText().toString();
                        List<UserInfo> list = new ArrayList<>();
                        list.clear();
                        for (int i = 0; i < members.size(); i++) {
                            if (members.get(i).name.toLowerCase().contains(text.toLowerCase())) {
                                list.add(members.get(i));
                            }
                        }
                        //直接做本地匹配
                        if (TextUtils.isEmpty(text)) {
                            adapter.mode = 1;
                        } else {
                            adapter.mode = 3;
                        }
                        if (list.size() == 0) {
                            noResultView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noResultView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.setMembers(list);
                        }
                    }
                    // For a joined group, the result is cached for the next onResume. Otherwise
                    // the next page is requested at once, and this repeats until a page adds no
                    // members.
                    if (group.isJoined) {
                        GroupMemberManager.getInstance().saveMembers(group.getUserInfo().uid, members);
                    } else if (members.size() > loadedCount) {
                        page++;
                        loadGroupMembers();
                    }
                } else {
                    hideLoading2();
                    showToast(R.string.network_unstable);
                }
            } else if (msg.what == 2) {
                hideLoading2();
                group = (GroupDetailBo) msg.obj;
                members = group.members;
                if (TextUtils.isEmpty(searchInput.getText())) {
                    adapter.setGroup(group);
                } else {
                    String text = searchInput.getText().toString();
                    List<UserInfo> list = new ArrayList<>();
                    list.clear();
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).name.toLowerCase().contains(text.toLowerCase())) {
                            list.add(members.get(i));
                        }
                    }
                    //直接做本地匹配
                    if (TextUtils.isEmpty(text)) {
                        adapter.mode = 1;
                    } else {
                        adapter.mode = 3;
                    }
                    if (list.size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noResultView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setMembers(list);
                    }
                }
            }
        }
    };

    /**
     * Opens the list for a result; the caller's onActivityResult gets requestCode together with
     * the group put in by finish.
     */
    public static void start(Activity activity, GroupDetailBo group, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupMemeberListActivity.class);
        intent.putExtra("group", group);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // The keyboard is hidden before the activity closes.
                hideSoftInput();
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("group", group);
        setResult(BaseActivity.RESULT_OK, intent);
        super.finish();
    }
}
