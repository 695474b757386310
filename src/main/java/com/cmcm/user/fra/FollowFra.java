/*
 * A fragment that shows one page-by-page list of an account's following, followers or friends, and
 * a search box over that list when the account shown is the signed-in user. Arguments read in
 * onCreate decide the list type and whether search is enabled, so they must be set before the view
 * is created. Loading works like this: loadPage starts a remote request, and its callback sends
 * ACTION_LOAD_DATA to handler, which fills followAdapter. Search works like this: each text change
 * replaces a delayed SearchFriendRun on uiHandler, its request sends ACTION_SEARCH back to
 * handler, and handler fills searchAdapter. All show/hide changes between the two lists go through
 * switchSearchState.
 */
package com.cmcm.user.fra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.cmlive.activity.fragment.EditBaseFra;
import com.cmcm.live.R;
import com.cmcm.search.adapter.SearchAdapter;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.adapter.FollowAdapter;
import com.cmcm.user.personal.PersonalDataMgr;
import com.cmcm.user.view.SearchLinearLayout;
import com.cmcm.util.UserUtils.FollowType;
import com.cmcm.util.UserUtils.PageKind;
import com.cmcm.util.UserUtils.PageType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the pull listener of the follow list, so pulling down reloads page 1 and
 * pulling up asks for the page after the last one loaded.
 */
public class FollowFra extends EditBaseFra implements PullToRefreshBase.OnRefreshListener2 {
    private PageType pageType;
    /**
     * Chosen from the arguments. It picks which remote list loadPage fetches, the type string sent
     * with searches, and the title and empty-tip texts.
     */
    FollowType followType;
    private String accountId;
    private AccountInfo accountInfo;
    private PullToRefreshListView followersPullList;
    private ListView followersListView;
    private FollowAdapter followAdapter;
    private View progressView;
    private TextView emptyTipView;
    /**
     * The last page that arrived successfully. onCreateView sets it to 1 before the first load,
     * and handler updates it from the page carried back with each result.
     */
    private int page;
    /**
     * Guards against overlapping list requests. It is set before a request starts and cleared in
     * the callback before the result is posted.
     */
    private boolean loading = false;
    private boolean showTitle = false;
    private View rootView;

    private RelativeLayout searchTitleView;
    private View searchBeginView;
    private TextView searchCancelView;
    EditText searchEdit;
    private ImageView searchDeleteView;
    private LinearLayout noResultView;
    private SearchAdapter searchAdapter;
    private RelativeLayout loadingView;
    private PullToRefreshListView searchListView;
    private PageKind pageKind;
    /**
     * True only when pageType is not ME_TAG and the shown uid equals the signed-in account id. It
     * controls whether the search views are set up and whether trackSearch reports.
     */
    private boolean isSelf = false;
    /**
     * Page size for search requests only; the follow-list requests pass a literal 20.
     */
    int pageSize=20;
    /**
     * Number of the last search page requested. It goes up before each request and back down when
     * a request fails, so a retry asks for the same page again.
     */
    int searchPage = 0;
    /**
     * The trimmed current search text. ACTION_SEARCH results tagged with a different keyword are
     * dropped by comparing against this field.
     */
    private String keyword;
    /**
     * The pending or most recent delayed search. Its keyword is compared to skip repeat searches,
     * and pull-up paging reuses it to fetch the next page.
     */
    SearchFriendRun searchRunnable;
    /**
     * False while the search box is empty, so noResultState then hides the no-result view instead
     * of showing it.
     */
    private boolean hasKeyword=true;
    /**
     * Number of follow-list items after the last successful load. When search is closed it decides
     * whether the empty tip comes back.
     */
    private int totalCount;
    /**
     * Handles the two search-bar buttons. Both reach their effect mainly by changing the text,
     * which runs searchTextWatcher.
     */
    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_delete:
                    // Setting the text to empty runs the watcher, which hides the search views.
                    // Then the box takes focus and the keyboard opens.
                    switchSearchState(SearchState.clearAndFocusState);
                    break;
                case R.id.search_cancel:
                    // Reports kid 2 for cancel before resetting the search UI.
                    trackSearch(2);
                    switchSearchState(SearchState.resetState);
                    break;
            }
        }
    };
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs on every edit and debounces searching. A new keyword cancels the queued search and
        // schedules a new one, so a request is only sent once typing pauses.
        public final void afterTextChanged(Editable editable) {
            keyword = editable.toString();
            keyword = keyword.trim().toString();
            BloodEyeApplication.getAppContext();

            // With no connection, nothing is searched or hidden; only a failure toast is shown.
            if (NetworkUtil.isConnected()) {
                if (!TextUtils.isEmpty(keyword)) {
                    hasKeyword=true;
                    searchDeleteView.setVisibility(View.VISIBLE);
                    // Skips the edit when the queued or last run search already has this keyword.
                    // Otherwise it removes the pending run. Example: typing "a" then "ab" within
                    // 200 ms removes the "a" run, so only "ab" is requested.
                    if (searchRunnable!=null){
                            if (TextUtils.equals(searchRunnable.keyword,keyword)){
                                return;
                            }
                        uiHandler.removeCallbacks(searchRunnable);
                    }
                    searchRunnable =new SearchFriendRun(keyword) {
                        @Override
                        public void run() {
                            // Inside this subclass, keyword resolves to the inherited
                            // SearchFriendRun field, not the fragment's field. So the run searches
                            // the text it was created with.
                            if (TextUtils.isEmpty(keyword)) {
                                return;
                            }
                            String key = keyword.trim();
                            key = key.trim();
                            if (TextUtils.isEmpty(key)) return;
                            String type="";
                            // Maps the list type to the server's type string. Any other FollowType
                            // leaves it empty.
                            if (followType == FollowType.FOLLOWING){
                                type="following";
                            }else if (followType == FollowType.FOLLOWERS){
                                type="follower";
                            }else if (followType == FollowType.FRIEND){
                                type="friend";
                            }
                            new StringBuilder("isPutoRefresh = ").append(false).append(", key1 = ").append(key);
                            // Resetting to 0 and then incrementing makes every new keyword request
                            // page 1. The ACTION_SEARCH branch uses page 1 to clear old results.
                            searchPage=0;
                            switchSearchState(SearchState.loadingState);
                            searchPage++; //search和加载更多前置
                            // The callback does no UI work. It reports kid 1 and sends the error
                            // code and result to handler, which updates the views.
                            AccountActionUtil.searchUsers(type, key, searchPage, pageSize, new AsyncActionCallback() {
                                @Override
                                public void onResult(int errCode, Object obj) {
                                    trackSearch(1);
                                    Message msg = handler.obtainMessage();
                                    msg.what = ACTION_SEARCH;
                                    msg.arg1 = errCode;
                                    msg.obj = obj;
                                    handler.sendMessage(msg);
                                }
                            });

                        }
                    };
                    // Waits 200 ms, so a keystroke within that time replaces this run before it
                    // fires.
                    uiHandler.postDelayed( searchRunnable,200);
                } else {
                    // An empty box cancels any queued search and hides the search views.
                    // hasKeyword=false keeps the no-result view hidden.
                    hasKeyword=false;
                    uiHandler.removeCallbacks( searchRunnable);
                    if ( searchRunnable!=null){
                         // Clearing the stored keyword stops the equality check above from
                         // blocking a later search for the same text. It also makes pull-up paging
                         // return early. Example: search "ann", clear the box, type "ann" again,
                         // and a new request is still sent.
                         searchRunnable.keyword = keyword;
                    }
                    switchSearchState(SearchState.hiddenState);
                    }
            } else {
                ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.operate_failed, Toast.LENGTH_SHORT);
            }
        }
    };
    private static final int ACTION_SEARCH = 1;
    private static final int ACTION_LOAD_DATA = 201;
    /**
     * Receives results from both remote calls, which come through callbacks, and applies them
     * here. The no-argument Handler uses the looper of the thread that builds the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is the error code, where 1 counts as success; arg2 is the requested page;
                // obj is the list of users.
                case ACTION_LOAD_DATA:
                    progressView.setVisibility(View.GONE);
                    followersPullList.onRefreshComplete();

                    if (msg.arg1 == 1) {
                        List users = (List) msg.obj;
                        if (users != null) {
                            // A result for page 1 replaces the list, as on pull-down refresh. Any
                            // later page is appended.
                            if (msg.arg2 == 1) {
                                followAdapter.clearFriends();
                            }
                            page = msg.arg2;
                            // Counts the incoming users plus those already held before the add,
                            // which gives the size after the add. Example: 20 shown and 15
                            // arriving gives 35, so the empty tip stays hidden.
                            totalCount =users.size() + followAdapter.getCount();
                            updateEmptyTip(totalCount==0);
                            followAdapter.addFriends(users);
                            followAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.tips_connection_error, Toast.LENGTH_SHORT);
                    }
                    break;

                case ACTION_SEARCH:

                    if (msg.arg1 == 1) {
                        // A success result carries the users and the keyword they were searched
                        // for.
                        AccountActionUtil.SearchResult searchResult = (AccountActionUtil.SearchResult) msg.obj;
                        ArrayList<AccountActionUtil.SearchUserInfo> searchUsers = new ArrayList<>();
                        String tempKeyWord="";
                        if (searchResult!=null&&searchResult.users!=null){
                            searchUsers=(ArrayList<AccountActionUtil.SearchUserInfo>) searchResult.users;
                            if (searchResult.keyword!=null){
                                tempKeyWord=searchResult.keyword;
                                // A result for a keyword other than the current text is stale, so
                                // it returns without touching the adapter.
                                if (!TextUtils.equals(keyword, tempKeyWord)) return;
                            }
                        }
                        // Page 1 starts a fresh result set: the old data is cleared and the list
                        // scrolls back to the top.
                        if (searchPage==1){
                            searchAdapter.clearData();
                        }
                        searchAdapter.addData(searchUsers, tempKeyWord, true);
                        if (searchPage == 1) {
                            ((ListView) searchListView.getRefreshableView()).setSelection(0);

                        }
                        // An empty adapter after adding switches to the no-result view instead of
                        // the result list.
                        if (searchAdapter.getCount() == 0) {
                            switchSearchState(SearchState.noResultState);
                            return;
                        }

                        searchListView.onRefreshComplete();
                        switchSearchState(SearchState.showResultsState);
                    } else {
                        searchListView.onRefreshComplete();
                        // Rolls back the page increment made before the failed request. Example:
                        // page 2 fails, searchPage returns to 1, and the next pull-up asks for
                        // page 2 again.
                        if (searchPage > 0) {
                            searchPage--;
                        }
                        // Keeps showing any results already loaded. The no-result view appears
                        // only when nothing is held.
                        if (searchAdapter.getCount() == 0) {
                            switchSearchState(SearchState.noResultState);
                        } else {
                            switchSearchState(SearchState.showResultsState);
                        }
                    }
                    break;
                }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editMode = true;
        // Reads the argument keys "pageType", "followType", "page_kind", "accountInfo" and
        // "showtitle". A missing or wrongly typed value leaves its field null or false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable pageTypeSerializable = bundle.getSerializable("pageType");
            if (pageTypeSerializable instanceof PageType) {
                pageType = (PageType) pageTypeSerializable;
            }
            Serializable followTypeSerializable = bundle.getSerializable("followType");

            if (followTypeSerializable instanceof FollowType) {
                followType = (FollowType) followTypeSerializable;
            }

            Serializable pageKindType = bundle.getSerializable("page_kind");

            if (pageKindType instanceof PageKind) {
                pageKind = (PageKind) pageKindType;
            }

            accountInfo = bundle.getParcelable("accountInfo");
            showTitle = bundle.getBoolean("showtitle",false);
        }

        // accountId comes only from accountInfo. Without it the block below is skipped and isSelf
        // stays false.
        if (accountInfo != null) {
            accountId = accountInfo.uid;
        }

        if (pageType != null && followType != null && accountId != null) {
            // ME_TAG pages never count as self, even when the uid matches the signed-in account.
            if (pageType != PageType.ME_TAG) {
                if (accountInfo != null && TextUtils.equals(accountInfo.uid, AccountManager.getInstance().getAccountId())) {
                    isSelf = true;
                }
            }
            if (getActivity() != null &&!getActivity().isFinishing()) {
                // Inside FavorActivity, a tap on the host's title closes the keyboard.
                if (getActivity() instanceof FavorActivity){
                    ((FavorActivity)getActivity()).titleClickListener = new FavorActivity.TitleClicklister() {
                        @Override
                        public void onTitleClick() {
                            hideKeyboard();
                        }
                    };
                }
            }
        }
        // Reports kid 0 when the fragment is created; trackSearch only sends it when isSelf is
        // true.
        trackSearch(0);
    }


    @Override
    public final void onEditSessionEnd() {
        super.onEditSessionEnd();
        if(hostActivity!=null&&hostActivity instanceof VideoEditActivity){
            ((VideoEditActivity)hostActivity).selectAccount(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept. Later calls return the same tree, with its
        // adapters and loaded pages, and skip all setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_anchor_followers, container, false);
            //粉丝
            followersPullList = (PullToRefreshListView) rootView.findViewById(R.id.followers_list);
            followersPullList.setMode(PullToRefreshBase.Mode.BOTH);
            followersPullList.setOnRefreshListener(this);
            followersPullList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any change of scroll state closes the keyboard.
                    switchSearchState(SearchState.hideKeyboardState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            progressView = rootView.findViewById(R.id.progress_wait);
            followersListView = followersPullList.getRefreshableView();
            followAdapter = new FollowAdapter(hostActivity);
            followAdapter.setPageInfo(pageType, followType, pageKind);
            // The adapter is given the shown account's id together with the page info set just
            // above.
            followAdapter.setSelfFlag(accountId);
            followersListView.setAdapter(followAdapter);

            emptyTipView = (TextView) rootView.findViewById(R.id.no_tip);

            View titleView = rootView.findViewById(com.vk.sdk.R.id.title);
            //处理好titleview的显示 毕竟返回按钮
            if (showTitle) {
                titleView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof VideoEditActivity){
                            ((VideoEditActivity)getActivity()).selectAccount(null);
                        }
                    }
                });
                ((TextView)rootView.findViewById(R.id.title_text)).setVisibility(View.GONE);
                TextView titleTextLeft=((TextView)rootView.findViewById(R.id.title_left));
                titleTextLeft.setVisibility(View.VISIBLE);
                if (followType == FollowType.FOLLOWERS){
                    titleTextLeft.setText(R.string.my_followers);
                }else if (followType == FollowType.FOLLOWING){
                    titleTextLeft.setText(R.string.my_following);
                }else if (followType == FollowType.FRIEND){
                    titleTextLeft.setText(R.string.me_friend);
                }
                ((TextView)rootView.findViewById(R.id.title_right)).setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The first load shows the spinner and requests page 1. handler hides the spinner when
            // the result arrives.
            progressView.setVisibility(View.VISIBLE);
            page = 1;
            loadPage(page);

            // Looked up for every account, but its adapter and listeners are set up only on the
            // self branch.
            searchListView = rootView.findViewById(R.id.search_friend_list);

            // Search UI exists only for the user's own lists. For other accounts the search fields
            // stay null, and the only search state they reach is hideKeyboardState from the
            // follow-list scroll listener. hideKeyboard catches the exception that the null field
            // causes.
            if (isSelf && followersPullList != null) {
                //点击空白区域,EditText失去焦点
                rootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        searchEdit.clearFocus();
                        return false;
                    }
                });

                ((SearchLinearLayout) rootView.findViewById(R.id.search_linearlayout)).setmOnScrollSearch(new SearchLinearLayout.onScrollSearch() {
                    @Override
                    public void onScrollUp() {
                        hideKeyboard();
                    }

                    @Override
                    public void onScrollDown() {
                        hideKeyboard();
                    }

                    @Override
                    public void onScrollUpEnd() {
                    }

                    @Override
                    public void onScrollDownEnd() {
                    }
                });

                searchTitleView = (RelativeLayout) rootView.findViewById(R.id.search_title);
                searchTitleView.setVisibility(View.VISIBLE);

                searchEdit = (EditText) rootView.findViewById(R.id.search_content);
                // Done, Next and unspecified actions close the keyboard. Returning true consumes
                // every editor action, so none reach default handling.
                searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            hideKeyboard();
                        }
                        return true;
                    }
                });
                //取消按钮
                searchBeginView = rootView.findViewById(R.id.search_begin);
                searchCancelView = (TextView) rootView.findViewById(R.id.search_cancel);
                searchDeleteView = (ImageView) rootView.findViewById(R.id.search_delete);
                loadingView = (RelativeLayout) rootView.findViewById(R.id.search_loading);
                noResultView = (LinearLayout) rootView.findViewById(R.id.search_no_result);
                noResultView = (LinearLayout) rootView.findViewById(R.id.search_no_content);

                // Search results only page forward: pulling from the end triggers onPullUpToRefresh(),
                // which loads the next page of the current keyword.
                searchListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                searchAdapter = new SearchAdapter(hostActivity, 1);
                // 自己主播总排列要显示关注通标签
                if (accountInfo != null && TextUtils.equals(accountInfo.uid, AccountManager.getInstance().getAccountId())
                        && followType == FollowType.FOLLOWING) {
                    searchAdapter.showFollowTag = true;
                } else {
                    searchAdapter.showFollowTag= false;
                }
                searchListView.setAdapter(searchAdapter);
                // The result list stays hidden until a search returns results.
                searchListView.setVisibility(View.GONE);
                //点击删除按钮
                searchDeleteView.setOnClickListener(onSearchClickListener);
                //点击取消按钮
                searchCancelView.setOnClickListener(onSearchClickListener);
                // The adapter can ask for the keyboard to close through this callback.
                searchAdapter.hideKeyboardListener= new SearchAdapter.OnHideKeyboard() {
                    @Override
                    public void onHideKeyboard() {
                        switchSearchState(SearchState.hideKeyboardState);
                    }
                };

                // Turns focus and whether the box has text into one of four states. Focus with an
                // empty box hides the follow list and shows the start view; losing focus with an
                // empty box brings the follow list back.
                searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (!searchEdit.getText().toString().isEmpty()) {
                                switchSearchState(SearchState.focusWithTextState);
                            } else {
                                switchSearchState(SearchState.focusEmptyState);
                            }
                        } else {
                            if (!searchEdit.getText().toString().isEmpty()) {
                                switchSearchState(SearchState.blurWithTextState);
                            } else {
                                switchSearchState(SearchState.blurEmptyState);
                            }
                        }

                    }
                });

                // Added after the other search views are bound, because the watcher shows and
                // hides them.
                searchEdit.addTextChangedListener(searchTextWatcher);

                searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switchSearchState(SearchState.hideKeyboardState);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
                //更多点击
                searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (searchRunnable != null) {
                            String key = searchRunnable.keyword;
                            // With no search run yet, or after the box was cleared, the keyword is
                            // empty and no page is requested.
                            if (TextUtils.isEmpty(key)) return;
                            key = key.trim();
                            key = key.trim();
                            if (TextUtils.isEmpty(key)) return;
                            String type="";
                            if (followType == FollowType.FOLLOWING){
                                type="following";
                            }else if (followType == FollowType.FOLLOWERS){
                                type="follower";
                            }else if (followType == FollowType.FRIEND){
                                type="friend";
                            }
                            new StringBuilder("isPutoRefresh = ").append(true).append(", key1 = ").append(key);
                            searchPage++; //search和加载更多前置
                            AccountActionUtil.searchUsers(type, key, searchPage, pageSize, new AsyncActionCallback() {
                                @Override
                                public void onResult(int errCode, Object obj) {
                                    trackSearch(1);
                                    Message msg = handler.obtainMessage();
                                    msg.what = ACTION_SEARCH;
                                    msg.arg1 = errCode;
                                    msg.obj = obj;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    }
                });


            } else {
                if (!isSelf) {
                    searchListView.setVisibility(View.GONE);
                }
            }
        }

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads one page of the follow list into the handler as ACTION_LOAD_DATA. With no network it
     * only stops the spinners and shows a toast; while a request is in flight further calls return
     * at once. The page counter only moves when a result for the requested page arrives.
     */
    private void loadPage(final int page) {
        BloodEyeApplication.getAppContext();
        // With no connection, the spinner and pull state are reset on uiHandler and a
        // network-error toast is shown, without changing page or loading.
        if (!NetworkUtil.isConnected()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                    followersPullList.onRefreshComplete();
                    ToastUtils.showResource(BloodEyeApplication.getAppContext(), com.cmcm.chat.R.string.message_for_network_error, Toast.LENGTH_SHORT);

                }
            });

            return;
        }
        // A second call while a request is in flight is dropped, including the pull that asked for
        // it.
        if (loading) {
            return;
        }
        loading = true;
        // Both lists pass the requested page, which is carried back with the result.
        if (followType == FollowType.FRIEND) {
            PersonalDataMgr.getInstance().loadFriends(new AsyncActionCallback() {
                @Override
                public void onResult(int errCode, Object obj) {
                    loading = false;
                    Message msg = handler.obtainMessage(ACTION_LOAD_DATA);
                    msg.arg1 = errCode;
                    msg.arg2 = page;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }, page, 20);
        } else {
            // Following lists use type 2 and follower lists type 1. Friend lists go to
            // PersonalDataMgr instead.
            final int type = followType == FollowType.FOLLOWING ? 2 : 1;
            AccountActionUtil.loadFollowList(type, accountId, page, 20, new AsyncActionCallback() {
                @Override
                public void onResult(int errCode, Object obj) {
                    loading = false;
                    Message msg = handler.obtainMessage(ACTION_LOAD_DATA);
                    msg.arg1 = errCode;
                    msg.arg2 = page;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 1 replaces the adapter's contents when it arrives.
        loadPage(1);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the page after the last successful one. Example: after page 3 arrived, the next
        // pull-up requests 4.
        loadPage(page + 1);
    }


    /**
     * Chooses the empty-list text by whose list it is: ME and ME_TAG use the "my" wording, any
     * other page uses the "other" wording. Hiding uses INVISIBLE, so the tip keeps its layout
     * space.
     */
    private void updateEmptyTip(boolean show) {
        if (show) {
            emptyTipView.setVisibility(View.VISIBLE);
            if (pageType == PageType.ME || pageType == PageType.ME_TAG) {
                if (followType == FollowType.FOLLOWERS) {
                    emptyTipView.setText(R.string.followers_no_tip_my);
                } else if (followType == FollowType.FOLLOWING) {
                    emptyTipView.setText(R.string.following_no_tip_my);
                } else if (followType == FollowType.FRIEND) {
                    emptyTipView.setText(R.string.friend_no_tip_my);
                }
            } else {
                if (followType == FollowType.FOLLOWERS) {
                    emptyTipView.setText(R.string.followers_no_tip_other);
                } else if (followType == FollowType.FOLLOWING) {
                    emptyTipView.setText(R.string.following_no_tip_other);
                } else if (followType == FollowType.FRIEND) {
                    emptyTipView.setText(R.string.friend_no_tip_other);
                }
            }
        } else {
            emptyTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Forces the soft keyboard onto the search box. Any failure, such as a detached fragment, is
     * only printed.
     */
    private void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            // 显示输入法
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so host callbacks can close the keyboard. A missing activity or search box leads to a
     * caught, printed exception.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the visibility of the follow list, search views, empty tip and keyboard for one
     * SearchState value. Unknown values do nothing.
     */
    private void switchSearchState(int state) {
        switch (state) {
            // Clearing the text runs the watcher, which moves to hiddenState. Requesting focus
            // moves to focusEmptyState through the focus listener, but only if focus actually
            // changes.
            case SearchState.clearAndFocusState:
                searchEdit.setText("");
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case SearchState.focusEmptyState:
                followersPullList.setVisibility(View.GONE);
                searchBeginView.setVisibility(View.VISIBLE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchDeleteView.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                showKeyboard();
                break;
            // Brings the follow list back and recomputes the empty tip from totalCount.
            case SearchState.blurEmptyState:
                followersPullList.setVisibility(View.VISIBLE);
                searchBeginView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.GONE);
                searchDeleteView.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);

                updateEmptyTip(totalCount==0);
                hideKeyboard();
                break;
            case SearchState.focusWithTextState:
                showKeyboard();
                break;
            case SearchState.blurWithTextState:
                hideKeyboard();
                break;
            // Uses the fragment's current keyword. With an empty box, this and showResultsState
            // change nothing.
            case SearchState.loadingState:
                if (keyword.length() > 0) {
                    searchBeginView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    followersPullList.setVisibility(View.GONE);
                       emptyTipView.setVisibility(View.GONE);
                }
                break;
            case SearchState.showResultsState:
                if (keyword.length() > 0) {
                    loadingView.setVisibility(View.GONE);
                    searchBeginView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                    followersPullList.setVisibility(View.GONE);
                }
                break;
            case SearchState.noResultState:
                searchListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                if (hasKeyword) {
                    noResultView.setVisibility(View.VISIBLE);
                }else {
                    noResultView.setVisibility(View.GONE);
                }
                emptyTipView.setVisibility(View.GONE);
                break;
            // Hides the search overlay views but leaves the follow list as it is. It returns when
            // the box loses focus, which leads to blurEmptyState.
            case SearchState.hiddenState:
                searchBeginView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);
                searchDeleteView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                break;
            // Clearing the text runs the watcher, and clearing focus runs the blur handler. The
            // explicit visibility settings then close search whether or not those listeners fired.
            case SearchState.resetState:
                searchEdit.setText("");
                searchEdit.clearFocus();
                searchBeginView.setVisibility(View.GONE);
                followersPullList.setVisibility(View.VISIBLE);
                searchCancelView.setVisibility(View.GONE);
                searchDeleteView.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);
                hideKeyboard();
                updateEmptyTip(totalCount==0);
                break;
            case SearchState.hideKeyboardState:
                hideKeyboard();
                break;

        }
    }

    /**
     * Drops queued result messages and any pending delayed search, then reports kid 3. Callbacks
     * that arrive afterwards can still post to handler.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        trackSearch(3);

    }
    
    @Override
    public void onPause() {
        // The keyboard is closed whenever the fragment pauses.
        super.onPause();
        hideKeyboard();
    }

    /**
     * Integer codes for switchSearchState. copyStates returns a clone, so callers cannot change
     * the shared array.
     */
    private static final class SearchState {
        public static final int focusEmptyState = 1;
        public static final int blurEmptyState = 2;
        public static final int focusWithTextState = 3;
        public static final int blurWithTextState = 4;
        public static final int loadingState = 5;
        public static final int hiddenState = 6;
        public static final int showResultsState = 7;
        public static final int noResultState = 8;
        public static final int resetState = 9;
        public static final int hideKeyboardState = 10;
        public static final int clearAndFocusState = 11;
        private static final int[] states = new int[]{focusEmptyState, blurEmptyState, focusWithTextState,
                blurWithTextState, loadingState, hiddenState, showResultsState, noResultState, resetState,
                hideKeyboardState, clearAndFocusState};

        public static int[] copyStates() {
            return (int[])states.clone();
        }
    }

    /**
     * A Runnable that carries the keyword it was created for. The debounce compares that keyword,
     * pull-up paging reuses it, and the run searches with it.
     */
    public abstract static class SearchFriendRun implements Runnable{
        protected String keyword;
        public SearchFriendRun(String key) {
            this.keyword=key;
        }

    }

    /**
     * Reports a search event only for the user's own lists. kid is 0 on create, 1 on each search
     * result, 2 on cancel and 3 on destroy.
     */
    final void trackSearch(int kid) {
        if (isSelf){
            BaseTracer tracer = new BaseTracerImpl("kewl_follow_list_search").putString("userid2", AccountManager.getInstance().getAccountId());
            tracer.putInt("kid", kid);
            tracer.report();
        }

    }

    public interface FollowCallBack {

    }


}
