/*
 * Bottom-sheet DialogFragment that pages through user lists in a ViewPager, with tab labels and a
 * sliding cursor under them. Ban mode, from the first newInstance, has three BannedListFragment
 * pages of types 1, 2 and 3. Admin-note mode, from the second newInstance, has a type 1 page, a
 * type 2 page only for a super admin, and an AdminMsgListFragment last. onCreateView builds the
 * pages, sizes the window and wires the tabs. It also posts a runnable that, once the view has
 * been laid out, places the cursor and chooses the first page. Each page change moves the cursor
 * by whole tab widths and restyles the tabs through updateTabs.
 */
package com.cmcm.letter.view.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.fragment.BaseDialogFra;
import com.cmcm.letter.view.adapter.InviteFraListAdapter;
import com.cmcm.letter.view.fragment.AdminMsgListFragment;
import com.cmcm.letter.view.fragment.BannedListFragment;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;
import java.util.List;

public class BlockListDialog extends BaseDialogFra implements View.OnClickListener {

    private View rootView;
    /**
     * Passed to every page fragment built in onCreateView.
     */
    private String targetId = "";

    /**
     * Rebuilt on each onCreateView; the page count sets tabWidth.
     */
    List<Fragment> fragments = new ArrayList<>();
    private InviteFraListAdapter pagerAdapter;
    ViewPager viewPager;
    View cursorView;
    ObjectAnimator cursorAnimator;
    private View titleLayout;
    TextView disableTab;
    private TextView adminTab;

    private TextView blackTab;
    private LowMemImageView iconView;

    private Context context;

    /**
     * Index of the selected page; it drives the cursor position and which tab updateTabs
     * highlights.
     */
    int currentIndex = 0;
    int previousIndex = 0;
    /**
     * Pixel width of one tab slot, set in onCreateView and used as the cursor's step.
     */
    int tabWidth = 0;

    /**
     * Set to true only by the first newInstance and to false only by the second.
     */
    boolean banMode = true; //默认是禁言名单模式 ，否则是Admin备注模式
    private boolean superAdminMode = false;

    /**
     * Read only in admin-note mode to open on the last page.
     */
    boolean scrollToLast; //是否滚动到最后一页


    private String title = "";

    /* 备注或者admin评论回调 */
    private AdminMsgListFragment.OnAddAdminMsgCallBack callback;

    /**
     * Ban-list mode: no super admin pages, and callback and scrollToLast stay unset.
     */
    public static BlockListDialog newInstance(Context context, String targetId, String title) {
        BlockListDialog dialog = new BlockListDialog();
        dialog.context = context;
        dialog.targetId = targetId;
        dialog.superAdminMode = false;
        dialog.banMode = true;
        dialog.title = title;
        return dialog;
    }
    /**
     * Admin-note mode: superAdminMode adds the type 2 page and shows the third tab label; callback
     * receives icon clicks and is handed to AdminMsgListFragment.
     */
    public static BlockListDialog newInstance(Context context, String targetId, String title, boolean superAdminMode, boolean scrollToLast, AdminMsgListFragment.OnAddAdminMsgCallBack callback) {
        BlockListDialog dialog = new BlockListDialog();
        dialog.context = context;
        dialog.targetId = targetId;
        dialog.superAdminMode = superAdminMode;
        dialog.banMode = false;
        dialog.title = title;
        dialog.scrollToLast = scrollToLast;
        dialog.callback = callback;
        return dialog;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.recordShareDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The later setCanceledOnTouchOutside(true) call overrides this, so an outside touch does
        // close the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        rootView = inflater.inflate(R.layout.dialog_user_block, container, false);

        // Clearing first keeps a recreated view from appending the pages a second time.
        fragments.clear();
        BannedListFragment disableFragment = BannedListFragment.newInstance(targetId, title, 1);
        fragments.add(disableFragment);
        // 禁言名单模式或超管模式下增加一个Tab
        if (banMode || superAdminMode) {
            BannedListFragment adminFragment = BannedListFragment.newInstance(targetId, title, 2);
            fragments.add(adminFragment);
        }
        if (banMode) {
            BannedListFragment blackFragment = BannedListFragment.newInstance(targetId, title, 3);
            fragments.add(blackFragment);
        } else {
            AdminMsgListFragment blackFragment = AdminMsgListFragment.newInstance(targetId, title, callback);
            fragments.add(blackFragment);
        }

        pagerAdapter = new InviteFraListAdapter(getChildFragmentManager(), fragments);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); //底部居中
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fixed height of 384dp, converted to pixels.
        attr.height = DimenUtils.dpToPx(384.0F);
        window.setAttributes(attr);

        getDialog().setCancelable(true); //可取消
        getDialog().setCanceledOnTouchOutside(true);

        viewPager = rootView.findViewById(R.id.viewpager_content);
        titleLayout = rootView.findViewById(R.id.layout_title);
        cursorView = rootView.findViewById(R.id.cursor_switch);
        disableTab = rootView.findViewById(R.id.txt_disable);
        adminTab = rootView.findViewById(R.id.txt_admin);
        blackTab = rootView.findViewById(R.id.txt_black);
        iconView = rootView.findViewById(R.id.dialog_icon);
        // Only admin-note mode for a non-super admin hides this label; that mode has two pages.
        if (!banMode && !superAdminMode) {
            blackTab.setVisibility(View.GONE);
        }
        if (banMode) {
            iconView.setVisibility(View.GONE);
        }else {
            iconView.setVisibility(View.VISIBLE);
        }

        // 切换Title的文案
        if (banMode) {
            adminTab.setText(R.string.admin_list);
        } else {
            adminTab.setText(R.string.super_admin_comments_title);
        }

        disableTab.setOnClickListener(this);
        adminTab.setOnClickListener(this);
        blackTab.setOnClickListener(this);
        iconView.setOnClickListener(this);

        // 非禁言名单模式下预留34dp
        int discount = 0;
        if (!banMode) {
            discount = DimenUtils.dpToPx(34.0F);
        }

        tabWidth = (DimenUtils.getScreenWidth() - discount) / fragments.size();

        // Posted so that it runs after layout, when disableTab's left and right edges are
        // measured, and after setAdapter below, so setCurrentItem has pages to select.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                // The cursor starts at the centre of the first tab minus 12dp. For example, edges
                // at 0 and 360 at density 3 give 180 - 36 = 144px.
                int offset = (disableTab.getLeft() + disableTab.getRight()) / 2 - DimenUtils.dpToPx(12.0F);

                cursorView.setTranslationX(offset + currentIndex * tabWidth);

                if (!banMode && scrollToLast) {
                    // Selecting a page other than 0 fires onPageSelected, which animates the
                    // cursor out from its start position.
                    viewPager.setCurrentItem(fragments.size() - 1);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                previousIndex = currentIndex;
                currentIndex = position;
                // The offset can be negative. Going from page 2 to page 0 moves the cursor 2 *
                // tabWidth to the left, starting from its current translation.
                if (previousIndex != currentIndex) {
                    int offset = currentIndex - previousIndex;
                    cursorAnimator = ObjectAnimator.ofFloat(cursorView, View.TRANSLATION_X, cursorView.getTranslationX(), cursorView.getTranslationX() + offset * tabWidth);
                    // The tab click handlers ignore clicks while this 250ms animation runs.
                    cursorAnimator.setDuration(250);
                    cursorAnimator.start();
                }
                updateTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        updateTabs();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each tab click is ignored while the cursor animation is running.
        if (viewId == R.id.txt_disable) {
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                return;
            }
            PostALGDataUtil.report(161016);
            viewPager.setCurrentItem(0);
        } else if (viewId == R.id.txt_admin) {
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                return;
            }
            // The admin label maps to page 2; with only two pages, ViewPager clamps this to the
            // last page.
            viewPager.setCurrentItem(2);
            if (superAdminMode) { // 超管列表
                PostALGDataUtil.report(161018);
            }
        } else if (viewId == R.id.txt_black) {
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                return;
            }
            // The black label maps to page 1, which matches the highlight in updateTabs.
            viewPager.setCurrentItem(1);
            PostALGDataUtil.report(161014);
        } else if (viewId == R.id.dialog_icon) {
            PostALGDataUtil.report(161013);
            // Only admin-note mode sets callback, so in ban mode an icon click just reports.
            if (callback != null) {
                callback.onLoadingChanged(superAdminMode);
            }
        }
    }

    /**
     * The tab for the current page is drawn in the highlight colour at 18sp bold, and the others
     * black at 16sp regular. Page 0 highlights disableTab, page 2 adminTab, and any other index
     * blackTab.
     */
    final void updateTabs() {
        // 替换颜色和字体
        if (currentIndex == 0) {
            disableTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.home_tab_text_color_new_normal));
            adminTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.black));
            blackTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.black));

            disableTab.setTextSize(18);
            adminTab.setTextSize(16);
            blackTab.setTextSize(16);

            disableTab.setTypeface(Typeface.DEFAULT_BOLD);
            adminTab.setTypeface(Typeface.DEFAULT);
            blackTab.setTypeface(Typeface.DEFAULT);
        } else if (currentIndex == 2){
            disableTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.black));
            adminTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.home_tab_text_color_new_normal));
            blackTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.black));

            disableTab.setTextSize(16);
            adminTab.setTextSize(18);
            blackTab.setTextSize(16);

            disableTab.setTypeface(Typeface.DEFAULT);
            adminTab.setTypeface(Typeface.DEFAULT_BOLD);
            blackTab.setTypeface(Typeface.DEFAULT);
        }else {
            disableTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.black));
            adminTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.black));
            blackTab.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.home_tab_text_color_new_normal));

            disableTab.setTextSize(16);
            adminTab.setTextSize(16);
            blackTab.setTextSize(18);

            disableTab.setTypeface(Typeface.DEFAULT);
            adminTab.setTypeface(Typeface.DEFAULT);
            blackTab.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
