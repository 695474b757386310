/*
 * Shows one game type's videos in a two-column grid and pages through them with the download
 * wrapper. The first fetch waits until the page is visible (firstLoad). A pull from the top
 * refetches page 1, and an idle scroll that reaches the last item asks for the next page. Each
 * reply comes back as a message on resultHandler, which clears the loading flag, advances page and
 * hasMore on success and redraws the adapter. loading, page and hasMore are shared by these paths,
 * all of which run on the main thread.
 */
package com.cmcm.record.game;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;

/**
 * One game type's page of the game video list: its videos in two columns, refreshed by a pull
 * from the top and paged as the list reaches its end; a video opens the player.
 */
public class GameVideoFra extends Fragment {
    /** What the download wrapper's game video replies arrive as. */
    static final int MSG_GAME_VIDEOS = 105;

    /**
     * Read from the arguments in onCreate; they stay 0 and null when the fragment has no
     * arguments.
     */
    protected int gameType;
    protected String gameName;
    public SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected GameVideoAdapter adapter;
    protected final VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapperImpl();
    /**
     * True from a request until its reply is handled; while it is set, both refresh and load-more
     * requests are dropped.
     */
    protected boolean loading;
    protected boolean hasMore = true;
    /**
     * The page the next request asks for. A refresh resets it to 1 and each successful reply adds
     * one, so after a refresh succeeds the next load-more asks for page 2.
     */
    protected int page = 1;
    /**
     * Set by the first firstLoad and never cleared, so the automatic first fetch happens once per
     * fragment instance, even if its view is rebuilt.
     */
    protected boolean loaded;

    /**
     * Runs on the main looper, so the reply's state changes never race the scroll and refresh
     * callbacks.
     */
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_GAME_VIDEOS || !(msg.obj instanceof VideoListDownloadWrapper.MsgResultInfo)) {
                return;
            }
            VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
            loading = false;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // A failed reply leaves page and hasMore as they were, so the same page is asked for
            // again next time; the adapter is still redrawn.
            if (info.resultCode == 1) {
                hasMore = info.hasMore;
                page++;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static GameVideoFra newInstance(int type, String name) {
        GameVideoFra fra = new GameVideoFra();
        fra.setArguments(buildArgs(type, name));
        return fra;
    }

    /**
     * Shared with GameVideoSubFragment; onCreate reads these two keys back.
     */
    static Bundle buildArgs(int type, String name) {
        Bundle args = new Bundle();
        args.putInt("game_type", type);
        args.putString("game_name", name);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameType = getArguments().getInt("game_type");
            gameName = getArguments().getString("game_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game_video, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.game_video_refresh);
        recyclerView = (RecyclerView) root.findViewById(R.id.game_video_list);
        adapter = new GameVideoAdapter(getContext(), gameType, 1);
        adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo dataInfo, Bitmap bitmap, int position) {
                if (dataInfo != null && getActivity() != null) {
                    CMVideoPlayerFragment.startPlayer(getActivity(), dataInfo, downloadWrapper, bitmap, 1, -1, (byte) 1, (byte) 1);
                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GridLayoutManager manager = (GridLayoutManager) view.getLayoutManager();
                    // With an empty list the last visible position is -1 (no position) and the
                    // item count minus one is also -1, so an idle scroll there asks for more too.
                    if (manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                        loadVideos(false);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos(true);
            }
        });
        // Removed again in onDestroyView with the same key, so gameType has to stay the same while
        // the view lives.
        VideoListDownloadWrapper.addDataListener(GameType.buildKey(gameType), adapter);
        // A page not yet visible leaves its first fetch to setUserVisibleHint.
        if (getUserVisibleHint()) {
            firstLoad();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is null until onCreateView has run, so a hint that comes before the view exists
        // leaves the fetch to onCreateView; firstLoad needs refreshLayout.
        if (isVisibleToUser && adapter != null) {
            firstLoad();
        }
    }

    /** The page's first fetch, once it is shown. */
    protected final void firstLoad() {
        if (!loaded) {
            loaded = true;
            refreshLayout.setRefreshing(true);
            loadVideos(true);
        }
    }

    protected final void loadVideos(boolean fromHead) {
        // A load already running wins. When a pull-to-refresh is dropped here, the spinner is
        // stopped so it does not keep turning.
        if (loading || (!fromHead && !hasMore)) {
            if (fromHead && refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        loading = true;
        // A refresh starts again from page 1 and assumes there are more pages until a reply says
        // otherwise.
        if (fromHead) {
            page = 1;
            hasMore = true;
        }
        downloadWrapper.loadGameVideos(resultHandler, fromHead, page, 0, gameType, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideoListDownloadWrapper.removeDataListener(GameType.buildKey(gameType), adapter);
        // Drops replies still queued for the handler, so none reach the adapter after the view is
        // gone.
        resultHandler.removeCallbacksAndMessages(null);
    }
}
