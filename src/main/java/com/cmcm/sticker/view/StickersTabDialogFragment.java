/*
 * Shows a bottom dialog whose ViewPager, paired with a SmartTabLayout, holds a stickers tab, a
 * filters tab and, only when CommonsSDK.isCalvaTraProduct() is true, a beauty tab. newInstance
 * stores the data on fields, onCreate takes the host BaseActivity, and onCreateView sizes the
 * window, finds the pager and tabs, and calls setupTabs. setupTabs builds the child fragments and
 * routes their callbacks to the single StickerAndFilterInterface listener. The filter callback
 * keeps selectedFilterIndex and the items' selected flags in step, and the listener can veto a
 * change. Dismissal is forwarded to dismissListener.
 */
package com.cmcm.sticker.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.show.pages.photo.camera.face.StickerBean;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.fragment.BaseDialogFra;
import com.cmcm.filter.view.BeautyData;
import com.cmcm.filter.view.BeautyFragment;
import com.cmcm.filter.view.FilterFragment;
import com.cmcm.filter.view.FilterItem;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 贴图菜单栏
 */
public class StickersTabDialogFragment extends BaseDialogFra{

    private View dialogView;
    
    private SmartTabLayout tabLayout;
    
    private ViewPager viewPager;

    private BaseActivity activity;
    
    private TabPagerAdapter pagerAdapter;
    
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public  FilterFragment filterFragment;
    public 	StickersFragment stickersFragment;
    
    private View progressView;
    
    private StickerBean sticker;
    private BeautyData beautyData = null;

    public List<StickersItem> stickers;
    public ArrayList<FilterItem> filters;
    public int beautyLevel1;
    public int beautyLevel2;
    public int beautyLevel3;
    public int beautyLevel4;
    private int selectedFilterIndex;
    private int currentPage;

    private int heightForTabs(){
        // Converts 249 dp to pixels; onCreateView uses the result as the fixed window height.
        return DimenUtils.dpToPx(249.0F);
    }
    
    /**
     * Set by the caller; while it is null, tab, sticker, beauty and filter events are not
     * forwarded, although filter selection still updates locally.
     */
    public StickerAndFilterInterface listener;
    public interface StickerAndFilterInterface{
        void onTabSelected(int pos);
        void onStickerItemClick(View view);
        void onBeautyChanged(BeautyData beautyData);
        boolean onFilterItemSelected(View view, FilterItem item, int position);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrollStateChanged(final int state) {
        }

        @Override
        public final void onPageScrolled(final int position, final float positionOffset,
                                         final int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(final int position) {
            // The position follows the reversed fragment order, so 0 is stickers, 1 is filters and
            // 2, when present, is beauty.
            if (listener != null) {
                listener.onTabSelected(position);
            }
        }
    };
    public static StickersTabDialogFragment newInstance(BeautyData beautyData, StickerBean sticker, List<StickersItem> stickers,
                                                        ArrayList<FilterItem> filters, int selectedFilterIndex, int currentPage) {
        // beautyLevel1 to beautyLevel4 are not set here, so they stay 0 unless the caller assigns
        // those public fields before setupTabs runs.
        StickersTabDialogFragment fragment = new StickersTabDialogFragment();
        fragment.sticker = sticker;
        fragment.beautyData = beautyData;
        fragment.stickers = stickers;
        fragment.filters = filters;
        fragment.currentPage = currentPage;
        fragment.selectedFilterIndex = selectedFilterIndex;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a no-title dialog with the recordShareDialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.recordShareDialog);
        // The host is cast to BaseActivity; setupTabs checks this reference for null, finishing or
        // destroyed before building tabs.
        activity = (BaseActivity) getActivity();
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A touch outside the dialog cancels it.
        getDialog().setCanceledOnTouchOutside(true);
        dialogView = inflater.inflate(R.layout.sticker_tab_dialog_fragment, container, false);
        
        Window window = getDialog().getWindow();
        // The window gets a transparent background and no decor padding, and it is anchored to the
        // bottom at full width with the height from heightForTabs.
        window.setBackgroundDrawableResource(R.color.transparent);
		window.getDecorView().setPaddingRelative(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = heightForTabs();
        window.setAttributes(lp);
        
        viewPager = (ViewPager) dialogView.findViewById(R.id.sticker_view_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout = (SmartTabLayout) dialogView.findViewById(R.id.sticker_filter_tabs);
        progressView = dialogView.findViewById(R.id.progress_sticker);
        
        // setupTabs runs before the show animation starts. If the data or activity is missing, it
        // leaves the progress view visible and builds no tabs.
        setupTabs();
				Animation animation = AnimationUtils.loadAnimation(
						ApplicationDelegate.getContext(), R.anim.chat_giftbar_show);
				dialogView.startAnimation(animation);
        return dialogView;
    }

    public final void setupTabs() {
    	
    	// Returns unless the fragment is added, since getChildFragmentManager needs an attached
    	// fragment.
    	if(!StickersTabDialogFragment.this.isAdded()){
				return;
			}
    	
        // A missing sticker or filter list, or an activity that is null, finishing or destroyed,
        // leaves the progress indicator showing instead of tabs.
        if(stickers == null || filters == null 
        		|| activity == null || activity.isFinishing() || activity.isDestroyed()) {
            progressView.setVisibility(View.VISIBLE);
            return;
        }
        if(CommonsSDK.isCalvaTraProduct()) {
            // The beauty page is added first and only for this product; its changes go straight to
            // listener.onBeautyChanged.
            BeautyFragment beautyFragment = BeautyFragment.newInstance(beautyData,
                    beautyLevel1, beautyLevel2, beautyLevel3, beautyLevel4, new BeautyFragment.BeautyFraInterface() {
                        @Override
                        public final void onBeautyChanged(BeautyData beautyData) {
                            if (listener != null) {
                                listener.onBeautyChanged(beautyData);
                            }
                        }
                    });
            fragments.add(beautyFragment);
        }
        filterFragment = FilterFragment
                .newInstance("", filters, new FilterFragment.FilterGridInterface() {
                    @Override
                    public final void onItemSelected(View view, FilterItem item) {
                        // For example, with item 0 selected, tapping item 2 gives newSelected 2.
                        // If the listener returns true, item 2 is flagged selected, item 0 is
                        // cleared, selectedFilterIndex becomes 2, and the grid is refreshed.
                        // Tapping item 0 again returns here without any change.
                        int newSelected = filters.indexOf(item);
                        if (newSelected == selectedFilterIndex) {
                            return;
                        }
                        //通知外部点击了某个
                        if (listener != null) {
                            // A false return vetoes the change before any flag moves; with no
                            // listener, the change always proceeds.
                            if(!listener.onFilterItemSelected(view, item, newSelected)){
                                return;
                            }
                        }
                        item.selected = true;
                        if (newSelected != selectedFilterIndex) {
                            //之前选中的更新状态
                            filters.get(selectedFilterIndex).selected = false;
                            selectedFilterIndex = newSelected;
                        }
                        filterFragment.adapter.notifyDataSetChanged();
                    }
                });
        fragments.add(filterFragment);

        stickersFragment = StickersFragment.newInstance(sticker, stickers, new StickersGridFragment.StickerGridInterface() {
            @Override
            public final void onItemClick(View view, StickersItem item) {
                if (listener != null){
                    listener.onStickerItemClick(view);
                }
            }
        });
        fragments.add(stickersFragment);

        // The fragments are added as [beauty, filter, stickers] and reversed to [stickers, filter,
        // beauty], which matches the title arrays, so tab 0 is stickers. Without beauty, the order
        // becomes [stickers, filter].
        Collections.reverse(fragments);
        
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // currentPage indexes into this reversed order.
        viewPager.setCurrentItem(currentPage);

        tabLayout.setViewPager(viewPager);
        // The progress view is hidden only after the adapter and tab strip are attached.
        progressView.setVisibility(View.GONE);
    }
    
    final class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        /**
         * Titles are read from application-context strings when the adapter is created, in the
         * same stickers, filter, beauty order as the pages.
         */
        String[] titlesWithBeauty = {ApplicationDelegate.getContext().getString(R.string.anchor_level_tab_sticker),
                ApplicationDelegate.getContext().getString(R.string.anchor_level_tab_filter),
                ApplicationDelegate.getContext().getString(R.string.anchor_level_tab_beauty)};
        String[] titlesWithoutBeauty = {ApplicationDelegate.getContext().getString(R.string.anchor_level_tab_sticker),
                ApplicationDelegate.getContext().getString(R.string.anchor_level_tab_filter)};
        
        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // The title array is chosen by the same product check that adds the beauty page, so
            // the titles line up with the pages; a position past the end gets an empty title.
            if (!CommonsSDK.isCalvaTraProduct()) {
                if (titlesWithoutBeauty == null || position >= titlesWithoutBeauty.length) {
                    return "";
                }
                return titlesWithoutBeauty[position];
            }
            if (titlesWithBeauty == null || position >= titlesWithBeauty.length) {
                return "";
            }
            return titlesWithBeauty[position];
        }

        @Override
        public final Fragment getItem(int position) {
            // A position past the list returns null instead of throwing.
            if(position>= fragments.size()){
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            if (fragments == null) {
                return 0;
            }
            return fragments.size();
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as removed when notifyDataSetChanged
            // is called, so the pages are rebuilt from getItem.
            return POSITION_NONE;
        }
    }

    public OnDismissListener dismissListener;
    public interface OnDismissListener{
        void onDismiss3();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, then the callback is forwarded when a listener is set.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss3();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
