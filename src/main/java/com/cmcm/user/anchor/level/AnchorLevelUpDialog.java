/*
 * Shows a screen-wide dialog anchored to the bottom that announces a new anchor level. It either
 * pages through the unlocked privileges three per page or, when there are none, shows the level
 * badge. show builds and displays it, and onCreate binds the views, starts a rotating flash
 * animation and calls bindData, which fills the pager adapter and the dot row. Paging advances on
 * its own: a main-thread Handler moves to the next page after 2000 ms, and each page change
 * re-arms that delay. The timer chain runs only while pageCount is above 1, between onStart and
 * onStop.
 */
package com.cmcm.user.anchor.level;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.util.UserUtils;
import com.keniu.security.util.MemoryDialog;

import java.util.ArrayList;
import java.util.List;

public class AnchorLevelUpDialog extends MemoryDialog implements View.OnClickListener {

    private Context context;
    private AnchorLevelUpData levelUpData;
    View flashView;

    private TextView titleView;
    private ViewPager privilegeViewPager;
    private ViewGroup pointLayout;
    private PrivilegePagerAdapter adapter;

    private View noPrivilegeLayout;
    private View privilegeLayout;

    private ValueAnimator flashAnimator;

    private ImageView classImage;
    private TextView classNameView;

    private View classLevelLayout;

    private TextView okButton;

    /**
     * Number of three-item pages, computed in bindData. It stays 0 when there are no privileges,
     * which keeps onStart from starting the auto-scroll.
     */
    private int pageCount = 0;

    private static final int MSG_WHAT_SCROLL = 1;
    /**
     * Advances the pager one page and wraps past the last page to 0, so 3 pages go 0, 1, 2, 0. It
     * does not re-post itself: the next message comes from onPageSelected, which setCurrentItem
     * triggers when the page actually changes.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_SCROLL) {
                int next = privilegeViewPager.getCurrentItem() + 1;
                if (next >= privilegeViewPager.getAdapter().getCount()) {
                    next = 0;
                }
                privilegeViewPager.setCurrentItem(next);
            }
        }
    };

    private AnchorLevelUpDialog(Context context, AnchorLevelUpData levelUpData) {
        super(context, R.style.christmasRewardDialog);
        this.context = context;
        this.levelUpData = levelUpData;
    }

    /**
     * requestWindowFeature is called before show because show runs onCreate, where setContentView
     * adds content, and Android rejects window features requested after content exists. Touching
     * outside the dialog cancels it.
     */
    public static AnchorLevelUpDialog show(Context context, AnchorLevelUpData levelUpData) {
        AnchorLevelUpDialog dlg = new AnchorLevelUpDialog(context, levelUpData);
        dlg.setCanceledOnTouchOutside(true);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        return dlg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anchor_level_up);

        // 设置dialog尺寸
        Window dialogWindow = getWindow();
        // Full screen width, wrapped height and BOTTOM gravity make the dialog a sheet along the
        // bottom edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimenUtils.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        titleView = (TextView) findViewById(R.id.txt_levelup);
        flashView = (View) findViewById(R.id.new_anchor_levelup_flash);
        privilegeViewPager = (ViewPager) findViewById(R.id.viewpager_privilege);
        privilegeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change, from a swipe or from the handler, moves the highlighted dot and
                // restarts the 2000 ms countdown. A manual swipe therefore delays the next
                // automatic advance instead of being followed right away.
                setPointSelected(position);
                handler.removeMessages(MSG_WHAT_SCROLL);
                handler.sendEmptyMessageDelayed(MSG_WHAT_SCROLL, 2000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter = new PrivilegePagerAdapter();
        privilegeViewPager.setAdapter(adapter);
        pointLayout = (ViewGroup) findViewById(R.id.layout_point);
        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);

        noPrivilegeLayout = findViewById(R.id.layout_no_privilege);
        privilegeLayout = findViewById(R.id.layout_privilege);
        classLevelLayout = findViewById(R.id.ll_class_level);
        classImage = findViewById(R.id.personal_class_img);
        classNameView = findViewById(R.id.personal_class_name_tv);

        // 旋转动画
        if (flashView != null) {
            // Drops any earlier animator before building a new one, so two animators never rotate
            // the same view.
            stopFlashAnimation();
            // Spins the flash view linearly from 0 to 360 degrees every 5 seconds, restarting at 0
            // after each turn, for up to 5000 repeats.
            flashAnimator = ValueAnimator.ofInt(0, 360);
            flashAnimator.setDuration(5 * 1000);
            flashAnimator.setRepeatCount(5 * 1000);
            flashAnimator.setRepeatMode(ValueAnimator.RESTART);
            flashAnimator.setInterpolator(new LinearInterpolator());
            flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (flashView != null) {
                        int degree = (int) valueAnimator.getAnimatedValue();
                        flashView.setRotation(degree);
                    }
                }
            });
            flashAnimator.start();
        }

        bindData();
    }

    private void bindData() {
        titleView.setText(ApplicationDelegate.getContext().getString(R.string.text_anchorlevel_up_title, "" + levelUpData.level));
        ArrayList<AnchorLevelUpData.AnchorPrivInfo> privList = levelUpData.privList;
        if (privList != null && !privList.isEmpty()) {
            noPrivilegeLayout.setVisibility(View.GONE);
            privilegeLayout.setVisibility(View.VISIBLE);

            // Ceiling of size / 3: 7 privileges give 2 + 1 = 3 pages, and 6 give exactly 2.
            // splitPrivileges reads this field, so it must be set first.
            pageCount = privList.size() / 3 + (privList.size() % 3 == 0 ? 0 : 1);
            List<List<AnchorLevelUpData.AnchorPrivInfo>> pages = splitPrivileges(privList);
            pointLayout.setVisibility(View.VISIBLE);
            pointLayout.removeAllViews();
            // Dots and the auto-scroll exist only for more than one page; with one page the dot
            // row stays visible but empty. Each dot is a 4 dp square with a 4 dp end margin,
            // created disabled, and setPointSelected(0) then enables the first one.
            if (pageCount > 1) {
                for (int i = 0; i < pageCount; i++) {
                    View view = new View(context);
                    view.setBackgroundResource(R.drawable.bg_point_selector);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dpToPx(4), DimenUtils.dpToPx(4));
                    params.setMarginEnd(DimenUtils.dpToPx(4));
                    view.setEnabled(false);
                    view.setLayoutParams(params);
                    pointLayout.addView(view);
                }
                setPointSelected(0);
                handler.sendEmptyMessageDelayed(MSG_WHAT_SCROLL, 2000);
            }
            // Replaces the adapter contents in place and notifies the pager, since the adapter was
            // attached in onCreate before any data existed.
            adapter.pages.clear();
            adapter.pages.addAll(pages);
            adapter.notifyDataSetChanged();
        } else {
            // With no privileges, the badge background, icon and label are all looked up from the
            // level through UserUtils.
            noPrivilegeLayout.setVisibility(View.VISIBLE);
            privilegeLayout.setVisibility(View.GONE);
            classLevelLayout.setBackgroundResource(UserUtils.getAnchorLevelBg(levelUpData.level));
            classLevelLayout.setVisibility(View.VISIBLE);
            classImage.setImageResource(UserUtils.getAnchorLevelIcon(levelUpData.level));
            classNameView.setText(UserUtils.formatLevelLabel(levelUpData.level));
        }
    }

    /**
     * The enabled state marks the current dot: only the child whose index equals selected is
     * enabled, and all others are disabled. Does nothing when the dot row is empty.
     */
    private void setPointSelected(int selected) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            View view = pointLayout.getChildAt(i);
            view.setEnabled(selected == i);
        }
    }

    /**
     * Cuts the list into consecutive chunks of three and clamps the last chunk's end to the list
     * size, so 7 items give the ranges [0,3), [3,6) and [6,7). Each chunk is copied into its own
     * list rather than kept as a subList view.
     */
    private List<List<AnchorLevelUpData.AnchorPrivInfo>> splitPrivileges(ArrayList<AnchorLevelUpData.AnchorPrivInfo> privList) {
        List<List<AnchorLevelUpData.AnchorPrivInfo>> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            List<AnchorLevelUpData.AnchorPrivInfo> item = new ArrayList<>();
            int from = i * 3;
            int to = from + 3;
            if (to >= privList.size()) {
                to = privList.size();
            }
            item.addAll(privList.subList(from, to));
            pages.add(item);
        }
        return pages;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * show runs onCreate before onStart, so the message queued in bindData is removed and queued
     * again here, leaving only one scroll message pending. Coming back after onStop resumes the
     * auto-scroll.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (pageCount > 1) {
            handler.removeMessages(MSG_WHAT_SCROLL);
            handler.sendEmptyMessageDelayed(MSG_WHAT_SCROLL, 2000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the auto-scroll while the dialog is not visible.
        handler.removeMessages(MSG_WHAT_SCROLL);
    }

    /**
     * Feeds the pager one inflated row with three slots per page; pages is filled by bindData.
     */
    class PrivilegePagerAdapter extends PagerAdapter {

        public List<List<AnchorLevelUpData.AnchorPrivInfo>> pages = new ArrayList<>();

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            List<AnchorLevelUpData.AnchorPrivInfo> page = pages.get(position);
            // Inflated without a parent, added to the container here and returned as the page key,
            // so isViewFromObject can compare by identity.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_anchorlevel_up_item, null);
            AnchorLevelPrivView v1 = (AnchorLevelPrivView) view.findViewById(R.id.view_privilege_1);
            AnchorLevelPrivView v2 = (AnchorLevelPrivView) view.findViewById(R.id.view_privilege_2);
            AnchorLevelPrivView v3 = (AnchorLevelPrivView) view.findViewById(R.id.view_privilege_3);
            // Pages from splitPrivileges hold 1 to 3 items. Slots are filled left to right and
            // unused trailing slots are hidden; any size other than 1 or 2 is treated as a full
            // page of three.
            if (page.size() == 2) {
                v3.setVisibility(View.GONE);
                v2.setVisibility(View.VISIBLE);
                v2.setupView(page.get(1));
                v1.setVisibility(View.VISIBLE);
                v1.setupView(page.get(0));
            } else if (page.size() == 1) {
                v3.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                v1.setVisibility(View.VISIBLE);
                v1.setupView(page.get(0));
            } else {
                v3.setVisibility(View.VISIBLE);
                v3.setupView(page.get(2));
                v2.setVisibility(View.VISIBLE);
                v2.setupView(page.get(1));
                v1.setVisibility(View.VISIBLE);
                v1.setupView(page.get(0));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Cancels the rotation, detaches its update listener and clears the field, so a later call
     * does nothing.
     */
    public final void stopFlashAnimation() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
            flashAnimator.removeAllUpdateListeners();
            flashAnimator = null;
        }
    }
}
