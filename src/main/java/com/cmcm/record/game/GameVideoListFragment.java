/*
 * Home tab fragment that shows a banner above a tab strip and a ViewPager of GameVideoSubFragment
 * pages, one per game type with "all" first. requestData starts the loads only once. Types come
 * from the GameTypeListManager cache or from a network request, and the banner comes from a
 * QueryChannelBannerMessage. Both network results are posted to the main looper as Runnables that
 * do nothing once the fragment is gone. Parent visibility and user-visible hints are passed on to
 * the current sub page. The app bar offset turns that page's pull-to-refresh on or off.
 */
package com.cmcm.record.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.user.message.QueryChannelBannerMessage;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.torrovex.tasksystem.banner.BannerData;

import java.util.ArrayList;
import java.util.List;

public class GameVideoListFragment extends HomeTabBaseFragment {
    private static final String CLASS_NAME = "com.cmcm.record.game.GameVideoListFragment";
    /**
     * Holds the loaded banner; its children are replaced each time a banner result arrives.
     */
    FrameLayout bannerLayout;

    /**
     * Set in requestData and not cleared in this class, so only the first requestData call does
     * any loading for this instance.
     */
    private boolean loading;
    MyPagerAdapter pagerAdapter;

    private AppBarLayout appBarLayout;
    ViewPager viewPager;
    private SmartTabLayout tabLayout;
    /**
     * Compared with SCROLL_STATE_IDLE in the offset listener; refresh is only enabled when it is
     * idle.
     */
    private int scrollState;

    List<GameType> gameTypes = new ArrayList<>();

    /**
     * True while a type request is outstanding; it blocks duplicate requests and is cleared when
     * the result task runs.
     */
    boolean typesRequested;

    /**
     * Guards against overlapping banner requests; it is cleared in the callback before the result
     * is posted.
     */
    boolean bannerRequested;

    RecyclerViewBanner banner;

    /** Set once the view exists; visibility hints that come earlier are not handed on. */
    boolean viewCreated;

    private int verticalOffset;

    /**
     * Enables the current page's refresh only when the app bar is fully expanded (offset 0) and
     * the pager is idle; for example, an offset of -120 disables it. The listener returns without
     * changes while the page is refreshing, so a running refresh is never disabled.
     */
    AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            GameVideoListFragment.this.verticalOffset = verticalOffset;

            boolean enabled = verticalOffset == 0 && GameVideoListFragment.this.scrollState == ViewPager.SCROLL_STATE_IDLE;
            final MyPagerAdapter pagerAdapter = GameVideoListFragment.this.pagerAdapter;
            if (pagerAdapter != null) {
                GameVideoSubFragment viewPagerFra = pagerAdapter.getFragmentAt(GameVideoListFragment.this.viewPager.getCurrentItem());
                if (viewPagerFra == null || viewPagerFra.refreshLayout == null || viewPagerFra.refreshLayout.isRefreshing()) {
                    return;
                }
                viewPagerFra.refreshLayout.setEnabled(enabled);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so views are looked up and the offset
        // listener is added only once per root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_video_list, container, false);
            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
            appBarLayout.addOnOffsetChangedListener(offsetListener);

            bannerLayout = (FrameLayout) rootView.findViewById(R.id.banner_layout);

            viewPager = (ViewPager) rootView.findViewById(R.id.game_view_pager);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.game_tabs);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    /**
     * Runs on the main thread with the type request's result and fills the tab list once.
     */
    private final class FragmentGameTypesLoadTask implements Runnable {

        final int resultCode;
        final Object result;
        public FragmentGameTypesLoadTask(int resultCode, Object result) {
            this.resultCode = resultCode;
            this.result = result;
        }

        @Override
        public final void run() {

            // Cleared before the alive check, so a later requestData path can ask again even if
            // this result is dropped.
            typesRequested = false;

            if (!isFragmentAlive()) {
                return;
            }

            // The list is already filled, for example by the cached path, so nothing is added;
            // this avoids a second "all" entry.
            if (gameTypes != null && !gameTypes.isEmpty()) {
                return;
            }

            if (resultCode == 1 && result != null && result instanceof GameTypeListMessage.Result) {
                GameTypeListMessage.Result gameTypeListResult = (GameTypeListMessage.Result) result;
                if (gameTypeListResult.gameTypes != null && gameTypeListResult.gameTypes.size() > 0) {
                    gameTypes.addAll(gameTypeListResult.gameTypes);
                }
            }

            // "All" is inserted whether or not the request succeeded, so a failure still gives one
            // tab.
            gameTypes.add(0, new GameType(ApplicationDelegate.getContext().getResources().getString(R.string.live_game_game_type_all)));

            // set up the view pager adapter after the game types are loaded
            setupPagerAdapter();
        }
    }

    /**
     * Builds the banner on the main thread. Only result code 1 with a non-empty BannerData creates
     * a new auto-playing banner. It is sized MATCH_PARENT by WRAP_CONTENT, replaces bannerLayout's
     * children, and a display report is sent.
     */
    private final class FragmentBannerLoadTask implements Runnable {

        final int resultCode;
        final Object result;

        public FragmentBannerLoadTask(int resultCode, Object result) {
            this.resultCode = resultCode;
            this.result = result;
        }

        @Override
        public final void run() {
            if (!isFragmentAlive()) {
                return;
            }

            if (resultCode == 1 && result != null && result instanceof BannerData) {
                BannerData data = (BannerData) result;
                if (data.data != null && !data.data.isEmpty()) {
                    banner = new RecyclerViewBanner(context);
                    banner.setAutoPlaying(true);
                    banner.setBannerData(data);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                    banner.setLayoutParams(layoutParams);
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(banner);
                    RecyclerViewBanner.report(3, 1, "");
                }
            }
        }
    }

    /**
     * Uses the child fragment manager because the pages are nested inside this fragment. A new
     * adapter is created on each call, and the tabs are bound after it is set.
     */
    void setupPagerAdapter() {
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void setParentVisible(boolean visibility) {
        super.setParentVisible(visibility);
        if (this.pagerAdapter != null && this.viewPager != null) {
            GameVideoSubFragment viewPagerFra =  this.pagerAdapter.getFragmentAt(this.viewPager.getCurrentItem());
            if (viewPagerFra != null) {
                viewPagerFra.onParentVisibilityChanged(visibility);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before onViewCreated are not passed on. After it, the banner's
        // autoplay follows visibility and the current page receives the same hint.
        if (viewCreated) {
            if (this.banner != null) {
                this.banner.setPlaying(isVisibleToUser);
            }

            if (this.pagerAdapter != null && this.viewPager != null) {
                GameVideoSubFragment viewPagerFra =  this.pagerAdapter.getFragmentAt(this.viewPager.getCurrentItem());
                if (viewPagerFra != null) {
                    viewPagerFra.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public final void onReport(PostALGDataUtil postALGDataUtil) {
    }

    @Override
    public final void refreshData(boolean z) {
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return null;
    }

    @Override
    public final boolean hasSubFragment() {
        return true;
    }

    @Override
    public final void showCachedContent() {
    }

    @Override
    public final void initData() {
    }

    /**
     * Null until the game types have loaded and setupPagerAdapter has run.
     */
    @Override
    public final PagerAdapter getPagerAdapter() {
        return this.pagerAdapter;
    }

    @Override
    public final String getStartupName() {
        return "home_game";
    }

    /**
     * Starts the type and banner loads at most once, as guarded by the loading flag.
     */
    @Override
    public final void requestData() {
        if (!loading) {
            loading = true;

            GameTypeListManager manager = GameTypeListManager.getInstance();
            ArrayList<GameType> result = manager.gameTypes;
            // Cached path: copy the manager's list, put "all" first, and build the pager right
            // away without a request.
            if (result != null && result.size() > 0) {
                gameTypes.addAll(result);
                gameTypes.add(0, new GameType(getResources().getString(R.string.live_game_game_type_all)));
                setupPagerAdapter();
            } else if (!typesRequested) {
                typesRequested = true;
                manager.requestGameTypes(new AsyncActionCallback() {
                    @Override
                    public void onResult(int resultCode, Object result) {
                        // deliver the result on the main thread
                        new Handler(Looper.getMainLooper()).post(new FragmentGameTypesLoadTask(resultCode, result));
                    }
                });
            }

            // Requests the channel banner with channel id 3; the response is handled by
            // FragmentBannerLoadTask on the main thread.
            if (!bannerRequested) {
                bannerRequested = true;
                QueryChannelBannerMessage message = new QueryChannelBannerMessage(3, new AsyncActionCallback() {
                    @Override
                    public void onResult(int resultCode, Object result) {
                        bannerRequested = false;
                        // deliver the result on the main thread
                        new Handler(Looper.getMainLooper()).post(new FragmentBannerLoadTask(resultCode, result));
                    }
                });
                HttpManager.send(message);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * FragmentStatePagerAdapter destroys pages that scroll out of range and recreates them through
     * getItem. Each new page overwrites the fragments entry at its position, which getFragmentAt
     * then returns.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        SparseArray<GameVideoSubFragment> fragments = new SparseArray<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return gameTypes.get(position).name;
        }

        @Override
        public int getCount() {
            return gameTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            GameVideoSubFragment fragment = GameVideoSubFragment.newInstance(gameTypes.get(position).type,gameTypes.get(position).name);
            fragments.put(position,fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        public final GameVideoSubFragment getFragmentAt(int position) {
            // Returns null when no page has been created yet or position has no entry.
            return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
        }

    }
}
