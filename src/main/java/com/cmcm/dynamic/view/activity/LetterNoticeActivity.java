package com.cmcm.dynamic.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.dynamic.presenter.NoticePresenter;
import com.cmcm.dynamic.view.fragment.LetterNoticeCommentFra;
import com.cmcm.dynamic.view.fragment.LetterNoticeFollowFra;
import com.cmcm.dynamic.view.fragment.LetterNoticeGiftFra;
import com.cmcm.dynamic.view.fragment.LetterNoticeLikeFra;
import com.cmcm.letter.view.BO.MomentEntryMsgBO;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterNoticeActivity extends BaseActivity implements View.OnClickListener {
    public static final int selectedColor = Color.parseColor("#030303");
    public static final int unselectedColor = Color.parseColor("#000000");
    // the follow fragment loaded or not
    private boolean followFragmentLoaded = false;
    private TextView commentUnreadView;
    private TextView likeUnreadView;
    private TextView giftUnreadView;
    private TextView followUnreadView;
    private View commentLine;
    private View likeLine;
    private View giftLine;
    private View followLine;
    private TextView commentTab;
    private TextView likeTab;
    private TextView giftTab;
    private TextView followTab;
    private ViewPager viewPager;
    private LetterNoticeCommentFra commentFragment;
    private LetterNoticeLikeFra likeFragment;
    private LetterNoticeGiftFra giftFragment;
    private LetterNoticeFollowFra followFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private NoticePagerAdapter pagerAdapter;
    long unreadCommentCount;
    long unreadLikeCount;
    long unreadGiftCount = 0;
    /**
     * Always reset to 0 when the intent is read, so the follow badge stays hidden unless this is
     * changed elsewhere.
     */
    private long unreadFollowCount;
    int openTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // Only three pages are added (comment, like, gift); the follow tab has no page, so
        // scrollToTab(3) does nothing.
        fragments.clear();
        commentFragment = new LetterNoticeCommentFra();
        fragments.add(commentFragment);

        likeFragment = new LetterNoticeLikeFra();
        fragments.add(likeFragment);

        giftFragment = new LetterNoticeGiftFra();

        fragments.add(giftFragment);

        // Must run after giftFragment is created, because it sets the gift fragment's arguments.
        readPageFromIntent();

        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(R.string.reply_from_moment);
        TextView title_left = (TextView) findViewById(R.id.title_left);
        title_left.setVisibility(View.GONE);
        title_left.setText(R.string.reply_from_moment);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.GONE);
        commentUnreadView = (TextView) findViewById(R.id.comment_unread_num);
        likeUnreadView = (TextView) findViewById(R.id.like_unread_num);
        giftUnreadView = (TextView) findViewById(R.id.gift_unread_num);
        followUnreadView = (TextView) findViewById(R.id.follow_unread_num);

        commentLine = findViewById(R.id.comment_line);
        likeLine = findViewById(R.id.like_line);
        giftLine = findViewById(R.id.gift_line);
        followLine = findViewById(R.id.follow_line);

        // The follow_layout listener is registered before giftTab is found and gift_layout after
        // it; both layouts end up with this class as listener.
        findViewById(com.cmcm.live.R.id.comment_layout).setOnClickListener(this);
        commentTab = (TextView) findViewById(com.cmcm.live.R.id.comment_tv);
        findViewById(com.cmcm.live.R.id.like_layout).setOnClickListener(this);
        likeTab = (TextView) findViewById(com.cmcm.live.R.id.like_tv);
        findViewById(com.cmcm.live.R.id.follow_layout).setOnClickListener(this);
        giftTab = (TextView) findViewById(com.cmcm.live.R.id.gift_tv);
        findViewById(com.cmcm.live.R.id.gift_layout).setOnClickListener(this);
        followTab = (TextView) findViewById(com.cmcm.live.R.id.follow_tv);
        viewPager = (ViewPager) findViewById(R.id.notice_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                openTab = position;
                selectTab(position);
                // Pushes the unread counts to the presenter on each page change.
                if ((unreadCommentCount + unreadLikeCount + unreadGiftCount) > 0) {
                    MomentEntryMsgBO newMomentEntryMsgBO = new MomentEntryMsgBO();
                    newMomentEntryMsgBO.likeCount = unreadLikeCount;
                    newMomentEntryMsgBO.replyCount = unreadCommentCount;
                    newMomentEntryMsgBO.mentionCount = unreadGiftCount;
                    NoticePresenter.getInstance().updateMomentEntryMsg(newMomentEntryMsgBO);
                }

                // With three pages this is true only for the gift page.
                if (position % 3 == 2) {
                    refreshFollowFragment();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter holds the same list object, so later changes to fragments change what the
        // pager shows.
        pagerAdapter = new NoticePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Runs after the adapter is attached, because scrollToTab checks the adapter's page count.
        scrollToTab(openTab);
    }


    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            openTab = intent.getIntExtra("open_tab", 0);
            unreadCommentCount = intent.getLongExtra("unread_comment_count", 0);
            unreadLikeCount = intent.getLongExtra("unread_like_count", 0);
            unreadGiftCount = intent.getLongExtra("unread_gift_count", 0);

        }
        unreadFollowCount = 0;

        Bundle bundle = new Bundle();
        // The gift count is passed as a String, so the gift fragment must read it with getString.
        bundle.putString("unread_gift_count", "" + unreadGiftCount);
        giftFragment.setArguments(bundle);

        return super.readPageFromIntent();
    }

    public static void start(BaseActivity activity, int openTab, long unreadCommentCount,
                             long unreadLikeCount, long unreadGiftCount) {
        if (activity == null) {
            return;
        }
        // Request code 24 is what the caller receives in onActivityResult; finishWithResult
        // always returns RESULT_OK.
        Intent intent = createIntent(activity, LetterNoticeActivity.class, (byte) 0);
        intent.putExtra("unread_comment_count", unreadCommentCount);
        intent.putExtra("unread_like_count", unreadLikeCount);
        intent.putExtra("unread_gift_count", unreadGiftCount);
        intent.putExtra("open_tab", openTab);
        activity.startActivityForResult(intent, 24);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * 这是返回时需要执行的逻辑。
     */
    final void finishWithResult() {
        this.setResult(RESULT_OK);
        finishWithTransition();
    }

    private void scrollToTab(int index) {
        // Indexes at or past the page count are ignored, so an open_tab of 3 or more leaves the
        // pager on page 0.
        if (pagerAdapter.getCount() > index) {
            viewPager.setCurrentItem(index);
            selectTab(index);
        }
    }

    final void selectTab(int tabIndex) {
        // Clamped to 0..3, but only 0, 1 and 2 have branches; an index of 3 changes no tab
        // styling.
        if (tabIndex < 0) {
            tabIndex = 0;
        } else if (tabIndex > 3) {
            tabIndex = 3;
        }

        if ((tabIndex) == 0) {
            commentTab.setTextColor(selectedColor);
            likeTab.setTextColor(unselectedColor);
            followTab.setTextColor(unselectedColor);
            giftTab.setTextColor(unselectedColor);
            setEnlarge(commentTab);
            setNarrow(likeTab);
            setNarrow(followTab);
            setNarrow(giftTab);
            commentLine.setVisibility(View.VISIBLE);
            likeLine.setVisibility(View.GONE);
            followLine.setVisibility(View.GONE);
            giftLine.setVisibility(View.GONE);

            if (unreadLikeCount > 0) {
                likeUnreadView.setVisibility(View.VISIBLE);
                // Counts of 100 or more are shown as "..." to keep the badge short.
                likeUnreadView
                        .setText(unreadLikeCount < 100 ? String.valueOf(unreadLikeCount) : "...");
            } else {
                likeUnreadView.setVisibility(View.GONE);
            }

            if (unreadGiftCount > 0) {
                giftUnreadView.setVisibility(View.VISIBLE);
                giftUnreadView
                        .setText(unreadGiftCount < 100 ? String.valueOf(unreadGiftCount) : "...");
            } else {
                giftUnreadView.setVisibility(View.GONE);
            }

            if (unreadFollowCount > 0) {
                followUnreadView.setVisibility(View.VISIBLE);
                followUnreadView
                        .setText(unreadFollowCount < 100 ? String.valueOf(unreadFollowCount) : "...");
            } else {
                followUnreadView.setVisibility(View.GONE);
            }

            commentUnreadView.setVisibility(View.GONE);
            // Opening a tab hides its own badge and clears its count, so later page changes report
            // it as read.
            unreadCommentCount = 0;
        } else if (tabIndex == 1) {
            likeTab.setTextColor(selectedColor);
            commentTab.setTextColor(unselectedColor);
            followTab.setTextColor(unselectedColor);
            giftTab.setTextColor(unselectedColor);
            setEnlarge(likeTab);
            setNarrow(commentTab);
            setNarrow(followTab);
            setNarrow(giftTab);
            commentLine.setVisibility(View.GONE);
            likeLine.setVisibility(View.VISIBLE);
            giftLine.setVisibility(View.GONE);
            followLine.setVisibility(View.GONE);

            if (unreadCommentCount > 0) {
                commentUnreadView.setVisibility(View.VISIBLE);
                commentUnreadView
                        .setText(unreadCommentCount < 100 ? String.valueOf(unreadCommentCount) : "...");
            } else {
                commentUnreadView.setVisibility(View.GONE);
            }

            if (unreadGiftCount > 0) {
                giftUnreadView.setVisibility(View.VISIBLE);
                giftUnreadView
                        .setText(unreadGiftCount < 100 ? String.valueOf(unreadGiftCount) : "...");
            } else {
                giftUnreadView.setVisibility(View.GONE);
            }

            if (unreadFollowCount > 0) {
                followUnreadView.setVisibility(View.VISIBLE);
                followUnreadView
                        .setText(unreadFollowCount < 100 ? String.valueOf(unreadFollowCount) : "...");
            } else {
                followUnreadView.setVisibility(View.GONE);
            }
            likeUnreadView.setVisibility(View.GONE);
            unreadLikeCount = 0;
        } else if (tabIndex == 2) {
            giftTab.setTextColor(selectedColor);
            followTab.setTextColor(unselectedColor);
            likeTab.setTextColor(unselectedColor);
            commentTab.setTextColor(unselectedColor);
            setEnlarge(giftTab);
            setNarrow(commentTab);
            setNarrow(likeTab);
            setNarrow(followTab);
            followLine.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
            likeLine.setVisibility(View.GONE);
            giftLine.setVisibility(View.VISIBLE);

            if (unreadCommentCount > 0) {
                commentUnreadView.setVisibility(View.VISIBLE);
                commentUnreadView
                        .setText(unreadCommentCount < 100 ? String.valueOf(unreadCommentCount) : "...");
            } else {
                commentUnreadView.setVisibility(View.GONE);
            }

            if (unreadLikeCount > 0) {
                likeUnreadView.setVisibility(View.VISIBLE);
                likeUnreadView
                        .setText(unreadLikeCount < 100 ? String.valueOf(unreadLikeCount) : "...");
            } else {
                likeUnreadView.setVisibility(View.GONE);
            }

            if (unreadFollowCount > 0) {
                followUnreadView.setVisibility(View.VISIBLE);
                followUnreadView
                        .setText(unreadFollowCount < 100 ? String.valueOf(unreadFollowCount) : "...");
            } else {
                followUnreadView.setVisibility(View.GONE);
            }

            giftUnreadView.setVisibility(View.GONE);
            unreadGiftCount = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.cmcm.live.R.id.comment_layout: {
                // Compares with openTab, which only onPageSelected updates, so tapping the current
                // tab is ignored.
                if (openTab != 0) {
                    selectTab(0);
                    // selectTab is also called inside scrollToTab, and again from onPageSelected
                    // when the page changes; the repeats do no harm because selectTab only sets
                    // view state.
                    scrollToTab(0);
                }
            }
            break;
            case com.cmcm.live.R.id.like_layout: {
                if (openTab != 1) {
                    selectTab(1);
                    scrollToTab(1);
                }
            }
            break;
            case com.cmcm.live.R.id.gift_layout: {
                if (openTab != 2) {
                    selectTab(2);
                    scrollToTab(2);
                }
            }
            break;
            case com.cmcm.live.R.id.follow_layout: {
                if (openTab != 3) {
                    selectTab(3);
                    scrollToTab(3);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        refreshFollowFragment();
        super.finish();
    }


    /**
     * Refreshes the follow fragment once it has been loaded.
     */
    final void refreshFollowFragment() {
        // The flag guards followFragment, which stays null while the flag is false.
        if (followFragmentLoaded) {
            followFragment.refreshAdapter();
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // On a touch-down outside the focused EditText, sends anything pending and hides the
            // gift input before the touch goes on to the views.
            if (isShouldHideKeyboardTest(v, ev)) {
                if (giftFragment != null) {
                    giftFragment.resendPending();
                    giftFragment.hideInput();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent, like the default
        // Activity dispatch.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboardTest(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        // The right edge is the screen width rather than the view's own right edge, so taps to the
        // right of a narrow field still count as inside.
        int right = DimenUtils.getScreenWidth(this);
        // Strict comparisons: a tap exactly on an edge counts as outside and hides the keyboard.
        return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean consumed = false;
            if (giftFragment != null) {
                // When the gift input panel is showing, back only closes it and the activity stays
                // open.
                if (giftFragment.inputArea != null && giftFragment.inputArea.getVisibility() == View.VISIBLE) {
                    giftFragment.resendPending();
                    giftFragment.hideInput();
                    consumed = true;
                }
            }
            if (!consumed) {
                // finish() runs before super handles back. Both call finish, so the follow refresh
                // in finish() can run twice.
                this.finish();
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setEnlarge(View view) {
        if (view != null) {
            view.setScaleX((float) 1.3);
            view.setScaleY((float) 1.3);
        }
    }

    public void setNarrow(View view) {
        if (view != null) {
            view.setScaleX((float) 1.0);
            view.setScaleY((float) 1.0);
        }
    }


    static final class NoticePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public NoticePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null || fragments.isEmpty()) {
                return null;
            }

            // Out-of-range positions return null instead of throwing.
            if (position >= 0 && position < getCount()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (fragments == null || fragments.isEmpty()) {
                return 0;
            }
            return fragments.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Any exception while restoring pager state is swallowed, so the pager starts fresh
            // instead of crashing.
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
            }
        }
    }
}
