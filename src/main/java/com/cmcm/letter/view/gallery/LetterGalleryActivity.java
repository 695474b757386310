/*
 * Full-screen browser that pages through a set of chat messages, showing each one as a picture or
 * video fragment. Everything it shows comes from the static config, which must be set before the
 * activity starts. onCreate finishes at once without a config, and onDestroy clears it, so each
 * opening needs a fresh config. The page indicator is a counter or circles, and it is hidden for a
 * single item, when hideIndicator is set or when a custom view is supplied. A swipe gesture fades
 * the black backdrop and status bar and can close the screen, and playCloseAnimation lets other
 * code start the close animation on the running instance.
 */
package com.cmcm.letter.view.gallery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.letter.view.gallery.model.ImageBrowserConfig;
import com.cmcm.letter.view.gallery.utils.StatusBarUtil;
import com.cmcm.letter.view.gallery.view.CircleIndicator;
import com.cmcm.letter.view.gallery.view.LetterGestureView;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.view.CustomViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LetterGalleryActivity extends BaseActivity {

    private final static String TAG3 = "LetterGalleryActivity";
    public static ImageBrowserConfig config;
    /**
     * Weak so that this static handle does not keep a destroyed activity in memory;
     * playCloseAnimation reads it.
     */
    private static WeakReference<LetterGalleryActivity> instanceRef;
    private Context context;

    //touch view
    private LetterGestureView gestureView;
    RelativeLayout blackBackground;
    //page view
    private CustomViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;
    RelativeLayout indicatorLayout;
    private CircleIndicator circleIndicator;

    TextView numberIndicator;
    LinearLayout customViewContainer;
    /**
     * Messages shown, one per page, together with the position of the visible page; both are
     * copied from config, and currentIndex then follows page selection.
     */
    ArrayList<LetterChatInfo> chatInfos;
    int currentIndex;
    private ImageBrowserConfig.IndicatorType indicatorType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_mnimage_browser);
        // Set before the config check, so even an instance that finishes right away stays
        // reachable until onDestroy.
        instanceRef = new WeakReference<>(this);
        context = this;
        if (config == null) {
            finish();
            return;
        }
        initView();

        initWidget();
        initListener();
    }

    private void initView() {
        viewPager = findViewById(R.id.viewPagerBrowser);
        gestureView = findViewById(R.id.mnGestureView);
        blackBackground = findViewById(R.id.rl_black_bg);
        indicatorLayout = findViewById(R.id.rl_indicator);
        circleIndicator = findViewById(R.id.circleIndicator);
        numberIndicator = findViewById(R.id.numberIndicator);
        customViewContainer = findViewById(R.id.ll_custom_view);

        // All three start hidden; initWidget shows only the ones the config asks for.
        circleIndicator.setVisibility(View.GONE);
        numberIndicator.setVisibility(View.GONE);
        customViewContainer.setVisibility(View.GONE);
    }

    private void initWidget() {
        chatInfos = config.chatInfos;
        currentIndex = config.startIndex;
        indicatorType = config.indicatorType;

        // With zero or one item there is nothing to page through, so the indicator layout is
        // hidden whatever the config says.
        if (chatInfos.size() <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);

            // hideIndicator overrides the visible state just set; the counter or circles below are
            // still turned on, but inside a hidden layout.
            if (config.hideIndicator) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }

            if (indicatorType == ImageBrowserConfig.IndicatorType.Indicator_Number) {
                numberIndicator.setVisibility(View.VISIBLE);
                // The int sum runs before string concatenation, so start index 0 with 5 items
                // gives "1/5".
                numberIndicator.setText(String.valueOf(currentIndex + 1 + "/" + chatInfos.size()));
            } else {
                circleIndicator.setVisibility(View.VISIBLE);
            }
        }

        // A custom view takes the indicator's place and hides the layout even when it would
        // otherwise show.
        View customView = config.customView;
        if (customView != null) {
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.removeAllViews();
            customViewContainer.addView(customView);

            indicatorLayout.setVisibility(View.GONE);
        }


        //init adapter
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        // The adapter is set before setCurrentItem so the start index points at an existing page,
        // and the circle indicator is bound to the pager after both.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        circleIndicator.setViewPager(viewPager);
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter text is updated on every selection even when circles are the chosen
                // indicator, since the counter view is then hidden.
                currentIndex = position;
                numberIndicator.setText(String.valueOf(currentIndex + 1 + "/" + chatInfos.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        gestureView.setOnGestureListener(new LetterGestureView.OnGestureListener() {

            @Override
            public void onTap() {

            }

            @Override
            public boolean onDoubleTap() {


                return false;
            }

            @Override
            public void onLongPress() {
            }
        });


        gestureView.setOnSwipeListener(new LetterGestureView.OnSwipeListener() {

            @Override
            public void onSwipeStart() {
                // The backdrop turns fully transparent as a swipe begins, and onSwipeProgress then
                // sets its level from the distance.
                blackBackground.setAlpha(0f);
            }

            @Override
            public void onSwipeProgress(float progress) {
                indicatorLayout.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.GONE);
                // Alpha falls linearly with swipe progress and is kept between 0.3 and 1: progress
                // 250 gives 0.5, 500 or more gives 0.3, and -100 would give 1.2, which is held at
                // 1.
                float alpha = 1 - progress / 500f;
                if (alpha < 0.3) alpha = 0.3f;
                if (alpha > 1) alpha = 1f;
                blackBackground.setAlpha(alpha);
                // 状态栏根据alpha变色
                if (config != null && !config.fixedStatusBar) {
                    // The same alpha scaled to 0..255, so 0.5 becomes 127; this is skipped when
                    // the config fixes the status bar or has already been cleared.
                    StatusBarUtil.setStatusBarAlpha(LetterGalleryActivity.this, (int) (alpha * 255));
                }
            }

            @Override
            public void onSwipeCancel() {
                // Restores the indicator by item count and hideIndicator, as initWidget does, and
                // makes the backdrop opaque again; the custom view container hidden during the
                // swipe is not shown again here.
                if (chatInfos.size() > 1) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                    if (config != null && !config.hideIndicator) {
                        indicatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        indicatorLayout.setVisibility(View.GONE);
                    }
                } else {
                    indicatorLayout.setVisibility(View.GONE);
                }
                blackBackground.setAlpha(1f);
            }

            @Override
            public void onSwipeClose() {
                // 关掉界面
                customViewContainer.setVisibility(View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                blackBackground.setAlpha(0f);
                // overridePendingTransition(0, 0) right after finish makes the screen close
                // without the default window animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * FragmentStatePagerAdapter creates one fragment per message on demand and removes off-screen
     * ones, keeping only their saved state.
     */
    final class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            LetterChatInfo chatInfo = chatInfos.get(i);
            // image message types
            boolean isImage = (chatInfo.msgType == 5
                    || chatInfo.msgType == 1048581
                    || chatInfo.msgType == 1048592
                    || chatInfo.msgType == 1048595);
            // Any message type outside the four listed is treated as video, and its extra1 is
            // parsed as video info.
            if (!isImage) {
                // 视频消息
                VidInfo vidInfo = MessageTools.parseVideoInfo(chatInfo
                        .extra1);
                String coverUrl = vidInfo.coverUrl;
                String playUrl = vidInfo.playUrl;
                if (chatInfo.sourceType == 0) {
                    coverUrl = vidInfo.localCover;
                    playUrl = "file://" + vidInfo.localPath;
                }
                return LetterVideoFragment.newInstance(coverUrl,
                        playUrl);
            } else {
                // 图片消息
                MessageTools.ImgMsg imgMsg = MessageTools
                        .parseImgMsg(chatInfo.extra1);
                // Starts empty so that a failed parse still yields a fragment; the original URL
                // wins, and the thumbnail is used only when the original is null or empty.
                String bigUrl = "";
                if (imgMsg != null) {
                    bigUrl = TextUtils.isEmpty(imgMsg.originalUrl) ? imgMsg.thumbUrl
                            : imgMsg.originalUrl;
                }
                return LetterPictureFragment.newInstance(bigUrl);
            }
        }

        @Override
        public int getCount() {
            // The page count follows the list directly; the list is fixed once initWidget reads it
            // from config.
            return chatInfos.size();
        }
    }


    @Override
    public void onBackPressed() {
        //后退动画
        blackBackground.setAlpha(0f);
        if (gestureView != null) gestureView.animateBack(1f, 1f);
    }

    /**
     * Each of these hooks returns false to the base activity; onCreate sets its own translucent
     * status bar.
     */
    @Override
    public final boolean shouldOverrideCreateTransition() {
        return false;
    }

    public final boolean shouldOverrideFinishTransition() {
        return false;
    }

    public final boolean shouldApplyDefaultStatusBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both statics turns playCloseAnimation into a no-op, and a later launch without
        // a new config finishes immediately.
        instanceRef = null;
        config = null;
    }


    /**
     * Static entry point for closing from outside this screen; it does nothing when no live
     * instance is held.
     */
    public static void playCloseAnimation() {
        if (instanceRef != null && instanceRef.get() != null) {
            LetterGalleryActivity instance = instanceRef.get();
            instance.blackBackground.setAlpha(0f);
            if (instance.gestureView != null) {
                instance.gestureView.animateBack(1f, 1f);
            }
        }
    }
}
