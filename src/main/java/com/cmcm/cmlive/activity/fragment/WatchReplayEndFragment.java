/*
 * Shows the end screen in the video player when a replay ends or cannot be played. It displays the
 * anchor's name, avatar, counts and coins, a reason text, up to three share icons chosen by the
 * account's country code, and a three-column grid of more replays. refreshContent drives the flow:
 * showEndState binds playerActivity and videoInfo from the host activity and sets the reason text.
 * A coin request and a ReplayVideoListMessage are then sent. Their results come back through
 * VideoCoinsCallback and ShowCoinsTask, and through messageHandler, which sets the grid adapter's
 * loadState. Each share icon carries its drawable id as a tag, and the three touch listeners turn
 * that tag into a share code for shareVideo. The grid adapter is registered under the key "67" in
 * VideoListDownloadWrapper in initViews and removed in onDestroy.
 */
package com.cmcm.cmlive.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.ReplayVideoListMessage;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.adapter.WatchReplayEndAdapter;
import com.cmcm.cmlive.activity.decoration.ReplayItemOffsetDecoration;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapper.ReplayListCallback;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.share.CMSShareConfig;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.request.ChatRequestManager;
import com.torrovex.money.util.KCoinInfo;

public class WatchReplayEndFragment extends WatchVideoEndFragment {

    private TextView descText;
    private View closeButton;
    private RoundImageView avatarView;
    private TextView userNameText;
    /**
     * Protected and written from two places: refreshContent sets a first value from the player,
     * and ShowCoinsTask later replaces it with the result of the coin request.
     */
    protected TextView coinText;
    private TextView watchCountText;
    private TextView fansCountText;
    private TextView hotCountText;
    private View hotLayout;
    private View dividerView;

    private View shareArea;
    private ImageView shareFirstIcon;
    private ImageView shareSecondIcon;
    private ImageView shareThirdIcon;
    private TextView shareTitle;

    private RecyclerView replayList;
    private WatchReplayEndAdapter replayAdapter;
    /**
     * The same wrapper instance is given both to the replay-list callback and to the player
     * launched from a grid click.
     */
    private VideoListDownloadWrapper downloadWrapper2 = new VideoListDownloadWrapper();

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment.
     * Messages are dropped once the activity is no longer alive, so views are not touched after it
     * has gone.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isActivityAlive()) {
                return;
            }

            switch (msg.what) {
                // Only this message code is handled. The loading dialog is always dismissed, but
                // the adapter state changes only when a result object is attached.
                case 234:
                    dismissLoadingDialog();
                    if (msg != null && msg.obj != null) {
                        VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
                        // A result of 1 sets loadState to 1 and any other result sets it to 2. For
                        // example, a result of 0 gives 2.
                        if (msgResultInfo.result == 1) {
                            replayAdapter.loadState = 1;
                            replayAdapter.notifyDataSetChanged();
                        } else {
                            replayAdapter.loadState = 2;
                            replayAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Items with an empty videoUrl ignore the click. The 67 passed to launch matches the key under
     * which the adapter is registered.
     */
    AbsRecyclerViewAdapter.VideoAdapterListener videoListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public final void onVideoClick(VideoDataInfo videoDataInfo, Bitmap bitmap, int position) {
            if (!TextUtils.isEmpty(videoDataInfo.videoUrl)) {
                CMVideoPlayerFragment.launch(hostActivity, videoDataInfo, downloadWrapper2, bitmap, 67, -1, (byte) 25, (byte) 25);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @LayoutRes
    @Override
    protected final int getLayoutId() {
        // Layout whose ids initViews looks up through findView.
        return R.layout.layout_watch_replay_end;
    }

    @Override
    protected final void initViews() {
        descText = ((TextView) findView(R.id.txt_end_watch_desc));
        closeButton = findView(R.id.img_close);
        bgImage = (ImageView) findView(R.id.video_end_bg);
        avatarView = (RoundImageView) findView(R.id.anchor_avatar_iv);
        userNameText = (TextView) findView(R.id.live_end_user_name_tv);
        coinText = (TextView) findView(R.id.txt_live_end_watch_coin);
        watchCountText = (TextView) findView(R.id.txt_live_end_watch_num);
        fansCountText = (TextView) findView(R.id.txt_live_end_fans_num);
        hotCountText = (TextView) findView(R.id.txt_live_end_hot_num);
        hotLayout = findView(R.id.hot_layout);
        dividerView = findView(R.id.divider_end);

        shareArea = findView(R.id.share_area);
        shareFirstIcon = (ImageView) findView(R.id.img_share_first);
        shareSecondIcon = (ImageView) findView(R.id.img_share_second);
        shareThirdIcon = (ImageView) findView(R.id.img_share_third);
        shareTitle = (TextView) findView(R.id.share_title_tv);

        replayList = (RecyclerView) findView(R.id.recycler_view);
        // Three items per row. With nested scrolling off and auto-measure on, the grid takes its
        // height from its items.
        replayList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        replayList.setNestedScrollingEnabled(false);
        replayList.getLayoutManager().setAutoMeasureEnabled(true);
        replayList.addItemDecoration(new ReplayItemOffsetDecoration());
        replayAdapter = new WatchReplayEndAdapter(getActivity());
        replayAdapter.listener = videoListener;
        replayList.setAdapter(replayAdapter);

        // Registered under "67" so the wrapper can reach this adapter; onDestroy removes it under
        // the same key.
        VideoListDownloadWrapper.addAdapter("67", replayAdapter);

        // Acts on ACTION_DOWN: reports the event and finishes the player activity. Returning true
        // for every event consumes the touch, so no click follows.
        closeButton.setOnTouchListener((v, event) -> {
            if (v != null && event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                new BaseTracerImpl("kewl_100002").report();
                if (playerActivity != null) {
                    playerActivity.finish();
                }
            }
            return true;
        });
        // The root view's onClick is empty, so taps on the background are taken and do nothing.
        rootView.setOnClickListener(this);

        // The country code picks the icon set. Each branch gives an icon the same id as its image
        // and its tag, because the touch listeners dispatch on the tag and not on the position.
        // Most branches hide the first icon; the isTwitterLineRegion branch hides the third. For
        // example, that branch shows share_twitter_press and then login_icon_big_line.
        String socialType = AccountManager.getInstance().getCurrentInfo().countryCode;
        if (GlobalEnv.isDefaultShareRegionOne(socialType) || GlobalEnv.isDefaultShareRegionTwo(socialType)
                || GlobalEnv.isDefaultShareRegionThree(socialType) || GlobalEnv.isDefaultShareRegionFour(socialType)) {
            shareFirstIcon.setImageResource(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setTag(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setVisibility(View.GONE);
            shareSecondIcon.setImageResource(R.drawable.share_twitter_press);
            shareSecondIcon.setTag(R.drawable.share_twitter_press);
            shareThirdIcon.setImageResource(R.drawable.ic_sns_instagram_connected);
            shareThirdIcon.setTag(R.drawable.ic_sns_instagram_connected);
        } else if (GlobalEnv.isTwitterLineRegion(socialType)) {
            shareFirstIcon.setImageResource(R.drawable.share_twitter_press);
            shareFirstIcon.setTag(R.drawable.share_twitter_press);
            shareSecondIcon.setImageResource(R.drawable.login_icon_big_line);
            shareSecondIcon.setTag(R.drawable.login_icon_big_line);
            shareThirdIcon.setImageResource(R.drawable.ic_sns_fb_connected);
            shareThirdIcon.setTag(R.drawable.ic_sns_fb_connected);
            shareThirdIcon.setVisibility(View.GONE);
        } else if (GlobalEnv.isLineTwitterRegion(socialType)) {
            shareFirstIcon.setImageResource(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setTag(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setVisibility(View.GONE);
            shareSecondIcon.setImageResource(R.drawable.login_icon_big_line);
            shareSecondIcon.setTag(R.drawable.login_icon_big_line);
            shareThirdIcon.setImageResource(R.drawable.share_twitter_press);
            shareThirdIcon.setTag(R.drawable.share_twitter_press);
        } else if (GlobalEnv.isLineInstagramRegionOne(socialType) || GlobalEnv.isLineInstagramRegionTwo(socialType)
                || GlobalEnv.isLineInstagramRegionThree(socialType)) {
            shareFirstIcon.setImageResource(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setTag(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setVisibility(View.GONE);
            shareSecondIcon.setImageResource(R.drawable.login_icon_big_line);
            shareSecondIcon.setTag(R.drawable.login_icon_big_line);
            shareThirdIcon.setImageResource(R.drawable.ic_sns_instagram_connected);
            shareThirdIcon.setTag(R.drawable.ic_sns_instagram_connected);
        } else if (GlobalEnv.isWhatsAppRegion(socialType)) {
            shareFirstIcon.setImageResource(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setTag(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setVisibility(View.GONE);
            shareSecondIcon.setImageResource(R.drawable.share_icon_whatsapp);
            shareSecondIcon.setTag(R.drawable.share_icon_whatsapp);
            shareThirdIcon.setImageResource(R.drawable.share_twitter_press);
            shareThirdIcon.setTag(R.drawable.share_twitter_press);
        } else {
            shareFirstIcon.setImageResource(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setTag(R.drawable.ic_sns_fb_connected);
            shareFirstIcon.setVisibility(View.GONE);
            shareSecondIcon.setImageResource(R.drawable.share_twitter_press);
            shareSecondIcon.setTag(R.drawable.share_twitter_press);
            shareThirdIcon.setImageResource(R.drawable.ic_sns_instagram_connected);
            shareThirdIcon.setTag(R.drawable.ic_sns_instagram_connected);
        }

        // The three listeners run the same mapping, so what a touch does depends only on the tag
        // that the branch above gave the icon.
        shareFirstIcon.setOnTouchListener(new FirstShareTouchListener(this));
        shareSecondIcon.setOnTouchListener(new SecondShareTouchListener(this));
        shareThirdIcon.setOnTouchListener(new ThirdShareTouchListener(this));

        String content = CMSShareConfig.getShareConfigValue(5);

        // Falls back to the built-in replay-end text when share config 5 is empty.
        shareTitle.setText(TextUtils.isEmpty(content) ? ApplicationDelegate.getContext().getString(R.string.share_desc_replay_end) : content);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected final void queryAnchorDialog() {

    }

    @Override
    protected final void refreshContent() {
        showEndState(reasonCode, sourceType, sourceInfo);
        showView();
        loadBackground();
        // Shows the player's coin count at once; a successful coin request replaces it later.
        coinText.setText(UserUtils.formatCount(playerActivity.currentFragment.coinCount));
        if (accountInfo != null) {
            avatarView.displayImage(accountInfo.face, R.drawable.default_icon);
        }

        if (videoInfo != null) {
            ChatRequestManager.getInstance();
            // Sent only when a video is known; the reply is handled through VideoCoinsCallback.
            ChatRequestManager.requestVideoCoins(videoInfo.videoId, videoInfo.userId, 0, new VideoCoinsCallback(this));
        }

        // The dialog stays up until messageHandler receives the list result.
        showLoadingDialog();
        VideoListDownloadWrapper wrapper = downloadWrapper2;
        Handler handler = messageHandler;
        // The callback gets the wrapper and messageHandler, so the list result arrives as a
        // handler message.
        ReplayVideoListMessage message = new ReplayVideoListMessage(new ReplayListCallback(wrapper, handler));
        HttpManager.send(message);
    }

    @Override
    public final void showEndState(int reasonCode, int sourceType, VideoDataInfo sourceInfo) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            playerActivity = (CMVideoPlayerActivity) activity;
            videoInfo = playerActivity.currentFragment.videoDataInfo;
        }

        if (videoInfo == null) {
            return;
        }

        // Created only once; the 516 also appears in every shareVideo call made by the touch
        // listeners.
        if (shareMgr == null) {
            shareMgr = new ShareMgr(this, 516);
        }
        if (reasonCode == 0) {
            descText.setText(R.string.replay_end_desc);
        } else if (reasonCode == 1) {
            shareArea.setVisibility(View.INVISIBLE);
            descText.setText(R.string.tips_connection_error);
        } else if (reasonCode == 2) {
            descText.setText(R.string.watch_end_desc_error_deleted);
            shareArea.setVisibility(View.INVISIBLE);
        } else if (reasonCode == 3) {
            descText.setText(R.string.watch_end_desc_error_crowded);
            shareArea.setVisibility(View.INVISIBLE);
        } else if (reasonCode == 4) {
            descText.setText(R.string.video_end_block_desp);
            shareArea.setVisibility(View.INVISIBLE);
        }
        requestAnchorInfo(videoInfo.userId);
        new BaseTracerImpl("kewl_100001").report();
    }

    @Override
    protected final void bindVideoInfo() {
        if (videoInfo != null) {
            userNameText.setText(videoInfo.userName);
            watchCountText.setText(UserUtils.formatCount(videoInfo.watchNum));
            if (videoInfo.hasHotCount()) {
                hotLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                hotCountText.setText(UserUtils.formatCount(videoInfo.hotNum));
            } else {
                hotLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
            if (accountInfo != null) {
                fansCountText.setText(UserUtils.formatCount(accountInfo.followerCount));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downloadWrapper2 is set when the field is created, so this check passes unless something
        // clears the field.
        if (downloadWrapper2 != null) {
            VideoListDownloadWrapper.removeAdapter("67", replayAdapter);
            if (VideoListDownloadWrapper.getAdapters("67") == null) {
                if (replayAdapter != null) {
                    HomePageDataMgr.getInstance().removeConfig(replayAdapter.pageConfig);
                    replayAdapter.notifyDataSetChanged();
                    replayAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Acts on ACTION_DOWN when videoInfo is present and the tag is an Integer. The tag picks the
     * code: ic_sns_fb_connected gives 100, ic_sns_instagram_connected 106, share_twitter_press
     * 101, login_icon_big_line 104 and share_icon_whatsapp 111. Any other tag does nothing.
     * Returning true consumes every event.
     */
    static final class FirstShareTouchListener implements View.OnTouchListener {

        final WatchReplayEndFragment fragment;

        FirstShareTouchListener(WatchReplayEndFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (v != null && event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                Object tag = v.getTag();
                if (this.fragment.videoInfo != null && tag instanceof Integer) {
                    int resId = (Integer) tag;
                    if (resId == R.drawable.ic_sns_fb_connected) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 100, 516);
                    } else if (resId == R.drawable.ic_sns_instagram_connected) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 106, 516);
                    } else if (resId == R.drawable.share_twitter_press) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 101, 516);
                    } else if (resId == R.drawable.login_icon_big_line) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 104, 516);
                    } else if (resId == R.drawable.share_icon_whatsapp) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 111, 516);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Same tag-to-code mapping as FirstShareTouchListener. For example, in the isWhatsAppRegion
     * branch the second icon is tagged share_icon_whatsapp, so a touch sends code 111.
     */
    static final class SecondShareTouchListener implements View.OnTouchListener {

        final WatchReplayEndFragment fragment;

        SecondShareTouchListener(WatchReplayEndFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (v != null && event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                Object tag = v.getTag();
                if (this.fragment.videoInfo != null && tag instanceof Integer) {
                    int resId = (Integer) tag;
                    if (resId == R.drawable.ic_sns_fb_connected) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 100, 516);
                    } else if (resId == R.drawable.ic_sns_instagram_connected) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 106, 516);
                    } else if (resId == R.drawable.share_twitter_press) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 101, 516);
                    } else if (resId == R.drawable.login_icon_big_line) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 104, 516);
                    } else if (resId == R.drawable.share_icon_whatsapp) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 111, 516);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Same tag-to-code mapping as the other two listeners. For example, in the default branch the
     * third icon is tagged ic_sns_instagram_connected, so a touch sends code 106.
     */
    static final class ThirdShareTouchListener implements View.OnTouchListener {

        final WatchReplayEndFragment fragment;

        ThirdShareTouchListener(WatchReplayEndFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (v != null && event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                Object tag = v.getTag();
                if (this.fragment.videoInfo != null && tag instanceof Integer) {
                    int resId = ((Integer) tag).intValue();
                    if (resId == R.drawable.ic_sns_fb_connected) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 100, 516);
                    } else if (resId == R.drawable.ic_sns_instagram_connected) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 106, 516);
                    } else if (resId == R.drawable.share_twitter_press) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 101, 516);
                    } else if (resId == R.drawable.login_icon_big_line) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 104, 516);
                    } else if (resId == R.drawable.share_icon_whatsapp) {
                        this.fragment.shareVideo(this.fragment.videoInfo, 111, 516);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Results that arrive after the activity is no longer alive are dropped. Otherwise the view
     * update is posted to the base class's handler3, so it runs on that handler's looper and not
     * on the thread that delivers the callback.
     */
    static final class VideoCoinsCallback implements AsyncActionCallback {

        final WatchReplayEndFragment fragment;

        VideoCoinsCallback(WatchReplayEndFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onResult(int code, Object object) {
            if (!this.fragment.isActivityAlive()) {
                return;
            }

            this.fragment.handler3.post(new ShowCoinsTask(this, code, object));
        }
    }

    /**
     * Only code 1 counts as success. The result is then cast to KCoinInfo and its coin value is
     * shown as raw text, without the formatCount used in refreshContent. Any other code keeps the
     * earlier value.
     */
    static final class ShowCoinsTask implements Runnable {

        final VideoCoinsCallback parent;
        final int code;
        final Object result;

        ShowCoinsTask(VideoCoinsCallback parent, int code, Object result) {
            this.parent = parent;
            this.code = code;
            this.result = result;
        }

        @Override
        public final void run() {
            if (this.code == 1) {
                KCoinInfo kCoinInfo = (KCoinInfo) this.result;
                parent.fragment.coinText.setText(kCoinInfo.coin + "");
            }
        }
    }
}
