/*
 * Shows users recommended to follow in a list that fetches pages of 30 from the account service,
 * starting at page 1. onCreate sets up the list and starts the first load. Each later load starts
 * when the list is pulled past its end. loadPage sends the request and hands the reply, on the
 * main thread, to onPageLoaded. onPageLoaded appends the new users and advances pageIndex, or
 * turns pulling off when there is nothing to add.
 */
package com.cmcm.dynamic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.dynamic.view.adapter.RecommendFollowAdapter;
import com.cmcm.homepage.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * All the users recommended to the viewer to follow, a page at a time: the list loads more when
 * pulled past its end and stops when a page comes back empty.
 */
public class RecommendFollowAct extends BaseActivity {

    private static final int PAGE_SIZE = 30;

    private PullToRefreshListView listView;
    private RecommendFollowAdapter adapter;
    /**
     * The next page to ask for. It advances only after a page that has users, so pages go 1, 2, 3
     * as they arrive.
     */
    private int pageIndex = 1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RecommendFollowAct.class);
        // Android needs a new task to start an activity from a context that is not an Activity,
        // such as the application context, and otherwise refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_follow);
        findViewById(R.id.recommend_follow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTransition();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.recommend_follow_list);
        // Only a pull up past the last row loads more; pulling down at the top does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage();
            }
        });
        adapter = new RecommendFollowAdapter(this);
        listView.setAdapter(adapter);
        // The loading view stays until the first reply arrives, whatever that reply is, since the
        // callback hides it.
        showLoading2();
        loadPage();
    }

    private void loadPage() {
        AccountActionUtil.getRecommendFriends(AccountManager.getInstance().getAccountId(), pageIndex, PAGE_SIZE,
                new AsyncActionCallback() {
                    @Override
                    public void onResult(final int code, final Object result) {
                        // The reply may come on another thread, so the views are touched only
                        // after posting to the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have closed while the request ran, and its views
                                // must not be changed then.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                hideLoading2();
                                listView.onRefreshComplete();
                                // A reply counts only when the code is 1 and the result has the
                                // expected type. Any other reply is passed as null and handled
                                // like an empty page, so a failed load also turns pulling off.
                                onPageLoaded(code == 1 && result instanceof AccountActionUtil.RecomendFriendsData
                                        ? ((AccountActionUtil.RecomendFriendsData) result).friends : null);
                            }
                        });
                    }
                });
    }

    void onPageLoaded(List<AnchorFriend> friends) {
        if (friends == null || friends.isEmpty()) {
            // Nothing more to load.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            for (AnchorFriend friend : friends) {
                // Users already in the adapter are skipped, as matched by equals, so overlapping
                // pages add no duplicate rows. pageIndex still advances even if every user was a
                // duplicate.
                if (!adapter.mFriends.contains(friend)) {
                    adapter.mFriends.add(friend);
                }
            }
            // For example, after page 1 returns 30 users, pageIndex becomes 2 and the next pull
            // asks for page 2.
            pageIndex++;
            adapter.notifyDataSetChanged();
        }
    }
}
