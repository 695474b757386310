/*
 * Shows game videos in a tab strip over a ViewPager, with one GameVideoFra page per game type and
 * an "all" entry always first. The list of types comes from the shared GameTypeListManager cache
 * when it is filled. Otherwise it is requested asynchronously and handed to the UI thread through
 * GameTypesLoadTask, and both paths end in buildPager. The launching intent's "source" and "gtype"
 * extras control reporting and which tab opens first. When source is 1, the time between onResume
 * and onStop is reported as a stay duration.
 */
package com.cmcm.record.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.live.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;
import java.util.List;

public class GameVideoListActivity  extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private LowMemImageView liveButton;
    private ViewPager viewPager;

    /**
     * Tab list with the "all" entry at index 0 and the manager's types after it. It is only
     * created when the network check passes, and MyPagerAdapter reads it for titles, count and
     * pages.
     */
    List<GameType> gameTypes;

    /**
     * Read from the "source" extra, defaulting to 1; the value 1 turns on the search page report
     * and the duration reporting in onResume and onStop.
     */
    int source;

    private SmartTabLayout tabLayout;
    private MyPagerAdapter pagerAdapter;

    /**
     * Set at construction and reset in onResume when source is 1, so onStop measures from the
     * latest resume.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Game type id from the "gtype" extra; 0 means no tab is preselected in buildPager.
     */
    private int initialGameType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_video_list_2);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.game_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);

        liveButton = (LowMemImageView) findViewById(R.id.iv_game_live);

        liveButton.setOnClickListener(this);

        // The live button is only shown on API 21 and above. Its impression is reported here with
        // action 1, and its click is reported in onClick with action 2.
        if (Build.VERSION.SDK_INT >= 21) {
            liveButton.setVisibility(View.VISIBLE);

            SensorsTracerUtils.reportAccountAction((short) 1,
                    (byte)31,
                    (byte) 0,
                            "",
                    (byte) 0,
                            "");
        } else {
            liveButton.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getIntExtra("source",1);
            initialGameType = intent.getIntExtra("gtype", 0);
        }

        // Game types are only loaded when the network is ready; otherwise no adapter is set and
        // the pager stays empty.
        boolean isNetConnected = checkNetworkReady();
        if (isNetConnected) {
            gameTypes = new ArrayList<GameType>();
            GameTypeListManager manager = GameTypeListManager.getInstance();
            ArrayList<GameType> result = manager.gameTypes;
            // Cached path: copy the manager's list, then insert "all" at position 0; for example,
            // a cache of [A, B] gives tabs [All, A, B].
            if (result != null && result.size() > 0) {
                gameTypes.addAll(result);
                gameTypes.add(0, new GameType(getResources().getString(R.string.live_game_game_type_all)));
                buildPager();
            }
            else {
                // The callback may arrive off the main thread, and building the pager touches
                // views, so the result is posted to the UI thread.
                manager.requestGameTypes(new AsyncActionCallback() {
                    @Override
                    public void onResult(int resultCode, Object result) {
                        // deliver the result on the main thread
                        runOnUiThread(new GameTypesLoadTask(resultCode, result));
                    }
                });
            }
        }

        // The page view report is skipped when the activity is already finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            BaseTracer pageTracer = new BaseTracerImpl("kewl_game_page");
            pageTracer.set("source", source);
            pageTracer.report();
        }

        if (source == 1) {
            SearchDataReporter.report(1, "3","","");
        }
    }

    @Override
    public void onClick(View v) {

        if (v == liveButton) {
            SensorsTracerUtils.reportAccountAction((short) 2,
                    (byte)31,
                    (byte) 0,
                            "",
                    (byte) 0,
                            "");

            UpLiveActivity.startUpLive(GameVideoListActivity.this, null, 13, 2,false);
        }
    }

    /**
     * Runs on the UI thread with the type request's result. It returns early when the activity is
     * finishing or destroyed, so no adapter is attached to a dead activity. Types are appended
     * only on result code 1 with a non-empty GameTypeListMessage.Result.
     */
    private final class GameTypesLoadTask implements Runnable {
        final int resultCode;
        final Object result;
        public GameTypesLoadTask(int resultCode, Object result) {
            this.resultCode = resultCode;
            this.result = result;
        }
        @Override
        public final void run() {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (resultCode == 1 && result != null && result instanceof GameTypeListMessage.Result) {
                GameTypeListMessage.Result gameTypeListResult = (GameTypeListMessage.Result) result;
                if (gameTypeListResult.gameTypes != null && gameTypeListResult.gameTypes.size() > 0) {
                    gameTypes.addAll(gameTypeListResult.gameTypes);
                }
            }

            // "All" is inserted whether or not the request succeeded, so a failed load still
            // yields a single "all" tab.
            gameTypes.add(0, new GameType(BloodEyeApplication.getInstance().getResources().getString(R.string.live_game_game_type_all)));
            buildPager();
        }
    }

    /**
     * Creates a new adapter on each call. An offscreen limit of 2 keeps two pages on each side of
     * the current one alive. The tab layout is bound after the adapter is set so it can read the
     * page titles.
     */
    void buildPager() {
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setViewPager(viewPager);

        // Preselection uses the manager's index for the requested type; an index of 0 or one
        // beyond the adapter's count leaves the first tab selected.
        if (initialGameType != 0) {
            int index = GameTypeListManager.getInstance().getTypeIndex(initialGameType);
            if (index != 0 && index < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (source == 1)
            startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (source == 1) {
            // Only a positive elapsed time is reported, under category 4.
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 0) {
                SearchDataReporter.reportDuration(4,  duration);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same as the two-argument start, plus the "lm_view_start_page" extra. A non-Activity context
     * cannot start an activity in an existing task, so FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void start(final Context context, int source, byte startPage) {
        Intent intent = new Intent(context, GameVideoListActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("lm_view_start_page", startPage);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(final Context context, int source) {
        Intent intent = new Intent(context, GameVideoListActivity.class);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the intent through the base class helper with a byte argument of 0, then adds the
     * source extra.
     */
    public static Intent createIntent(Context context, int source) {
        Intent intent = createIntent(context, GameVideoListActivity.class, (byte) 0);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for a
     * position. Each created fragment is recorded by position in the fragments array.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        SparseArray<GameVideoFra> fragments = new SparseArray<>();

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
            GameVideoFra fragment = GameVideoFra.newInstance(gameTypes.get(position).type,gameTypes.get(position).name);
            fragments.put(position,fragment);
            return fragment;
        }

    }

    /**
     * Returns early when the pager has no adapter yet or the current index has no recorded
     * fragment.
     */
    @Override
    public final void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        GameVideoListActivity.MyPagerAdapter pagerAdapter;
        int currentIndex = 0;
        if (this.viewPager == null || (pagerAdapter = this.pagerAdapter) == null) {
            return;
        }
        currentIndex = this.viewPager.getCurrentItem();
        if (pagerAdapter.fragments == null || pagerAdapter.fragments.size() == 0 || currentIndex < 0 || currentIndex > pagerAdapter.fragments.size() - 1) {
            return;
        }
        pagerAdapter.fragments.get(currentIndex);
    }
}
