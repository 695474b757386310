/*
 * Runs a user-search screen. Typed text is URL-encoded, held for 200 ms through uiHandler and then
 * passed to AccountActionUtil.requestSearchUsers; the reply comes back as message 201, and the
 * handler drops it unless it matches the current keyword before filling SearchAdapter. Pulling up
 * on the result list asks for further pages through the shared page, hasMore and requestType
 * fields, which the text watcher resets for every new keyword. Focus, keyboard and button handlers
 * switch the screen between the recommended-friends view, the result list and a child
 * SearchDataFragment. EventBus follow events, registered from onCreate to onDestroy, refresh
 * follow state in the adapter.
 */
package com.cmcm.search.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.search.activity.SearchActivity;
import com.cmcm.search.adapter.SearchAdapter;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.recommend.view.view.SearchChooseFriendsView;
import com.cmcm.user.view.SearchLinearLayout;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.LogUtils;
import com.cmcm.view.SoftKeyBoardListener;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.OnListViewScrollListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The fragment is also the click listener for the root layout and for the cancel and clear
 * buttons, which the shared onClick tells apart by view id.
 */
public class SearchFragment extends BaseFra implements View.OnClickListener {
    /**
     * Built once in the static block and passed with every onClick call, so the click aspect gets
     * a description of that method.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;
    private View backButton;
    SearchAdapter adapter;
    View recommendLayout;
    ImageView clearButton;
    View cancelButton;
    /**
     * URL-encoded, trimmed copy of the input; every search and every response check uses this form
     * rather than the raw text.
     */
    String encodedKeyword;
    private SearchLinearLayout rootLayout;
    SearchChooseFriendsView friendsView;
    SearchDataFragment dataFragment;
    View loadingView;
    /**
     * Next page to request; reset to 1 for each new keyword and raised by one after each accepted
     * successful response.
     */
    private int page = 1;
    PullToRefreshListView resultList;
    /**
     * Raw, untrimmed input text; it decides clear-button and list visibility, while encodedKeyword
     * drives the requests.
     */
    String keyword;
    private boolean hidden = false;
    private SoftKeyBoardListener keyboardListener;
    private View noResultView;
    private long lastSearchTime;
    /**
     * Mirrors the input's focus state so that the watcher and the cancel and keyboard handlers
     * know whether to move focus away or show the friends view.
     */
    boolean inputFocused = false;
    /**
     * The most recently scheduled delayed search; the watcher cancels it, or keeps it when the
     * query is unchanged.
     */
    private SearchRun pendingSearch;
    /**
     * Set once the first delayed search runs, so the search-box tracer event is sent only once per
     * fragment instance.
     */
    private boolean searchStarted = false;
    EditText searchInput;
    /**
     * Allows pull-up paging; set only when a successful response for the current keyword is
     * accepted.
     */
    boolean hasMore = false;

    // 1 = new search, 2 = loading the next page
    int requestType = 1;
    /**
     * Handles message 201 from searchUsers, so the response handling runs on the thread whose
     * looper this Handler picked up when the fragment was built.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Whatever the outcome, the list's refresh indicator and the loading view are cleared
            // first; arg1 holds the callback's status, and only status 1 is handled as a result.
            if (message.what == 201) {
                SearchFragment.this.resultList.onRefreshComplete();
                SearchFragment.this.loadingView.setVisibility(View.GONE);
                if (message.arg1 == 1) {
                    List<AccountActionUtil.SearchUserInfo> list;
                    AccountActionUtil.SearchResult searchResult = null;
                    String encodeUtf8 = "";
                    if (message.obj != null) {
                        searchResult = (AccountActionUtil.SearchResult) message.obj;
                        // A reply counts only when the result itself has status 1 and a user list;
                        // otherwise an empty list is used and the key stays empty, so it can match
                        // only while the input is empty too.
                        if (!(searchResult == null || searchResult.status != 1 || searchResult.users == null)) {
                            list = searchResult.users;
                            encodeUtf8 = SearchFragment.encodeUtf8(searchResult.keyword);
                        } else {
                            list = new ArrayList<>();
                        }
                    } else {
                        list = new ArrayList<>();
                    }
                    // Drops replies for a keyword the user has since changed. For example, if "ab"
                    // was typed, the request sent, and the input is now "abc", the encoded "ab"
                    // differs from "abc" and nothing is shown.
                    if (TextUtils.equals(encodeUtf8, SearchFragment.this.encodedKeyword)) {
                        SearchFragment.this.resultList.setMode(PullToRefreshBase.Mode.BOTH);
                        if (searchResult == null || searchResult.status != 1) {
                            SearchFragment.this.hasMore = false;
                        } else if (SearchFragment.this.page != 1 || !list.isEmpty()) {
                            SearchFragment.this.hasMore = true;
                            SearchFragment.this.page = SearchFragment.this.page + 1;
                        } else {
                            SearchFragment.this.hasMore = false;
                            SearchFragment.this.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        // A page-2 request appends quietly with the empty-state view hidden, while
                        // a new search clears the adapter first and shows the no-result text only
                        // for a non-empty keyword with zero users.
                        if (SearchFragment.this.requestType == 2) {
                            SearchFragment.this.showEmptyState(1, false);
                        } else {
                            SearchFragment.this.adapter.clear();
                            if (!TextUtils.isEmpty(SearchFragment.this.encodedKeyword)) {
                                boolean noResults = list.size() == 0;
                                SearchFragment.this.showEmptyState(1, noResults);
                                if (list.size() == 0) {
                                    // One event code is posted for an empty first page and another
                                    // for a non-empty one.
                                    PostALGDataUtil.postEvent(401);
                                } else {
                                    PostALGDataUtil.postEvent(402);
                                }
                            }
                            // Reported for every accepted first-page response, whether or not it
                            // had users.
                            new BaseTracerImpl("kewl_search_result_none").put("keyword", SearchFragment.this.encodedKeyword).report();
                        }
                        if (!TextUtils.isEmpty(SearchFragment.this.encodedKeyword)) {
                            SearchAdapter searchAdapter = SearchFragment.this.adapter;
                            String encodedKeyword = SearchFragment.this.encodedKeyword;
                            // The adapter appends when requestType is 2 and replaces its contents
                            // otherwise.
                            boolean append = SearchFragment.this.requestType == 2;
                            searchAdapter.setData(list, encodedKeyword, append);
                        }
                    }
                } else if (SearchFragment.this.requestType != 2) {
                    if (!TextUtils.isEmpty(SearchFragment.this.encodedKeyword)) {
                        SearchFragment.this.showEmptyState(1, true);
                    }
                    SearchFragment.this.adapter.clear();
                }
            }
        }
    };

    // Delayed search for one encoded keyword.
    public abstract static class SearchRun implements Runnable {
        /**
         * Encoded query this runnable will search; the watcher compares it with the new keyword
         * and may overwrite it with an empty value.
         */
        protected String query;

        public SearchRun(String query) {
            this.query = query;
        }
    }

    /**
     * Every text change starts a new search: it resets paging, recomputes both keyword fields and
     * reschedules a debounced request.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
            // Paging state is reset before encoding, so the reply to the new search replaces the
            // list instead of appending to it.
            SearchFragment.this.encodedKeyword = "";
            SearchFragment.this.requestType = 1;
            SearchFragment.this.page = 1;
            SearchFragment.this.hasMore = false;
            if (editable != null) {
                try {
                    StringBuilder stringBuilder = new StringBuilder("toString = ");
                    stringBuilder.append(editable.toString());
                    SearchFragment.this.keyword = editable.toString();
                    // Trimming means whitespace-only edits encode the same. If a search for "ab"
                    // is pending and the text becomes "ab ", the query is still "ab", so the early
                    // return below keeps the scheduled search running.
                    SearchFragment.this.encodedKeyword = URLEncoder.encode(editable.toString().trim(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (editable.length() > 0) {
                    SearchFragment.this.friendsView.setVisibility(View.GONE);
                } else if (SearchFragment.this.inputFocused) {
                    SearchFragment.this.friendsView.setVisibility(View.VISIBLE);
                }
            } else {
                SearchFragment.this.cancelButton.setVisibility(View.GONE);
                SearchFragment.this.friendsView.setVisibility(View.VISIBLE);
            }
            // An unchanged query returns at once, which also skips clearing the list and updating
            // the views; a different query cancels the old runnable before a new one is scheduled.
            if (SearchFragment.this.pendingSearch != null) {
                if (TextUtils.equals(SearchFragment.this.pendingSearch.query, SearchFragment.this.encodedKeyword)) {
                    return;
                }
                SearchFragment.this.uiHandler.removeCallbacks(SearchFragment.this.pendingSearch);
            }
            if (!TextUtils.isEmpty(SearchFragment.this.keyword) && SearchFragment.this.keyword.length() > 0) {
                SearchFragment.this.clearButton.setVisibility(View.VISIBLE);
                SearchFragment.this.resultList.setVisibility(View.VISIBLE);
            } else {
                SearchFragment.this.clearButton.setVisibility(View.INVISIBLE);
                SearchFragment.this.resultList.setVisibility(View.GONE);
            }
            SearchFragment.this.showEmptyState(1, false);
            SearchFragment.this.adapter.clear();
            // With an empty query no request is made; the old runnable is given the empty query so
            // that a further empty edit takes the early return above.
            if (TextUtils.isEmpty(SearchFragment.this.encodedKeyword)) {
                SearchFragment.this.loadingView.setVisibility(View.GONE);
                if (SearchFragment.this.pendingSearch != null) {
                    SearchFragment.this.pendingSearch.query = SearchFragment.this.encodedKeyword;
                }
            } else {
                BloodEyeApplication.getInstance();
                // When offline, the network-error text is shown and no search is scheduled.
                if (NetworkUtil.isConnected()) {
                    SearchFragment.this.loadingView.setVisibility(View.VISIBLE);
                    // The query is captured in the runnable, so a later edit changing
                    // encodedKeyword does not change what this run asks for.
                    SearchFragment.this.pendingSearch = new SearchRun(SearchFragment.this.encodedKeyword) {
                        @Override
                        public final void run() {
                            SearchFragment.this.searchUsers(this.query);
                            if (!SearchFragment.this.searchStarted) {
                                new BaseTracerImpl("kewl_search_searchbox_click").report();
                                SearchFragment.this.searchStarted = true;
                            }
                        }
                    };
                    // The 200 ms delay collapses fast typing into one request: each keystroke
                    // within the window cancels the previous runnable above.
                    SearchFragment.this.uiHandler.postDelayed(SearchFragment.this.pendingSearch, 200);
                } else {
                    SearchFragment.this.showEmptyState(2, true);
                }
            }
            SearchFragment.this.lastSearchTime = System.currentTimeMillis();
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle arg2) {
        // The inflated root is kept in the base class's rootView field and returned at the end
        // after all views are wired.
        this.rootView = inflater.inflate(R.layout.act_search, container, false);
        View view = this.rootView;
        this.backButton = view.findViewById(R.id.search_back);
        updateBackButton(true);
        // Back only finishes the host when it is a SearchActivity, using the slide-right exit
        // animation; inside other hosts the click does nothing apart from reporting.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            private final JoinPoint.StaticPart backClickJoinPoint;

            {
                Factory factory = new Factory("SearchFragment.java", getClass());
                backClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.search.fragment.SearchFragment$1", "android.view.View", "v", "", "void"), 158);
            }

            @Override
            public void onClick(View view) {
                try {
                    // The join point is built before the body runs and handed to the click aspect
                    // in finally, so the click is reported even if finishing throws.
                    JoinPoint a = Factory.makeJP(backClickJoinPoint, this, this, view);
                    try {
                        if (SearchFragment.this.hostActivity instanceof SearchActivity) {
                            BaseActivity baseActivity = (SearchActivity) SearchFragment.this.hostActivity;
                            baseActivity.finish();
                            baseActivity.overridePendingTransition(com.cmcm.livesdk.R.anim.slide_left_in, com.cmcm.livesdk.R.anim.slide_right_out);
                            if (baseActivity.shouldOverrideLeftTransition()) {
                                baseActivity.applyStartTransition();
                            }
                        }
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(a);
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
        this.rootLayout = (SearchLinearLayout) view.findViewById(R.id.search_root);
        // Vertical scrolls on the root only hide the keyboard; a horizontal swipe closes a
        // SearchActivity host, rightward in left-to-right layouts and leftward in right-to-left
        // ones.
        this.rootLayout.setmOnScrollSearch(new SearchLinearLayout.onScrollSearch() {
            @Override
            public final void onScrollUp() {
                SearchFragment.this.hideSoftKeyboard();
            }

            @Override
            public final void onScrollDown() {
                SearchFragment.this.hideSoftKeyboard();
            }

            @Override
            public final void onSwipeRight() {
                if (!LanguageUtil.isRtlLayout() && (SearchFragment.this.hostActivity instanceof SearchActivity)) {
                    BaseActivity baseActivity = (SearchActivity) SearchFragment.this.hostActivity;
                    baseActivity.finish();
                    baseActivity.overridePendingTransition(com.cmcm.livesdk.R.anim.slide_left_in, com.cmcm.livesdk.R.anim.slide_right_out);
                    if (baseActivity.shouldOverrideLeftTransition()) {
                        baseActivity.applyStartTransition();
                    }
                }
            }

            @Override
            public final void onSwipeLeft() {
                if (LanguageUtil.isRtlLayout() && (SearchFragment.this.hostActivity instanceof SearchActivity)) {
                    BaseActivity baseActivity = (SearchActivity) SearchFragment.this.hostActivity;
                    baseActivity.finish();
                    baseActivity.overridePendingTransition(com.cmcm.livesdk.R.anim.slide_left_in, com.cmcm.livesdk.R.anim.slide_right_out);
                    if (baseActivity.shouldOverrideLeftTransition()) {
                        baseActivity.applyStartTransition();
                    }
                }
            }
        });
        this.rootLayout.setOnClickListener(this);
        this.cancelButton = view.findViewById(R.id.search_cancel);
        this.cancelButton.setOnClickListener(this);
        this.clearButton = (ImageView) view.findViewById(R.id.search_delete);
        this.clearButton.setOnClickListener(this);
        this.searchInput = (EditText) view.findViewById(R.id.search_content);
        this.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                LogUtils.log();
                SearchFragment.this.inputFocused = hasFocus;
                if (hasFocus) {
                    if (SearchFragment.this.dataFragment != null) {
                        SearchFragment.this.getChildFragmentManager().beginTransaction().hide(SearchFragment.this.dataFragment).commitAllowingStateLoss();
                    }
                    SearchFragment.this.cancelButton.setVisibility(View.VISIBLE);
                    SearchFragment.this.updateBackButton(false);
                    if (TextUtils.isEmpty(SearchFragment.this.searchInput.getText().toString())) {
                        SearchFragment.this.friendsView.setVisibility(View.VISIBLE);
                        SearchFragment.this.resultList.setVisibility(View.GONE);
                    } else {
                        SearchFragment.this.friendsView.setVisibility(View.GONE);
                        SearchFragment.this.resultList.setVisibility(View.VISIBLE);
                    }
                } else {
                    SearchFragment.this.friendsView.setVisibility(View.GONE);
                    if (SearchFragment.this.searchInput.getText().length() != 0) {
                        if (SearchFragment.this.dataFragment != null) {
                            SearchFragment.this.getChildFragmentManager().beginTransaction().hide(SearchFragment.this.dataFragment).commitAllowingStateLoss();
                        }
                        SearchFragment.this.resultList.setVisibility(View.VISIBLE);
                        SearchFragment.this.cancelButton.setVisibility(View.VISIBLE);
                        SearchFragment.this.updateBackButton(false);
                    } else {
                        SearchFragment.this.resultList.setVisibility(View.GONE);
                        SearchFragment.this.showDataFragment();
                        SearchFragment.this.cancelButton.setVisibility(View.GONE);
                        SearchFragment.this.updateBackButton(true);
                    }
                }
            }
        });
        // The editor action only hides the keyboard and consumes the event; searches start from
        // the text watcher, not from the action key.
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                SearchFragment.this.hideSoftKeyboard();
                return true;
            }
        });
        this.searchInput.addTextChangedListener(this.textWatcher);
        this.noResultView = view.findViewById(R.id.search_no_result);
        this.loadingView = view.findViewById(R.id.search_loading);
        this.resultList = (PullToRefreshListView) view.findViewById(R.id.search_list);
        // All pull labels and the loading drawable are blanked, so pulling shows no text or icon.
        ILoadingLayout loadingLayout = this.resultList.getLoadingLayoutProxy();
        loadingLayout.setPullLabel("");
        loadingLayout.setLastUpdatedLabel("");
        loadingLayout.setRefreshingLabel("");
        loadingLayout.setLoadingDrawable(null);
        loadingLayout.setReleaseLabel("");
        // Returning false leaves every touch to the list's own handling.
        this.resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
        // Item clicks here only pass a join point to the item-click aspect; any row handling lives
        // in the adapter.
        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private final JoinPoint.StaticPart itemClickJoinPoint;

            {
                Factory factory = new Factory("SearchFragment.java", getClass());
                itemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.cmcm.search.fragment.SearchFragment$6", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 260);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
                    AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(joinPoint);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
        // The adapter calls back into this fragment to hide the keyboard, through
        // hideKeyboardListener.
        this.adapter = new SearchAdapter(this.hostActivity, 0);
        this.adapter.hideKeyboardListener = new SearchAdapter.OnHideKeyboard() {
            @Override
            public final void onHideKeyboard() {
                SearchFragment.this.hideSoftKeyboard();
            }
        };
        this.resultList.setAdapter(this.adapter);
        this.resultList.setMode(PullToRefreshBase.Mode.BOTH);
        this.resultList.setOnListViewScrollListener(new OnListViewScrollListener() {
            @Override
            public final void a(int i) {
                Math.abs(i);
            }

            // Sends a scroll tracer event tagged with the current encoded keyword.
            @Override
            public final void a() {
                new BaseTracerImpl("kewl_search_roll").put("keyword", SearchFragment.this.encodedKeyword).report();
            }
        });
        this.resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public final void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                SearchFragment.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        SearchFragment.this.resultList.onRefreshComplete();
                    }
                }, 200);
            }

            @Override
            public final void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-up asks for the next page only while hasMore holds. requestType 2 makes the
                // handler append, and page already points past the last loaded page.
                if (SearchFragment.this.hasMore) {
                    SearchFragment.this.loadingView.setVisibility(View.GONE);
                    SearchFragment.this.showEmptyState(1, false);
                    SearchFragment.this.requestType = 2;
                    BloodEyeApplication.getInstance();
                    if (NetworkUtil.isConnected()) {
                        SearchFragment.this.searchUsers(SearchFragment.this.encodedKeyword);
                        return;
                    } else {
                        // Offline, the pull ends after 200 ms with a network-error toast, and
                        // requestType stays 2 until the next text change.
                        SearchFragment.this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ToastUtils.showResource(SearchFragment.this.hostActivity, R.string.tips_network_error, Toast.LENGTH_SHORT);
                                SearchFragment.this.resultList.onRefreshComplete();
                            }
                        }, 200);
                        return;
                    }
                }
                SearchFragment.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        SearchFragment.this.resultList.onRefreshComplete();
                    }
                }, 200);
            }
        });
        this.recommendLayout = view.findViewById(R.id.search_rl);
        this.friendsView = (SearchChooseFriendsView) view.findViewById(R.id.search_firends);
        // Keyboard changes matter only while the query is empty: showing it gives the input focus
        // after 200 ms, and hiding it clears the text and moves focus to recommendLayout.
        this.keyboardListener = SoftKeyBoardListener.setListener(this.hostActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public final void keyBoardShow(int height) {
                LogUtils.log();
                if (TextUtils.isEmpty(SearchFragment.this.encodedKeyword)) {
                    SearchFragment.this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (SearchFragment.this.searchInput != null && !SearchFragment.this.searchInput.hasFocus()) {
                                SearchFragment.this.searchInput.requestFocus();
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public final void keyBoardHide(int height) {
                LogUtils.log();
                if (TextUtils.isEmpty(SearchFragment.this.encodedKeyword)) {
                    SearchFragment.this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            SearchFragment.this.searchInput.setText("");
                            if (SearchFragment.this.inputFocused) {
                                // Moving focus away sets off the input's focus-loss path, which
                                // with empty text brings back the data fragment and the back
                                // button.
                                SearchFragment.this.recommendLayout.requestFocus();
                            }
                            SearchFragment.this.showEmptyState(1, false);
                        }
                    }, 200);
                }
            }
        });
        finishStartup();
        // The friends view loads its recommendations now but starts hidden; the focus and text
        // handlers reveal it later.
        this.friendsView.getRecommendFriends();
        this.friendsView.setGoOutLitener(new SearchChooseFriendsView.GoOutLitener() {
            @Override
            public final void onGoOut() {
                SearchFragment.this.hideSoftKeyboard();
            }
        });
        this.friendsView.setVisibility(View.GONE);
        // The data fragment is added without tying the commit to saved state, and it is the view
        // shown while the input is empty and unfocused.
        this.dataFragment = new SearchDataFragment();
        getChildFragmentManager().beginTransaction().add(R.id.search_content_layout, this.dataFragment, "SearchDataFragment").commitAllowingStateLoss();
        return this.rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; in between, onEventMainThread
        // receives FollowItemValue events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateBackButton(boolean show) {
        // The back button appears only when it is requested and the host is a SearchActivity.
        if (show && (this.hostActivity instanceof SearchActivity)) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the current page for the given query; the result is posted to uiHandler as message
     * 201, with the status in arg1 and the data in obj.
     */
    public final void searchUsers(String encodedQuery) {
        AccountActionUtil.requestSearchUsers(encodedQuery, this.page, new AsyncActionCallback() {
            @Override
            public final void onResult(int status, Object data) {
                Message message = SearchFragment.this.uiHandler.obtainMessage();
                message.what = 201;
                message.arg1 = status;
                message.obj = data;
                SearchFragment.this.uiHandler.sendMessage(message);
            }
        });
    }

    final void showDataFragment() {
        if (this.dataFragment != null) {
            getChildFragmentManager().beginTransaction().show(this.dataFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Called by EventBus on the main thread for posted FollowItemValue events; null values are
     * ignored.
     */
    public void onEventMainThread(FollowItemValue followItemValue) {
        if (followItemValue != null) {
            this.adapter.updateFollowState(followItemValue);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint a = Factory.makeJP(onClickJoinPoint, this, this, view);
            try {
                // Cancel and list clicks break out to hide the keyboard. Clear returns early
                // because it shows the keyboard again, and any other view returns without hiding
                // it.
                switch (view.getId()) {
                    case R.id.search_cancel:
                        // Clearing the text runs the watcher, which drops the query and empties
                        // the list. With focus held, focus then moves away; without it, the idle
                        // layout is restored directly.
                        this.searchInput.setText("");
                        if (this.inputFocused) {
                            this.recommendLayout.requestFocus();
                        } else {
                            showDataFragment();
                            this.cancelButton.setVisibility(View.GONE);
                            updateBackButton(true);
                        }
                        showEmptyState(1, false);
                        break;
                    case R.id.search_delete:
                        showEmptyState(1, false);
                        // Clearing also puts the friends view back and asks for the keyboard, so
                        // the user can type again at once.
                        this.searchInput.setText("");
                        try {
                            ((InputMethodManager) this.hostActivity.getSystemService("input_method")).showSoftInput(this.searchInput, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.friendsView.setVisibility(View.VISIBLE);
                        return;
                    case R.id.search_list:
                        break;
                    default:
                        return;
                }
                hideSoftKeyboard();
            } finally {
                // The click aspect is notified in finally, so every onClick is reported, even one
                // that throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(a);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Encodes a response's keyword in the same way the watcher encodes input, so the two can be
     * compared; it returns an empty string if encoding fails.
     */
    private static String encodeUtf8(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void hideSoftKeyboard() {
        // Any exception here, including one from a missing host activity, is printed and ignored.
        try {
            ((InputMethodManager) this.hostActivity.getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // type 1 shows the "no result" text, any other type the network error text
    final void showEmptyState(int type, boolean show) {
        // Visibility and text are set separately, so a call with show false still replaces the
        // text.
        this.noResultView.setVisibility(show ? View.VISIBLE : View.GONE);
        TextView textView = (TextView) this.noResultView.findViewById(R.id.search_no_result_tv);
        if (type == 1) {
            textView.setText(R.string.search_no_result);
            return;
        }
        textView.setText(R.string.tips_network_error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the layout listener added through SoftKeyBoardListener; a failure is printed so
        // that the rest of teardown still runs.
        try {
            if (this.keyboardListener != null) {
                this.keyboardListener.removeOnGlobalLayoutListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomePageDataMgr.getInstance().removeConfig("7");
        // Matches the register call in onCreate, so no further events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.log();
        this.hidden = !hidden;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast has no effect at run time, so the original throwable is thrown
        // unchanged; declaring a return type lets callers write throw sneakyThrow(t) in methods
        // with no throws clause.
        throw (T) thrown;
    }

    static {
        // Builds the static part for this class's onClick once, when the class loads, for use with
        // each click.
        Factory factory = new Factory("SearchFragment.java", SearchFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.search.fragment.SearchFragment", "android.view.View", "v", "", "void"), 578);
    }
}
