/*
 * Lets the user pick a member of a group, for example to mention them, and hands the chosen
 * UserInfo back to the caller as the activity result. Loading runs in a chain through one handler.
 * The group info arrives as what 2, which calls loadGroupMembers. That either replays the cached
 * member list or fetches pages, and each page arrives as what 1. Paging goes on until a page is
 * final or adds no members, and the full list is then cached. Typing in the search box schedules a
 * 100 ms debounced filter over the loaded members.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.Presenter.GroupMemberManager;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.adapter.GroupMemberListAdapter;
import com.cmcm.live.R;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class GroupAtMemberActivity extends BaseActivity {
	private ImageView backButton;
	ListView listView;
	private String groupId;
	GroupDetailBo groupDetail;
	private EditText searchEdit;
	View noResultView;
	UserInfo selectedUser;
	GroupMemberListAdapter adapter;
	String keyword;

	int page = 1;
	int loadedCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_at);
		groupId = getIntent().getStringExtra("gid");
		// A placeholder detail carrying only the group id as uid lets the report below and the
		// first loadGroupMembers read getUserInfo().uid before real info arrives.
		groupDetail = new GroupDetailBo();
		UserInfo userInfo = new UserInfo();
		userInfo.uid = groupId;
		groupDetail.userInfo = userInfo;
		noResultView = findViewById(R.id.at_no_result);
		backButton = (ImageView) findViewById(R.id.at_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit = (EditText) findViewById(R.id.at_search_content);
		listView = (ListView) findViewById(R.id.grouo_at_list);
		adapter = new GroupMemberListAdapter(this);
		adapter.listType = 2;
		adapter.atItemChoseListener = new GroupMemberListAdapter.AtitemChoseListener() {
			@Override
			public void onItemChosen(UserInfo userInfo) {
				// The chosen user is stored first because finish() copies selectedUser into the
				// result intent.
				selectedUser = userInfo;
				finish();

			}
		};
		listView.setAdapter(adapter);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				keyword = s.toString();

				// If a search for the same keyword is already scheduled, the change is ignored.
				// Otherwise the pending search is cancelled, so only the last keyword within 100
				// ms is filtered. The runnable is never cleared after it runs, so retyping the
				// last scheduled keyword also does nothing.
				if (searchRunnable != null) {
					if (TextUtils.equals(searchRunnable.keyword, keyword)) {
						return;
					} else {
						handler.removeCallbacks(searchRunnable);
					}
				}
				page = 1;
				searchRunnable = new SearchRun(keyword) {
					@Override
					public void run() {
						// run reads the activity's current keyword field, which matches this
						// runnable's keyword because every change replaces the runnable.
						filter(GroupAtMemberActivity.this.keyword);
					}
				};
				handler.postDelayed(searchRunnable, 100);
			}
		});

		showLoading2();
		GroupPresenter.getInstance().getGroupInfo(groupId, new AsyncActionCallback() {
			@Override
			public void onResult(int resultType, Object obj) {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = obj;
				msg.arg1 = resultType;
				handler.sendMessage(msg);
			}
		});
		// This report runs before the group info arrives, so it uses the placeholder's uid and its
		// default myRole.
		GroupReport.reportFamMember(groupDetail.getUserInfo().uid, "", groupDetail.myRole, 0, 1);
	}

	/**
	 * Holds the keyword a pending search was scheduled for, so afterTextChanged can compare
	 * against it.
	 */
	public abstract static class SearchRun implements Runnable {
		public String keyword;

		public SearchRun(String keyword) {
			this.keyword = keyword;
		}
	}

	/**
	 * Matches names case-insensitively as substrings and always leaves out the current account.
	 * For example, "an" keeps "Anna" and "Dan". An empty keyword matches every name, since every
	 * string contains "".
	 */
	protected void filter(String keyword) {
		filteredMembers.clear();
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).name.toLowerCase().contains(keyword.toLowerCase())
					&& !members.get(i).uid.equals(AccountManager.getInstance().getAccountId())) {
				filteredMembers.add(members.get(i));
			}
		}
		// With no match, the empty view is shown and the adapter keeps its previous rows, hidden.
		if (filteredMembers.size() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noResultView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.setMembers(filteredMembers);
		}
		// When the keyword is empty and the role is ROLE_MEMBER or NONE, the see-all entry is
		// added back.
		if (TextUtils.isEmpty(keyword)) {
			if (groupDetail.role == GroupDetailBo.ROLE_MEMBER || groupDetail.role == GroupDetailBo.NONE) {
				adapter.addSeeAll();
			}
		} else {
			// Drop the leading type-6 entry while searching
			if (adapter.dataList.contains(new GroupMemberListAdapter.MemeberListData(6, null))) {
				adapter.dataList.remove(0);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private SearchRun searchRunnable;

	List<UserInfo> filteredMembers = new ArrayList<>();
	List<UserInfo> members = new ArrayList<>();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hideLoading2();
				// The instanceof check means a success code without a GroupDetailBo payload is
				// reported as a network failure.
				if (msg.arg1 == 1 && msg.obj instanceof GroupDetailBo) {
					groupDetail = (GroupDetailBo) msg.obj;
					// isJoined holds the reply's finalpage flag; the last page, or a page that adds
					// no members, ends the paging.
					if (groupDetail.isJoined || groupDetail.members.size() <= loadedCount) { // 已加入群组
						// One member or none shows the empty view instead of the list.
						if (groupDetail.members.size() <= 1){
							noResultView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						else {
							noResultView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.setGroupDetail(groupDetail);
							if (groupDetail.role == GroupDetailBo.ROLE_MEMBER
									|| groupDetail.role == GroupDetailBo.NONE) {
								adapter.addSeeAll();
							}
						}

						// members is the full list that filter searches; it is replaced only once
						// paging ends.
						members =groupDetail.members;
						// Members are cached by group id, so a later loadGroupMembers for the
						// same group skips the network.
						GroupMemberManager.getInstance().setMembers(groupDetail.getUserInfo().uid,members);
					} else {
						// A page short of the last that added members advances the page and loads again.
						page++;
						loadGroupMembers();
					}
				} else {
					showToast(R.string.network_unstable);
				}
				break;
			case 2:
				// On success the loading indicator stays up until the member list arrives through
				// what 1.
				if (msg.arg1 == 1 && msg.obj instanceof GroupDetailBo) {
					groupDetail = (GroupDetailBo) msg.obj;
					loadGroupMembers();
				} else {
					hideLoading2();
					showToast(R.string.network_unstable);
				}
				break;
			}
		}
	};

	public void loadGroupMembers() { 
		// The cache is checked by group id. A hit is replayed through what 1 with isJoined forced
		// true, which ends the paging at once.
		List<UserInfo> GroupMemberList = GroupMemberManager.getInstance().getMembers(groupId);
		if (GroupMemberList.size() > 0) {
			groupDetail.members = GroupMemberManager.getInstance().getMembers(groupDetail.getUserInfo().uid);
			groupDetail.isJoined = true;

			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = groupDetail;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		} else {
			// loadedCount holds the member count before this page. For example, if page 1 returned
			// 20 members, page 2 records 20, and a reply with 20 or fewer members stops the
			// paging.
			loadedCount = page == 1 ? 0 : groupDetail.members.size();
			GroupPresenter.getInstance().getGroupMembers(groupDetail, page, new AsyncActionCallback() {
				@Override
				public void onResult(int resultType, Object obj) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = obj;
					msg.arg1 = resultType;
					handler.sendMessage(msg);
				}
			});
		}
	}


	/**
	 * The caller receives the pick in onActivityResult under request code 204, in the "userinfo"
	 * extra.
	 */
	public static void start(Activity context, String groupId) {
		Intent intent = new Intent();
		intent.setClass(context, GroupAtMemberActivity.class);
		intent.putExtra("gid", groupId);
		context.startActivityForResult(intent, 204);
	}

	@Override
	public void finish() {
		  Intent intent = new Intent();
		  intent.putExtra("userinfo", selectedUser);
		  setResult(Activity.RESULT_OK, intent);
		  super.finish();
        // After finishing, the soft keyboard is forced open on the search box; any exception here
        // is printed and ignored.
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            searchEdit.requestFocus();
            inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
