/*
 * Shows a bottom-sheet dialog with a paged grid of game items (eight per page) and a four-column
 * grid of fold entries underneath. The caller supplies the lists, the item click listener and the
 * vid/uid through newInstance. onViewCreated builds the pager, one page-indicator dot per page and
 * the fold grid. MyPagerAdapter uses getPageItems to cut gameList into one fragment per page. As
 * pages are scrolled to, onPageScrolled reports each page's items once with act 1, using the
 * pageLoaded flags, and onPageSelected moves the enabled dot.
 */
package com.torrovex.cmvideo.chat.gamecenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.adapter.BaseRecyclerAdapter;
import com.cm.common.adapter.BaseRecyclerViewHolder;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.EntryHolder;

import java.util.ArrayList;
import java.util.List;

public class GameCenterDialog extends DialogFragment implements ViewPager.OnPageChangeListener
{
    private ScrollViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private View rootView;
    private Context context;

    private List<GameCenterInfo> gameList;
    private List<ConfigEntry> foldEntries;
    private BaseRecyclerAdapter foldAdapter;
    private OnItemClickListener itemClickListener;
    private LinearLayout mLinearLayout;

    private int mIndex;// 当前页码

    /**
     * Static, so all dialog instances share it; onViewCreated replaces it with one false slot per
     * page, and a slot turns true once that page's items have been reported.
     */
    private static boolean[] pageLoaded;
    private String vid;
    private String uid;

    /**
     * The values are put straight into fields rather than into fragment arguments.
     */
    public static GameCenterDialog newInstance(List<ConfigEntry> foldEntries, List<GameCenterInfo> gameList,
                                               OnItemClickListener itemClickListener,
                                               String vid, String uid)
    {
        GameCenterDialog dialog = new GameCenterDialog();
        dialog.gameList = gameList;
        dialog.foldEntries = foldEntries;
        dialog.itemClickListener = itemClickListener;
        dialog.vid = vid;
        dialog.uid = uid;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system makes again has lost what newInstance gave it, so it closes.
        if (foldEntries == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in a field, so a later onCreateView returns the same view
        // instead of inflating again.
        if(rootView == null) {
            rootView = View.inflate(getContext(), R.layout.chat_game_center_viewpager_fragment, null);
        }
        context = getContext();
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        View decorView = window.getDecorView();
        decorView.setPaddingRelative(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the full screen width, wraps its content's height, has no dim behind it
        // and sits at the bottom.
        params.width = DimenUtils.getScreenWidth();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.recharge_dialog_anim);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_game_center);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rounds up to whole pages of eight: 17 items give 17 / 8 + 1 = 3 pages, 16 items give exactly
     * 2, and a null or empty list gives 0.
     */
    private int getPageCount() {
        return (gameList == null || gameList.isEmpty()) ? 0 : (
                (gameList.size() % 8 == 0)?
                        gameList.size() / 8 : gameList.size() / 8 + 1
        );
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Needs pageLoaded, which onViewCreated creates, and a position below the page count.
        if (!pageLoaded[position]) {
            List<GameCenterInfo> gameCenterList = new ArrayList<GameCenterInfo>();
            getPageItems(gameList, position, gameCenterList);
            // Only items of type 1, 2 or 3 with a non-empty icon are reported; other items on the
            // page are skipped. Boxes and the turnplate use fixed names and the ids "-1" and "-2",
            // the same values the click report in GameCenterManager sends with act 2.
            for (GameCenterInfo item : gameCenterList) {
                if (item.type == 2 && !TextUtils.isEmpty(item.icon)) {
                    GameCenterManager.reportGameClick(1, GameCenterManager.GAME_BOX, "-1", vid, uid);
                } else if (item.type == 1 && !TextUtils.isEmpty(item.icon)) {
                    GameCenterManager.reportGameClick(1, GameCenterManager.GAME_TURNPLATE, "-2", vid, uid);
                } else if (item.type == 3 && !TextUtils.isEmpty(item.icon)) {
                    GameCenterManager.reportGameClick(1, item.description, item.gid, vid, uid);
                }
            }
            pageLoaded[position] = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // No dots exist when there is only one page, so both lookups can return null.
        View oldDot = mLinearLayout.getChildAt(mIndex);
        if (oldDot != null) {
            oldDot.setEnabled(false);
        }
        View newDot = mLinearLayout.getChildAt(position);
        if (newDot != null) {
            newDot.setEnabled(true);
        }
        mIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewPager = (ScrollViewPager) rootView.findViewById(R.id.game_center_view_pager);
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.mLinearLayout);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of pages minus one keeps every page's fragment alive, so swiping never rebuilds
        // a page.
        viewPager.setOffscreenPageLimit(getPageCount() - 1);
        viewPager.addOnPageChangeListener(this);

        final LinearLayout dotContainer = mLinearLayout;

        int pageCount = getPageCount();
        int dotSize = DimenUtils.dpToPx(8.0F);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.game_center_dot_bg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);

            // The first dot starts enabled; every later dot starts disabled and sits 17dp after
            // the one before it.
            if (i == 0) {
                mIndex = 0;
                dot.setEnabled(true);
            } else {
                layoutParams.setMarginStart(DimenUtils.dpToPx(17.0F));
                dot.setEnabled(false);
            }
            // With a single page no indicator is shown at all.
            if (pageCount > 1) {
                dotContainer.addView(dot, layoutParams);
            }
        }

        pageLoaded = new boolean[getPageCount()];

        RecyclerView foldRecyclerView = rootView.findViewById(R.id.button_fold_recy);
        // foldEntries must be non-null here, because size() is called on it directly.
        if (foldEntries.size() > 0) {
            foldRecyclerView.setNestedScrollingEnabled(false);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
            foldRecyclerView.setLayoutManager(manager);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            foldAdapter = new BaseRecyclerAdapter(getContext())
            {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return onCreateItemHolder(parent);
                }

                @Override
                public final BaseRecyclerViewHolder onCreateItemHolder(ViewGroup parent) {
                    View foldView = inflater.inflate(R.layout.layout_audience_fold_entry_root,
                            parent, false);
                    return new EntryHolder(foldView, GameCenterDialog.this.getContext());
                }
            };

            // Turns off the adapter's footer so only the entry cells are laid out.
            foldAdapter.showFooter = false;

            foldRecyclerView.setAdapter(foldAdapter);
            foldAdapter.setData(foldEntries);
        } else {
            foldRecyclerView.setVisibility(View.GONE);
        }
        // With no games only the fold grid stays visible.
        if (gameList == null || gameList.size() <= 0){
            viewPager.setVisibility(View.GONE);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own new list, so the fragments never share one output list.
            List<GameCenterInfo> itemList = getPageItems(gameList,position,new ArrayList<GameCenterInfo>());
            return GameCenterFragment.newInstance(
                    itemList, itemClickListener);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }
    }

    /**
     * Copies page number page (counting from 0, eight items per page) of list into outPutList and
     * returns that same list object. outPutList is cleared first, so a reused list holds only the
     * requested page; a null or empty source gives an empty result. page must be below the page
     * count.
     */
    public static List<GameCenterInfo> getPageItems(final List<GameCenterInfo> list,final int page,List<GameCenterInfo> outPutList)
    {
        if (outPutList.size() > 0) {
            outPutList.clear();//避免由于之前数据的累加
        }
        List<GameCenterInfo> gameCenterInfoList = outPutList;
        if (list == null || list.isEmpty()) {
            return gameCenterInfoList;
        }
        int totalSize = list.size();
        int pageSize = 8;

        int from = page*pageSize;
        int end = (page+1)*pageSize;
        // The end index is capped at the list size: with 17 items, page 2 runs from 16 to min(24,
        // 17), giving one item.
        gameCenterInfoList.addAll(list.subList(from,totalSize <= end ? list.size():end));

        return gameCenterInfoList;
    }

    public interface OnItemClickListener {
        void onItemClick(GameCenterInfo info);
    }
}
