/*
 * Shows a paged list of recommended anchors for the uid given in the arguments. onViewCreated
 * reads the uid and loads page 1; pulling down reloads page 1, and pulling up requests the current
 * page counter. Replies are posted to handler3. On success, updateList replaces the list on page 1
 * or appends otherwise, then advances the page counter. On failure, the refresh stops and the
 * blank layout appears when the adapter is empty.
 */
package com.cmcm.user.fra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.http.HttpManager;
import com.cmcm.live.R;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.adapter.FollowAdapter;
import com.cmcm.user.message.QueryRecommendUserMessage;
import com.cmcm.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 推荐主播
 */
public class RecommendFra extends BaseFra implements PullToRefreshBase.OnRefreshListener2
{
    private PullToRefreshListView listView;
    private ListView innerListView;
    private FollowAdapter adapter;
    private LinearLayout blankLayout;
    // 进度条、loading
    private ProgressBar progressBar;
    // for page
    private int page;

    /**
     * Read from the arguments in onViewCreated; while it is empty, nothing is loaded.
     */
    private String uid;

    /**
     * Holds the most recent batch received, not the whole list.
     */
    private List<AnchorFriend> friends;

    public RecommendFra()
    {
        super();
    }

    public static RecommendFra newInstance(String uid)
    {
        RecommendFra fragment = new RecommendFra();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // The view is built once and reused as long as rootView is kept, so a recreated view keeps
        // its adapter and items.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fra_recommend_layout,container,false);
            listView = rootView.findViewById(R.id.recommend_list);
            blankLayout = rootView.findViewById(R.id.blank_layout);
            progressBar = rootView.findViewById(com.facebook.R.id.progress_bar);

            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(this);
            listView.setOnScrollListener(new IdleScrollListener(this));

            innerListView = this.listView.getRefreshableView();
            adapter = new FollowAdapter(hostActivity);
            adapter.setPageInfo(UserUtils.PageType.RECOMMEND, UserUtils.FollowType.FOLLOWING, UserUtils.PageKind.RECOMMEND);
            adapter.setSelfFlag(uid);
            innerListView.setAdapter(adapter);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arg = getArguments();
        if(arg != null)
        {
            this.uid = arg.getString("uid");
            // The adapter's self flag is set again here, because uid is only read from the
            // arguments at this point.
            adapter.setSelfFlag(this.uid);
        }

        if(TextUtils.isEmpty(this.uid))
        {
            return;
        }

        // The spinner shows only when there is nothing to display yet; a reused view with items
        // loads without it.
        if(adapter == null || adapter.getCount() <= 0)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        page = 1;

        loadPage(page);
    }

    /**
     * 加载某页数据
     * @param page 页码
     */
    private void loadPage(int page)
    {
        QueryRecommendUserMessage msg = new QueryRecommendUserMessage(uid,page,(resultCode, result) -> {
            // The reply may arrive on another thread, so UI work is posted to handler3.
            RecommendFra.this.handler3.post(() -> {
                // 操作成功
                if(resultCode ==  1 && result instanceof List)
                {
                    // The cast assumes the list holds AnchorFriend entries.
                    RecommendFra.this.friends = (List<AnchorFriend>) result;
                    RecommendFra.this.updateList(RecommendFra.this.friends);
                }
                else // 失败
                {
                    // On failure the page counter is left unchanged, so the next pull up asks for
                    // the same page again.
                    RecommendFra.this.listView.onRefreshComplete();
                    RecommendFra.this.progressBar.setVisibility(View.GONE);
                    if(RecommendFra.this.adapter != null)
                    {
                        RecommendFra.this.blankLayout.setVisibility(RecommendFra.this.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            });
        });

        HttpManager.getInstance().send(msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        this.page = 1;
        loadPage(this.page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // Requests this.page, which updateList already moved past the last page that held data.
        loadPage(this.page);
    }

    /**
     * 更新列表
     * @param friends 数据
     */
    private void updateList(List<AnchorFriend> friends)
    {
        this.progressBar.setVisibility(View.GONE);
        this.blankLayout.setVisibility(View.GONE);
        this.listView.onRefreshComplete();
        if(friends != null && friends.size() > 0)
        {
            // Here page is the page just loaded, before it is advanced. For example, a pull down
            // sets page 1; the reply clears the list, adds the friends and sets page to 2; a pull
            // up then loads 2 and appends.
            if(this.page == 1)
            {
                this.adapter.clearFriends();
            }
            this.adapter.addFriends(friends);
            this.adapter.notifyDataSetChanged();
            // Advanced only when the reply held friends, so an empty page is asked for again next
            // time.
            this.page += 1;
        }

        this.blankLayout.setVisibility(this.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    static final class IdleScrollListener implements AbsListView.OnScrollListener {
        final RecommendFra fragment;

        IdleScrollListener(RecommendFra fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
