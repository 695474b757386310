/*
 * Loads the game list from the server and shows it as swipeable pages of eight games with a row of
 * page dots. Each new view clears the held games and the adapter, then sends a GameCenterRequest.
 * Its callback posts to the UI thread, splits the list into GameGridFragment pages, builds the
 * dots and installs a GamePagerAdapter on the view pager. A failed or empty result shows a toast
 * instead. The games list, the pager adapter and the dot views are shared between onViewCreated
 * and the callback.
 */
package com.cmcm.letter.view.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.game.match.api.GameCenterRequest;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.CustomViewPager;
import com.torrovex.cmvideo.chat.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class GameMatchFragment extends Fragment {

    Context context;
    LetterChatKeyboardView.ILetterChatKeyboardViewCallBack keyboardCallback;

    CustomViewPager viewPager;
    LinearLayout dotGroup;
    /**
     * Final and reused across views: it is emptied at each onViewCreated and refilled from each
     * successful result.
     */
    final List<GameBean> games = new ArrayList<>();
    GamePagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_game_match_pager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        dotGroup = (LinearLayout) view.findViewById(R.id.ll_dot_group);
        games.clear();
        // Resetting the adapter makes the callback create a new one bound to this view's pager.
        pagerAdapter = null;

        // Fetches for each new view, since the held games and the adapter are cleared above.
        if (games.size() <= 0) {
            GameCenterRequest request = new GameCenterRequest(new AsyncActionCallback() {
                @Override
                public void onResult(int action, final Object simpleInfo) {
                    // Action 1 with a List payload is the success case; any other action or
                    // payload goes to the toast branch below.
                    if (action == 1 && simpleInfo instanceof List<?>) {
                        Commons.getUiHandler(context).post(new Runnable() {
                            @Override
                            public void run() {
                                List<GameBean> tmp = (List<GameBean>) simpleInfo;
                                // An empty success result is treated like a failure and leaves the
                                // pager as it was.
                                if (tmp == null || tmp.size() <= 0) {
                                    CustomToast.show(BloodEyeApplication.getInstance(), BloodEyeApplication.getInstance().getString(R.string.home_new_on_result), 1000);
                                    return;
                                }

                                games.clear();
                                games.addAll(tmp);
                                // The result arrives asynchronously, so the fragment may have been
                                // detached or its activity may be finishing. In that case the
                                // games are still stored, but no views are touched.
                                if (games == null || getActivity() == null || getActivity().isFinishing() || !isAdded())
                                    return;

                                // eight games per page
                                int pageCount = (games.size() - 1) / 8 + 1;
                                // pageCount is a ceiling division over at least one game: 8 games
                                // give 1 page, 9 give 2 and 17 give 3. Old dots are removed first,
                                // so the dot count equals the page count.
                                dotGroup.removeAllViews();
                                final List<GameGridFragment> pageFragments = new ArrayList<>();
                                for (int i = 0; i < pageCount; i++) {
                                    View view = new View(getActivity());
                                    view.setBackgroundResource(R.drawable.letter_chat_bg_selector);
                                    // Each dot is a 5 dp square with 8 dp end spacing and starts
                                    // disabled. Its selector background changes with the enabled
                                    // state, which marks the current page.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dpToPx(5.0F), DimenUtils.dpToPx(5.0F));
                                    lp.setMarginEnd(DimenUtils.dpToPx(8.0F));
                                    view.setEnabled(false);
                                    view.setLayoutParams(lp);

                                    dotGroup.addView(view);
                                    // Page i covers indexes 8i up to min(8i+8, size). With 9
                                    // games, page 1 is the range [8, 9) and holds one game.
                                    List<GameBean> subGames = games.subList(i * 8, (i + 1) * 8 > games.size() ? games.size() : (i + 1) * 8);
                                    final ArrayList<GameBean> gl;
                                    // Each page needs an ArrayList, so a view that is not one is
                                    // copied, which detaches that page's list from later changes
                                    // to games.
                                    if (subGames instanceof ArrayList<?>) {
                                        gl = (ArrayList<GameBean>) subGames;
                                    } else {
                                        gl = new ArrayList<>();
                                        gl.addAll(subGames);
                                    }
                                    pageFragments.add(GameGridFragment.newInstance(gl, new GameGridFragment.ItemClickListener() {
                                        @Override
                                        public void onItemClick(GameBean item) {
                                        }
                                    }));
                                }

                                // With one page, swiping is turned off and the dots are hidden.
                                // With more, an offscreen limit of pageCount - 1 keeps every page
                                // alive; for example, 3 pages keep 2 beside the current one.
                                if (pageCount <= 1) {
                                    if (viewPager != null)
                                        viewPager.setPagingEnabled(false);
                                    if (dotGroup != null)
                                        dotGroup.setVisibility(View.GONE);
                                } else {
                                    if (viewPager != null) {
                                        viewPager.setPagingEnabled(true);
                                        viewPager.setOffscreenPageLimit(pageCount - 1);
                                    }
                                    if (dotGroup != null)
                                        dotGroup.setVisibility(View.VISIBLE);
                                }

                                // The first dot starts selected because a new pager opens on page
                                // 0; pageCount is at least 1, so this child exists.
                                dotGroup.getChildAt(0).setEnabled(true);

                                // After onViewCreated the adapter is null, so normally a new one
                                // is created; the else branch only swaps the page list of an
                                // existing adapter before notifying it.
                                if (pagerAdapter == null) {
                                    pagerAdapter = new GamePagerAdapter(getChildFragmentManager(), pageFragments);
                                    viewPager.setAdapter(pagerAdapter);
                                } else {
                                    pagerAdapter.pages = pageFragments;
                                }
                                pagerAdapter.notifyDataSetChanged();

                                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        for (int i = 0; i < pageFragments.size(); i++) {
                                            dotGroup.getChildAt(i).setEnabled(false);
                                        }
                                        dotGroup.getChildAt(position).setEnabled(true);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                            }
                        });

                    } else {
                        // This branch runs on the request's thread, so the toast is posted to the
                        // UI thread.
                        Commons.getUiHandler(context).post(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.show(BloodEyeApplication.getInstance(), BloodEyeApplication.getInstance().getString(R.string.home_new_on_result), 1000);
                            }
                        });
                    }
                }
            });
            HttpManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Serves the page fragments built in the callback, by index; its count is the size of the
     * current page list.
     */
    final class GamePagerAdapter extends FragmentStatePagerAdapter {
        List<GameGridFragment> pages;

        public GamePagerAdapter(FragmentManager fm, List<GameGridFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public final Fragment getItem(int position) {
            // Positions past the list give null rather than throwing.
            if (position >= pages.size()) {
                return null;
            }
            return pages.get(position);
        }

        @Override
        public final int getCount() {
            return pages.size();
        }
    }
}
