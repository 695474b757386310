/*
 * Lists friends returned by a ReverseRelationMessage request and lets the user follow them one at
 * a time or all at once. onCreate sets up the adapter and sends the request, and the main-thread
 * result either fills the adapter and replaces friends or shows the empty layout. The adapter's
 * ActionListener sets each AnchorFriend's followState and recomputes allFollowed, which in turn
 * picks the follow-all button's background. onClick gets a comma-separated uid string from
 * collectFriendUids, which also refills selectedIds and the type counters, then calls followUsers;
 * on success every AnchorFriend is marked followed. onDestroy counts followed friends by type and
 * reports one tracker event for each non-zero count.
 */
package com.cmcm.user.recommend.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.guide.RecommendManager;
import com.cmcm.user.guide.message.ReverseRelationMessage;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout.OnComponentClicked;
import com.cmcm.user.recommend.view.adapter.NewFriendsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindNewFriendsActivity extends BaseActivity implements
        OnClickListener {

    private ActCustomTitleLayout titleLayout = null;
    private PullToRefreshListView listView = null;
    ViewGroup emptyLayout = null;
    TextView followButton = null;
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    NewFriendsAdapter adapter = null;
    /**
     * May hold objects of any type; only AnchorFriend entries affect follow state, uids and
     * counts. The request result replaces this list.
     */
    List<Object> friends = new ArrayList<Object>();
    /**
     * True only after a check finds no AnchorFriend with followState 0, or after a successful
     * follow-all; when true, tapping follow-all does nothing.
     */
    boolean allFollowed = false;
    /**
     * Rebuilt by every collectFriendUids call with the uid of each AnchorFriend, in list order.
     */
    public List<String> selectedIds = new ArrayList<String>();
    /**
     * These three counters are shared: collectFriendUids counts every AnchorFriend by type, while
     * onDestroy resets them and counts only followed ones.
     */
    private int typeOneCount = 0;
    private int typeThreeCount = 0;
    private int typeOtherCount=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_new_friends);

        titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
        titleLayout.withTitleBack().withTitleText()
                .setTitleText(getString(R.string.friends_on_calvatra));
        titleLayout.setOnComponentClicked(new OnComponentClicked() {
            @Override
            public void onComponentSelected(byte compId) {
                switch (compId) {
                    case 2:
                        // Leaving through the back component always returns RESULT_OK.
                        setResult(Activity.RESULT_OK, new Intent());
                        finishWithTransition();
                        break;
                }
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        emptyLayout = (ViewGroup) findViewById(R.id.layout_empty_contact);
        noContactText = (TextView) findViewById(R.id.no_contact_tv);

        followButton = (TextView) findViewById(R.id.new_guide_follow);
        followButton.setOnClickListener(this);

        adapter = new NewFriendsAdapter(friends, this);
        adapter.actionListener = new NewFriendsAdapter.ActionListener() {

            @Override
            public void onFollow(int position) {
                // Any single follow marks the result OK, even if the position turns out to be
                // invalid.
                setResult(Activity.RESULT_OK, new Intent());
                try {
                    ((AnchorFriend) friends.get(position)).followState = 1;
                } catch (Exception e) {
                    // ignore an invalid position
                }
                // The follow is reported only for a valid position that holds an AnchorFriend with
                // a non-empty uid.
                if (friends != null && friends.size() > position) {
                    Object object = friends.get(position);
                    if (object instanceof AnchorFriend) {
                        AnchorFriend af = (AnchorFriend) object;
                        String uuid = af.account.uid;

                        if (!TextUtils.isEmpty(uuid)) {
                            RecommendManager.reportFollowSuggest(6, uuid, 0);
                        }
                    }
                }
                // Starts true and is cleared by any AnchorFriend still at followState 0; for
                // example, states 1, 0, 1 give false. Entries of other types are not checked, so a
                // list with no AnchorFriend gives true.
                allFollowed = true;
                for (int i = 0; i < friends.size(); ++i) {
                    Object object = friends.get(i);
                    if (object instanceof AnchorFriend) {
                        AnchorFriend af = (AnchorFriend) object;
                        if (af.followState == 0) {
                            allFollowed = false;
                        }
                    }
                }
                // This only switches the follow-all button background between
                // the followed and unfollowed state.
                updateFollowAllButton();
            }

            @Override
            public void onUnfollow(int position) {
                try {
                    ((AnchorFriend) friends.get(position)).followState = 0;
                } catch (Exception e) {
                    // ignore an invalid position
                }

                // Same recomputation as in onFollow; since the entry just set to 0 is counted, the
                // result is false unless the position was invalid.
                allFollowed = true;
                for (int i = 0; i < friends.size(); ++i) {
                    Object object = friends.get(i);
                    if (object instanceof AnchorFriend) {
                        AnchorFriend af = (AnchorFriend) object;
                        if (af.followState == 0) {
                            allFollowed = false;
                        }
                    }
                }
                updateFollowAllButton();
            }

        };
        listView.setAdapter(adapter);
        // The loading indicator is hidden in the callback whatever the result.
        showLoading2();
        ReverseRelationMessage rrm = new ReverseRelationMessage(
                new AsyncActionCallback() {

                    @Override
                    public void onResult(int errcode, final Object data) {
                        // The callback may arrive on another thread, so all view and list changes
                        // are posted to the main thread.
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();
                                if (data != null) {
                                    // The data is assumed to be a List; any other non-null type
                                    // fails this cast.
                                    List<Object> l = ((List<Object>) data);
                                    if (l.size() > 0) {
                                        // collectFriendUids runs before friends is reassigned
                                        // below, so it still reads the list held before this
                                        // response.
                                        adapter.setData(l);
                                        collectFriendUids();

                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        followButton.setVisibility(View.GONE);
                                    }
                                    // From here on, the listeners, onClick and onDestroy all index
                                    // into the response list.
                                    friends = l;
                                } else {
                                    // empty data
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    followButton.setVisibility(View.GONE);
                                    // Clearing keeps the same list object rather than replacing
                                    // it.
                                    friends.clear();
                                }
                            }
                        });
                    }
                });
        HttpManager.getInstance().send(rrm);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_guide_follow: {
                if (!allFollowed) {
                    String uuid = null;
                    uuid = collectFriendUids();
                    // An empty string means there is no AnchorFriend to follow, so no request is
                    // sent and the loader is not shown.
                    if (TextUtils.isEmpty(uuid)) {
                        break;
                    }
                    showLoading2();

                    AccountActionUtil.followUsers("1", uuid,
                            new AsyncActionCallback() {
                                @Override
                                public void onResult(final int errcode, Object data) {
                                    MainThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading2();
                                            if (errcode == 1) {
                                                Intent intent = new Intent();
                                                // Returns result code 1 here, while the other paths
                                                // return Activity.RESULT_OK.
                                                setResult(1, intent);
                                                showToast(R.string.follow_select_friends);

                                                // The adapter gets a new list containing the same
                                                // objects, now with followState 1, while friends
                                                // keeps the old list object.
                                                List<Object> list = new ArrayList<Object>();
                                                if (friends != null && friends.size() > 0) {
                                                    for (Object o : friends) {
                                                        if (o instanceof AnchorFriend) {
                                                            ((AnchorFriend) o).followState = 1;
                                                        }

                                                        list.add(o);
                                                    }
                                                    adapter.setData(list);
                                                }

                                                // selectedIds was filled by the
                                                // collectFriendUids call that built the uid
                                                // string above.
                                                if (selectedIds != null && selectedIds.size() > 0) {
                                                    for (String id : selectedIds) {
                                                        RecommendManager.reportFollowSuggest(6, id, 0);
                                                    }
                                                }

                                                allFollowed = true;
                                                updateFollowAllButton();
                                            } else {
                                                // On failure, follow states and allFollowed are left
                                                // unchanged.
                                                showToast(R.string.network_unstable);
                                            }
                                        }
                                    });
                                }


                            });

                }
                break;
            }
            default:
                break;
        }

    }

    final void updateFollowAllButton() {
        if (allFollowed) {
            followButton.setBackgroundResource(R.drawable.bg_followed_all);
        } else {
            followButton.setBackgroundResource(R.drawable.bg_follow_all);
        }
    }



    /**
     * Resets the type counters and selectedIds, then walks friends, counting each AnchorFriend as
     * type 1, type 3 or other and appending its uid. A comma follows each uid unless it belongs to
     * the last element, so uids "a" and "b" give "a,b". Each AnchorFriend must have a non-null
     * account.
     */
    public final String collectFriendUids() {
        typeThreeCount = 0;
        typeOneCount = 0;
        typeOtherCount = 0;
        selectedIds.clear();
        String uuid = "";
        for (int i = 0; i < friends.size(); i++) {
            Object object = friends.get(i);
            if (object instanceof AnchorFriend) {
                AnchorFriend etObject = (AnchorFriend) object;
                if (etObject.type == 1) {
                    typeOneCount++;
                } else if (etObject.type == 3) {
                    typeThreeCount++;
                } else {
                    typeOtherCount++;
                }
                selectedIds.add(etObject.account.uid);
                uuid = uuid + etObject.account.uid;
                if (i != friends.size() - 1) {
                    uuid = uuid + ",";
                }
            }
        }
        return uuid;
    }


    @Override
    public void onDestroy() {
        // Counts only followed friends: type 2 goes into typeOtherCount here, and other types are
        // not counted at all, unlike in collectFriendUids.
        typeThreeCount = 0;
        typeOneCount = 0;
        typeOtherCount = 0;
        String uuid = "";
        for (int i = 0; i < friends.size(); i++) {
            Object object = friends.get(i);
            if (object instanceof AnchorFriend) {
                AnchorFriend etObject = (AnchorFriend) object;
                if (etObject.type == 1 && etObject.followState == 1) {
                    typeOneCount++;
                } else if (etObject.type == 3 && etObject.followState == 1) {
                    typeThreeCount++;
                } else if (etObject.type == 2 && etObject.followState == 1) {
                    typeOtherCount++;
                }
                uuid = uuid + etObject.account.uid;
                if (i != friends.size() - 1) {
                    uuid = uuid + ",";
                }
            }
        }

        // One event is sent per non-zero count, with sections "1", "2" and "3" for types 1, 3 and
        // 2; for example, followed types 1, 1 and 3 give section "1" with result "2" and section
        // "2" with result "1".
        if (typeOneCount > 0) {
            new BaseTracerImpl("kewl_video_record")
                    .putString("section", "1").putString("action", "4").putString("result", "" + typeOneCount)
                    .report();
        }

        if(typeThreeCount > 0){
            new BaseTracerImpl("kewl_video_record")
                    .putString("section", "2").putString("action", "4").putString("result", "" + typeThreeCount)
                    .report();
        }

        if (typeOtherCount > 0){
            new BaseTracerImpl("kewl_video_record")
                    .putString("section", "3").putString("action", "4").putString("result", "" + typeOtherCount)
                    .report();
        }

        // The base class teardown runs only after the reports have been sent.
        super.onDestroy();
    }

    /**
     * Assigned in onCreate along with the other views.
     */
    private TextView noContactText;

}
