/*
 * Shows a pageable list of accounts recommended for the uid passed in "mUid", lets the user follow
 * or unfollow them one by one or all at once, and hands the first few back to the caller on
 * finish. loadData asks AccountActionUtil for a page, and RecommendFriendsCallback merges the
 * reply into friends on mainHandler before passing it to the adapter. The adapter listener, the
 * follow-all click and EventBus favour events all change AnchorFriend.ship on the shared friends
 * list. Each path that recomputes allFollowed ends in updateFollowGuideButton. finish packs the
 * top items and the all-followed flag into the result Intent.
 */
package com.cmcm.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.cmcm.user.recommend.view.adapter.AncRecommendFollowAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AnchorRecommendFollowAct extends BaseActivity implements View.OnClickListener {
    // AspectJ join point describing onClick, used for click tracking
    private static final JoinPoint.StaticPart clickJoinPoint;
    private ActCustomTitleLayout titleLayout = null;
    private PullToRefreshListView friendListView = null;
    private ViewGroup emptyLayout = null;
    private TextView noContactText;
    private TextView followGuideButton = null;
    /**
     * Set from the "mUid" extra in onCreate; getStringExtra yields null when that extra is absent.
     */
    private String anchorUid = "";
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a non-empty reply,
     * so a failed or empty request retries the same page. Example: the first load asks for page 1,
     * and a reply with items moves it to 2.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    List<AnchorFriend> friends = new ArrayList<AnchorFriend>();
    /**
     * How many leading friends finish returns. A positive topCount in a reply replaces it;
     * otherwise it stays 9.
     */
    private int maxTopCount = 9;
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    AncRecommendFollowAdapter adapter = null;
    /**
     * True when no friend in the list has ship 0; an empty list also counts as all followed.
     */
    boolean allFollowed = false;
    /**
     * Set once a reply reports no more pages. Together with allFollowed it adds hasFollowAll to
     * the result.
     */
    private boolean followAllDone = false;

    static {
        Factory factory = new Factory("AnchorRecommendFollowAct.java", AnchorRecommendFollowAct.class);
        // Built once per class, so every onClick call reuses the same static part.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.AnchorRecommendFollowAct", "android.view.View", "v", "",
                        "void"), 209);
    }

    /**
     * Receives one page of recommendations. refresh decides whether the page replaces the list or
     * is appended to it.
     */
    class RecommendFriendsCallback implements AsyncActionCallback {
        private final boolean refresh;

        RecommendFriendsCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public final void onResult(final int resultCode, final Object result) {
            // Moves all handling onto mainHandler because it touches views and the shared friends
            // list.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading2();
                    // Stops the pull indicator whatever the outcome.
                    friendListView.onRefreshComplete();
                    // Only result code 1 with a result counts as success. A failed first-page load
                    // shows the empty layout; a failed later page changes nothing else.
                    if (resultCode != 1 || result == null) {
                        if (refresh) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            followGuideButton.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    }

                    final AccountActionUtil.RecomendFriendsData data = (AccountActionUtil.RecomendFriendsData) result;
                    if (data != null) {

                        List<AnchorFriend> dataItems = data.friends;
                        if (dataItems == null || dataItems.size() <= 0) {

                            if (refresh) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                followGuideButton.setVisibility(View.GONE);
                            }
                        } else {
                            pageIndex = pageIndex + 1;

                            if (refresh) {
                                // A refresh takes over the reply's own list as friends.
                                friends = dataItems;
                            } else {
                                for (AnchorFriend item : dataItems) {
                                    // indexOf compares with equals, so an item equal to one
                                    // already held is not appended twice.
                                    if (friends.indexOf(item) < 0) {
                                        friends.add(item);
                                    }
                                }
                            }
                            adapter.setData(friends);
                            emptyLayout.setVisibility(View.GONE);
                            followGuideButton.setVisibility(View.VISIBLE);
                        }

                        // Recomputed over the whole list after every reply. For example, ships
                        // [1,0,1] give false and [1,1] give true.
                        allFollowed = true;
                        for (int i = 0; i < friends.size(); i++) {
                            Object obj = friends.get(i);
                            if (obj instanceof AnchorFriend) {
                                if (((AnchorFriend) obj).ship == 0) {
                                    allFollowed = false;
                                }
                            }
                        }
                        updateFollowGuideButton();

                        // A hasMore of zero or less turns off both pull directions, so no further
                        // page is requested.
                        if (data.hasMore <= 0) {
                            friendListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            followAllDone = true;
                        }

                        // Zero or a negative topCount keeps the previous limit.
                        if (data.topCount > 0) {
                            maxTopCount = data.topCount;
                        }
                        return;
                    }
                    if (refresh) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        followGuideButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_anchor_recommend_follow);
        this.titleLayout = (ActCustomTitleLayout) this.findViewById(R.id.layout_title);
        this.titleLayout.withTitleBack().withTitleText().setTitleText(this.getString(R.string.profile_recomend_fans_more));
        this.titleLayout.setOnComponentClicked(new ActCustomTitleLayout.OnComponentClicked() {
            @Override
            public void onComponentSelected(byte component) {
                // Only component 2 closes the screen; other components are ignored.
                if (component == 2) {
                    AnchorRecommendFollowAct.this.finishWithTransition();
                }
            }
        });

        this.friendListView = (PullToRefreshListView) this.findViewById(R.id.pull_to_refresh_list);
        // Both pull directions call loadData(false), so each pull asks for the next page; only
        // onCreate loads with refresh.
        this.friendListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.friendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });

        this.emptyLayout = (ViewGroup) this.findViewById(R.id.layout_empty_contact);
        this.noContactText = (TextView) this.findViewById(R.id.no_contact_tv);
        this.followGuideButton = (TextView) this.findViewById(R.id.new_guide_follow);
        this.followGuideButton.setOnClickListener(this);
        // Registration enables onEventMainThread; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        adapter = new AncRecommendFollowAdapter(friends, this);
        adapter.actionListener = new AncRecommendFollowAdapter.ActionListener() {
            @Override
            public void onFollowed(int position) {
                // An out-of-range position is swallowed, so the flag is still recomputed from the
                // list.
                try {
                    AnchorFriend item = friends.get(position);
                    item.ship = 1;
                } catch (Exception e) {
                }

                allFollowed = true;
                for (int i = 0; i < friends.size(); i++) {
                    Object obj = friends.get(i);
                    if (obj instanceof AnchorFriend) {
                        if (((AnchorFriend) obj).ship == 0) {
                            allFollowed = false;
                        }
                    }
                }
                updateFollowGuideButton();
            }

            @Override
            public void onUnfollowed(int position) {
                try {
                    AnchorFriend item = friends.get(position);
                    item.ship = 0;
                } catch (Exception e) {
                }

                allFollowed = true;
                for (int i = 0; i < friends.size(); i++) {
                    Object obj = friends.get(i);
                    if (obj instanceof AnchorFriend) {
                        if (((AnchorFriend) obj).ship == 0) {
                            allFollowed = false;
                        }
                    }
                }
                updateFollowGuideButton();
            }
        };
        friendListView.setAdapter(adapter);

        anchorUid = getIntent().getStringExtra("mUid");
        // The first load uses refresh, which resets to page 1 and lets a failure show the empty
        // layout.
        loadData(true);
    }

    /**
     * Shows the loader, then issues an async request for pageIndex; the callback hides the loader
     * again.
     */
    final void loadData(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        showLoading2();
        AccountActionUtil.getRecommendFriends(anchorUid, pageIndex, pageSize, new RecommendFriendsCallback(refresh));
    }

    @Override
    public void onClick(View v) {
        try {
            // The tracking aspect runs in finally, so every click is reported even when the
            // handler returns early.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);

            try {
                if (v.getId() == R.id.new_guide_follow) {
                    // Nothing to do once every listed friend is followed.
                    if (allFollowed) {
                        return;
                    }

                    // Joins every uid with commas and keeps each one in selectedIds. Example: uids
                    // a, b, c give "a,b,c".
                    String ids = "";
                    selectedIds.clear();
                    for (int i = 0; i < friends.size(); i++) {
                        Object obj = friends.get(i);
                        if (obj instanceof AnchorFriend) {
                            AnchorFriend user = (AnchorFriend) obj;
                            ids += user.account.uid;
                            if (i != friends.size() - 1) {
                                ids += ",";
                            }
                            selectedIds.add(user.account.uid);
                        }
                    }
                    if (!TextUtils.isEmpty(ids)) {
                        showLoading2();
                        AccountActionUtil.followUsers("1", ids, new AsyncActionCallback() {
                            @Override
                            public void onResult(final int resultCode, Object resultData) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading2();
                                        // On success every friend is marked followed and a copied
                                        // list is handed to the adapter; friends itself keeps the
                                        // same items.
                                        if (resultCode == 1) {
                                            Intent intent = new Intent();
                                            showToast(R.string.follow_select_friends);
                                            List<AnchorFriend> items = new ArrayList<>();
                                            if (friends != null && friends.size() > 0) {
                                                for (AnchorFriend user : friends) {
                                                    if (user instanceof AnchorFriend) {
                                                        user.ship = 1;
                                                    }
                                                    items.add(user);
                                                }
                                                adapter.setData(items);
                                            }
                                            allFollowed = true;
                                            updateFollowGuideButton();
                                        } else {
                                            showToast(R.string.network_unstable);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // rethrow never returns. The throw only satisfies the compiler, and checked throwables
            // leave onClick unwrapped.
            throw rethrow(throwable);
        }

    }

    /**
     * Reflects allFollowed in the follow-all button's background only; its visibility is set by
     * the load callback.
     */
    final void updateFollowGuideButton() {
        if (allFollowed) {
            followGuideButton.setBackgroundResource(R.drawable.bg_follow_guide_new);
        } else {
            followGuideButton.setBackgroundResource(R.drawable.bg_unfollow_guide_new);
        }
    }

    /**
     * Returns at most maxTopCount leading friends as topdatas. Example: 12 friends with
     * maxTopCount 9 give the first 9, and the loop stops when cnt reaches 10.
     */
    @Override
    public void finish() {
        ArrayList<AnchorFriend> items = new ArrayList<>();
        int cnt = 0;
        for (AnchorFriend user : friends) {
            cnt++;
            if (cnt <= maxTopCount) {
                items.add(user);
            } else {
                break;
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("topdatas", items);
        // hasFollowAll is sent only when the last page was reached and every loaded friend is
        // followed.
        if (followAllDone && allFollowed) {
            data.putExtra("hasFollowAll", true);
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by EventBus on the main thread. It updates the first friend whose uid matches,
     * redraws the list and stops.
     */
    public void onEventMainThread(AnchorAct.AnchorActdoFavorEvent event) {
        if(this.friends == null || this.friends.size() < 0) {
            return;
        }
        for(int i = 0; i < friends.size(); i++) {
            AnchorFriend item = friends.get(i);
            if(item == null) {
                continue;
            }
            if(!TextUtils.equals(item.account.uid, event.anchorId)) {
                continue;
            }
            if(event.isFavor) {
                item.ship = 1;
            } else {
                item.ship = 0;
            }
            adapter.setData(friends);
            return;
        }
    }

    /**
     * Refilled on each follow-all click with the uids being followed.
     */
    List<String> selectedIds = new ArrayList<String>();

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
