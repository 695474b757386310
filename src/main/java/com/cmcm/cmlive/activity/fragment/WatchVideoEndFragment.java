/*
 * Builds and drives the screen shown after a watched live stream or replay ends: the end reason,
 * the anchor's name, avatar and view count, a follow button, coin totals and a two-column grid of
 * recommended videos over a blurred frame of the ended video. onCreateView inflates and wires the
 * views once, then runs refreshContent each time the view is created. refreshContent resolves the
 * player activity and current video, sends the end reports, loads the background and requests coin
 * data; that data fills the grid four cards at a time. The refresh button pages through the
 * remaining cards, and closing or tapping a card reports how long the page was shown.
 */
package com.cmcm.cmlive.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.LiveQueryMessage;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.EndWatchAdapter;
import com.cmcm.cmlive.activity.decoration.CommonItemOffsetDecoration;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.live.utils.BitmapUtils;
import com.cmcm.live.utils.Blur;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.request.ChatRequestManager;
import com.torrovex.money.util.KCoinInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, so onClick tells them apart by comparing the
 * clicked view with the stored follow, close, refresh and avatar views; the root view is
 * registered too but matches no branch.
 */
public class WatchVideoEndFragment extends ShareBaseFragment implements View.OnClickListener {
    static final String className = "com.cmcm.cmlive.activity.fragment.WatchVideoEndFragment";
    /**
     * Reason code saved by the last showEndState call; a value of 1 (connection error) makes
     * queryAnchorDialog skip the follow-state query.
     */
    private int endType;
    private TextView watchNumText;
    private TextView heatDescText;
    private TextView descText;
    private RoundImageView userAvatar;
    private TextView userNameText;
    /**
     * Local follow state of the anchor; it decides whether the follow button is shown and is
     * flipped before the server confirms a change.
     */
    boolean followed;
    private TextView followText;
    private View closeView;
    private long stayLength;
    protected ImageView bgImage;
    protected VideoDataInfo videoInfo;
    protected AccountInfo accountInfo;
    protected int sourceType;
    protected View rootView;
    RecyclerView listView;
    TextView refreshText;
    TextView coinNumText;
    TextView coinDescText;
    TextView autoRefreshText;
    ImageView coinImage;
    KCoinInfo coinInfo;
    EndWatchAdapter adapter;
    /**
     * Holds the same list object as coinInfo.cardList, so removeCards shrinks the coin data as
     * each page of cards is used up.
     */
    List<CardDataBO> cards;
    int isFinished;
    protected CMVideoPlayerActivity playerActivity;
    private long pendingTime = 0;
    public KCoinInfo balanceInfo = null;
    protected int reasonCode = 0;
    private Handler handler = new Handler();
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();

    PostALGDataUtil algDataUtil = new PostALGDataUtil();
    private Bitmap bgBitmap;
    private Bitmap blurBitmap;
    /**
     * A value of -1 means no stay time is being measured; onStart sets it and reportPageStay sets
     * it back after reporting.
     */
    private long startTime = -1;
    private int pageSize = 10;
    private boolean isLive = false;

    protected VideoDataInfo sourceInfo = null;
    /**
     * Entry type passed in by setInTypeAndFinished; for a live video showEndState overwrites it
     * with 1 or 2.
     */
    private int inType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation, view lookup and listener wiring run
        // only the first time, while refreshContent runs on every call.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        refreshContent();
        return this.rootView;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.layout_watch_video_end;
    }

    protected void initViews() {
        this.watchNumText = (TextView) findView(R.id.txt_live_end_watch_num);
        this.heatDescText = (TextView) findView(R.id.end_watch_heat_desc);
        this.descText = (TextView) findView(R.id.txt_end_watch_desc);
        this.followText = (TextView) findView(R.id.txt_watch_end_follow);
        this.userAvatar = (RoundImageView) findView(R.id.live_end_user_image);
        this.userNameText = (TextView) findView(R.id.live_end_user_name_tv);
        this.userAvatar.setImageResource(R.drawable.video_shot_default);

        this.closeView = findView(R.id.img_close);
        this.bgImage = (ImageView) findView(R.id.video_end_bg);
        this.listView = (RecyclerView) findView(R.id.end_watch_list);
        this.refreshText = (TextView) findView(R.id.end_watch_refresh);
        this.coinNumText = (TextView) findView(R.id.end_watch_coin_num);
        this.coinDescText = (TextView) findView(R.id.end_watch_coin_desc);
        this.autoRefreshText = (TextView) findView(R.id.end_watch_auto_refresh);
        this.coinImage = (ImageView) findView(R.id.end_watch_coin_img);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        this.listView.setLayoutManager(layoutManager);
        this.adapter = new EndWatchAdapter(getContext(), this.downloadWrapper);
        this.listView.setAdapter(this.adapter);
        this.listView.addItemDecoration(new CommonItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
        // Registers the adapter as a listener for key "78"; onDestroy removes the same
        // registration.
        VideoListDownloadWrapper.addDataListener("78", this.adapter);

        this.followText.setOnClickListener(this);
        this.closeView.setOnClickListener(this);
        this.refreshText.setOnClickListener(this);
        this.userAvatar.setOnClickListener(this);
        // Setting a click listener makes the root clickable, so taps on empty parts of the page
        // are consumed rather than passed to views beneath it.
        this.rootView.setOnClickListener(this);

        this.adapter.cardListener = new OnCardListener() {
            @Override
            public final void onCardUpdate(int i, CardDataBO cardDataBO) {
            }

            @Override
            public final void onCardEvent(byte b, Object data, int position) {
                if (!(data instanceof VideoDataInfo)) {
                    return;
                }
                // Only event code 37 carrying a VideoDataInfo is handled; other card events are
                // ignored.
                if (b != (byte) 37) {
                    return;
                }
                // A tap does nothing unless coin data has arrived and holds at least one video in
                // its videoList.
                if (coinInfo != null
                        && coinInfo.videoList.size() > 0) {
                    HomePageDataMgr.getInstance().removeConfig("78");
                    HomePageDataMgr.getInstance().removeConfig("113");
                    adapter.notifyDataSetChanged();

                    // Each video from the coin data is looked up under key "113" before the player
                    // starts with 113 as its source.
                    for (int i = 0; i < coinInfo.videoList.size(); i++) {
                        VideoDataInfo info = coinInfo.videoList.get(i);
                        HomePageDataMgr.getInstance().findLiveVideoPosition("113", info);
                    }

                    VideoDataInfo info = (VideoDataInfo) data;
                    CMVideoPlayerFragment.startPlayer(hostActivity, info, downloadWrapper, null, 113, -1, (byte) 113, (byte) 113);
                    PostALGDataUtil algDataUtil = WatchVideoEndFragment.this.algDataUtil;
                    byte flag = PostALGDataUtil.getVideoFlag(info, (byte) 0);
                    algDataUtil.postClick(className, 113, info.videoId, info.userId, (short) position, (byte) 3, PostALGDataUtil.getAlgInfo(info), PostALGDataUtil.getAlgExtra(info), flag, (byte) 2);
                    // Act 3 marks leaving through a card; the stay time is reported only once per
                    // start.
                    reportPageStay(3);
                }

            }
        };
    }

    /**
     * The order matters: showEndState sets playerActivity and videoInfo, and the calls after it
     * read them.
     */
    protected void refreshContent() {
        // On a first creation playerActivity is still null here, so this call returns at once and
        // only the call inside showView can send the query.
        this.queryAnchorDialog();
        this.showEndState(this.reasonCode, this.sourceType, this.sourceInfo);
        this.showView();
        this.loadBackground();
        // The coin request needs a non-empty videoId; without one the grid and the coin row stay
        // as inflated.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
            ChatRequestManager.getInstance().requestCoinInfo(videoInfo.userId, videoInfo.videoId, 1, new AsyncActionCallback() {
                @Override
                public final void onResult(final int resultCode, final Object result) {
                    // The result is posted through handler3 and dropped if the activity is gone,
                    // so views are not touched after the page closes.
                    handler3.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (!isActivityAlive()) {
                                return;
                            }
                            if (resultCode == 1) {
                                if (result instanceof KCoinInfo) {
                                    coinInfo = (KCoinInfo) result;
                                    // The coin count, icon and description are shown only for a
                                    // positive coin number.
                                    if (coinInfo.coinNum > 0) {
                                        coinDescText.setVisibility(View.VISIBLE);
                                        coinImage.setVisibility(View.VISIBLE);
                                        coinNumText.setVisibility(View.VISIBLE);
                                        coinNumText.setText("" + coinInfo.coinNum);
                                    }
                                    List<CardDataBO> temp = coinInfo.cardList;
                                    // cards is stored even when empty, so a later refresh click
                                    // sees an empty list and does nothing.
                                    cards = temp;
                                    if (temp == null || temp.size() <= 0) {
                                        return;
                                    }
                                    // The "78" config is reset before the first page of cards is
                                    // added to it.
                                    HomePageDataMgr.getInstance().removeConfig("78");

                                    int count;
                                    // Page size is at most four: 7 cards give a count of 4, 3
                                    // cards give 3.
                                    if (temp.size() >= 4) {
                                        count = 4;
                                    } else {
                                        count = temp.size();
                                    }
                                    List<VideoDataInfo> purls = new ArrayList<>();
                                    for (int i = 0; i < count; i++) {
                                        CardDataBO cardDataBO = temp.get(i);
                                        // The first video of each card goes into the show report;
                                        // this expects every card to hold at least one video.
                                        purls.add(cardDataBO.videos.get(0));
                                        HomePageDataMgr.getInstance().addVideoToLive("78", cardDataBO);
                                    }
                                    algDataUtil.postVisibleItems(listView.getScrollState(), listView, EndWatchAdapter.getCards(), className);
                                    algDataUtil.postShowList("113", purls, 113, (byte) 113, className);
                                    adapter.notifyDataSetChanged();
                                    refreshText.setVisibility(View.VISIBLE);
                                    autoRefreshText.setVisibility(View.VISIBLE);

                                    // With 7 cards, 4 are shown and removed, leaving 3 for the
                                    // refresh button; with 4 or fewer, nothing is removed and
                                    // refresh is hidden.
                                    if (cards.size() > 4) {
                                        removeCards(count);
                                    } else {
                                        refreshText.setVisibility(View.INVISIBLE);
                                    }

                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /** The user the end page is about: the owner of the video that ended. */
    protected String getTargetId() {
        return videoInfo != null && videoInfo.userId != null ? videoInfo.userId : "";
    }

    /**
     * Asks the server whether the viewer follows the anchor and updates the follow button; it is
     * skipped for a connection-error end, a destroyed player, or the viewer's own video.
     */
    protected void queryAnchorDialog() {
        if (endType != 1) {
            if (videoInfo != null && playerActivity != null && !playerActivity.destroyed) {
                if (!AccountManager.getInstance().getAccountId().equals(videoInfo.userId)) {
                    AnchorDialogQueryManager manager = new AnchorDialogQueryManager();
                    // ownerId is set to the video id, while the query itself is sent for the video
                    // owner's user id.
                    manager.ownerId = videoInfo.videoId;
                    manager.targetId = getTargetId();
                    manager.queryUserInfoAlternate(videoInfo.userId, new AnchorDialogQueryManager.UserInfoCallBack() {
                        @Override
                        public void onSuccess(final Object o) {
                            if (o == null || !(o instanceof AnchorFriend)) {
                                return;
                            }
                            handler3.post(new Runnable() {
                                @Override
                                public void run() {
                                    AnchorFriend friend = (AnchorFriend) o;
                                    // A relationship value of 1 means the anchor is already
                                    // followed; any other value means not followed.
                                    setFollowed(friend.ship == 1);
                                    updateFollowButton();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.showResource(playerActivity, R.string.operate_failed, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only stores the flag; the button changes only when updateFollowButton runs afterward.
     */
    private void setFollowed(boolean followed) {
        if (this.followed != followed) {
            this.followed = followed;
        }
    }

    protected final View findView(int resId) {
        return this.rootView.findViewById(resId);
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
    public void onStart() {
        super.onStart();
        // The timer starts on the first onStart and is not restarted by later starts until
        // reportPageStay clears it.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Besides showing the root view, this sends a follow-state query, so refreshContent ends up
     * calling queryAnchorDialog twice.
     */
    public final void showView() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
        }
        queryAnchorDialog();
    }

    @Override
    public final boolean isViewVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the background from the player's screenshot, falling back to the cover image, and
     * shows it blurred; when neither can be used, the background is plain opaque black.
     */
    protected final void loadBackground() {
        if (playerActivity != null) {
            bgBitmap = playerActivity.currentFragment.getScreenshot();
            Bitmap bitmap = bgBitmap;
            if (bitmap == null) {
                // This loads the cover synchronously on the calling thread.
                bitmap = CommonsSDK.loadBitmapSync(playerActivity.currentFragment.getCoverUrl());
            }
            new StringBuilder("bitmap == ").append(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                // The image is shrunk to at most 50 px a side before a radius-3 blur, which keeps
                // the blur cheap.
                this.blurBitmap = Blur.blur(scaleBitmapDown(bitmap), 3);
                this.bgImage.setVisibility(View.VISIBLE);
                this.bgImage.setImageBitmap(this.blurBitmap);
            } else {
                this.bgImage.setVisibility(View.VISIBLE);
                this.bgImage.setBackgroundColor(0xFF000000);
            }
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap = null;
            }
        }
    }

    /**
     * Scales so the longer side is at most 50 px while keeping the aspect ratio: 720x1280 gives
     * min(50/720, 50/1280) = 0.039, about 28x50; 40x30 stays at scale 1. A zero width or height
     * returns null.
     */
    private static Bitmap scaleBitmapDown(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        float scaleFactor = 1.0F;
        if (width > 50) {
            scaleFactor = 50.0F / width;
        }
        if (height > 50) {
            scaleFactor = Math.min(scaleFactor, 50.0F / height);
        }
        return BitmapUtils.scale(bitmap, scaleFactor, scaleFactor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("78", adapter);
            // The "78" config is cleared only when no listener is left for that key, so other
            // screens that still use it keep their data.
            if (VideoListDownloadWrapper.getDataListeners("78") == null && adapter != null) {
                HomePageDataMgr.getInstance().removeConfig("78");
                adapter.notifyDataSetChanged();
            }
        }
        if (handler3 != null) {
            // The blurred bitmap reference is dropped 200 ms after destruction rather than at
            // once.
            handler3.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        blurBitmap = null;
                    }
                }
            }, 200);
        }
    }

    /**
     * Shows the end reason and anchor details and sends the end-of-watch reports; the values come
     * from setSourceInfo, and the player activity and video come from the hosting activity, which
     * must be a CMVideoPlayerActivity.
     */
    public void showEndState(int reason, int type, final VideoDataInfo info) {
        FragmentActivity activity = getActivity();
        this.endType = reason;

        if (activity != null) {
            playerActivity = (CMVideoPlayerActivity) activity;
            videoInfo = playerActivity.currentFragment.videoDataInfo;
        }

        if (videoInfo != null) {
            isLive = videoInfo.isLive();
            // The share manager is created only once, with 515 for a live video and 516 for a
            // replay.
            if (shareMgr == null) {
                shareMgr = new ShareMgr(this, (isLive) ? 515 : 516);
            }

            // Reason 0 is a normal end with live or replay wording; 1 to 4 show error texts at 18
            // dip; any other value leaves the layout's text unchanged.
            if (reason == 0) {
                if (isLive) {
                    descText.setText(R.string.live_end_desc);
                } else {
                    descText.setText(R.string.replay_end_desc);
                }
            } else if (reason == 1) {
                descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                descText.setText(R.string.tips_connection_error);
            } else if (reason == 2) {
                descText.setText(R.string.watch_end_desc_error_deleted);
                descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            } else if (reason == 3) {
                descText.setText(R.string.watch_end_desc_error_crowded);
                descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            } else if (reason == 4) {
                descText.setText(R.string.video_end_block_desp);
                descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            }

            // Below the remote people maximum, anchor details come from a server query by video
            // id; otherwise they are filled from the supplied info when it is present.
            if (type < RemoteConfig.getPeopleMaximum()) {
                requestAnchorInfo(videoInfo.videoId);
            } else if (info != null) {
                handler3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(info.userName)) {
                            userNameText.setText(info.userName);
                        }
                        if (!TextUtils.isEmpty(info.avatarUrl)) {
                            loadAvatar(info.avatarUrl);
                        }
                    }
                });
            }

            if (!videoInfo.isLive()) {
                new BaseTracerImpl("kewl_100001")
                        .report();
            } else {
                // For a live video, an entry type of 4 becomes 2 and anything else becomes 1, and
                // the new value stays in the field.
                if (inType == 4) {
                    inType = 2;
                } else {
                    inType = 1;
                }

                BaseTracer tracer = new DualTracerImpl("kewl_80001").setPrimaryEnabled(true).setSecondaryEnabled(true);
                tracer.put("kid", 2);
                BaseTracer detailTracer = tracer.putString("liveid2", videoInfo.videoId)
                        .putString("action", "1")
                        .putString("button", "0")
                        .putString("userid2", AccountManager.getInstance().getAccountId());
                // The live-only report sends the reason code plus one, while the report below
                // sends it unchanged.
                detailTracer.put("reason", reasonCode + 1);
                BaseTracer levelTracer = detailTracer.put("level", videoInfo.level)
                        .putString("ratinglevel", "");
                levelTracer.put("in_type", inType);
                levelTracer.put("is_finished", isFinished);
                levelTracer.report();
            }
        }

        // This report needs videoInfo, so it is skipped when no video info is available.
        if (videoInfo == null) {
            return;
        }
        // This report goes out for every video, live or replay, so a live end sends kewl_80001
        // twice.
        BaseTracer endTracer = new DualTracerImpl("kewl_80001").setPrimaryEnabled(true).setSecondaryEnabled(true);
        endTracer.put("kid", 2);
        BaseTracer endDetailTracer = endTracer.putString("liveid2", videoInfo.videoId)
                .putString("action", "1")
                .putString("button", "0")
                .putString("userid2", AccountManager.getInstance().getAccountId());
        endDetailTracer.put("reason", reasonCode);
        BaseTracer endLevelTracer = endDetailTracer.put("level", videoInfo.level)
                .putString("ratinglevel", "");
        // For a replay, a stored 4 maps to 2; for a live video inType is already 1 or 2 here, so
        // this sends 1.
        endLevelTracer.put("in_type", inType == 4 ? 2 : 1);
        endLevelTracer.put("is_finished", isFinished);
        endLevelTracer.report();
    }

    final void updateFollowButton() {
        // Does nothing until the player activity is known and while the fragment is detached from
        // its activity.
        if (playerActivity != null && this.followText != null) {
            if (getActivity() != null) {
                this.followText.setVisibility(followed ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == followText) {
            // The tap is reported with kid 2 if the anchor was already followed, or kid 1 plus a
            // follow report if not, and this happens before the login check.
            if (followed) {
                BaseTracer tracer = new BaseTracerImpl("kewl_80002");
                tracer.put("kid", 2);
                tracer.report();
            } else {
                BaseTracer tracer = new BaseTracerImpl("kewl_80002");
                tracer.put("kid", 1);
                tracer.report();
                if (videoInfo != null) {
                    AccountReportUtil.reportFollow(2, 10, videoInfo.userId, AccountManager.getInstance().getAccountId());
                }
            }
            // A logged-out viewer is sent to login, and the follow state stays unchanged.
            if (!AccountManager.getInstance().isLoggedIn()) {
                ApplicationDelegate.getInstance().openLogin(getActivity(), 2, 4);
                return;
            }
            // The local state and button are flipped first, and the new state is what gets sent to
            // the server.
            setFollowed(!followed);
            updateFollowButton();
            FollowCommonManager.follow(videoInfo.userId, followed, 10, new FollowCommonManager.FollowCommonCallBack() {
                @Override
                public void onResult(Object object, boolean success) {
                }

                @Override
                public void onFollowChanged(boolean followed) {
                    handler3.post(new Runnable() {
                        @Override
                        public void run() {
                            // When the server reports a change, the local flag is inverted again;
                            // after an optimistic switch to followed, this sets it back to not
                            // followed and shows the button.
                            setFollowed(!WatchVideoEndFragment.this.followed);
                            updateFollowButton();
                        }
                    });
                }
            });
        } else if (v == closeView) {
            PostALGDataUtil.reportClick(1731);
            if (playerActivity != null) {
                playerActivity.finish();
            }
            // Act 4 marks leaving through the close button.
            reportPageStay(4);
        } else if (v == refreshText) {
            PostALGDataUtil.reportClick(1730);
            // Paging runs only when cards is non-null and non-empty.
            if (cards != null && (cards == null || (cards != null && cards.size() > 0))) {
                if (listView == null || adapter == null) {
                    return;
                }
                if (refreshText != null) {
                    HomePageDataMgr.getInstance().removeConfig("78");
                    int min;
                    // Uses the same paging as the coin callback: up to four cards are shown, then
                    // removed while more than four remain.
                    if (cards.size() >= 4) {
                        min = 4;
                    } else {
                        min = cards.size();
                    }
                    List<VideoDataInfo> purls = new ArrayList<>();
                    for (int i = 0; i < min; i++) {
                        CardDataBO cardDataBO = cards.get(i);
                        purls.add(cardDataBO.videos.get(0));
                        HomePageDataMgr.getInstance().addVideoToLive("78", cardDataBO);
                    }
                    algDataUtil.postVisibleItems(listView.getScrollState(), listView, EndWatchAdapter.getCards(), className);
                    algDataUtil.postShowList("113", purls, 113, (byte) 113, className);
                    adapter.notifyDataSetChanged();
                    if (cards.size() > 4) {
                        removeCards(min);
                    } else {
                        refreshText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (v == userAvatar) {
            if (videoInfo == null) {
                return;
            }
            // Opens the anchor's page for the video owner.
            CalvaTraClient.getInstance().liveInterface.openAnchorPage(hostActivity, videoInfo.userId, videoInfo, 0, true);
        }
    }

    /**
     * Removes cards from the front of the list, clamped to its size: with 7 cards and a count of
     * 4, three remain; with 2 cards, a count of 4 removes both.
     */
    private void removeCards(int count) {
        if (cards != null) {
            if (cards.size() <= 0) {
                return;
            }
            if (cards.size() < count) {
                count = cards.size();
            }
            for (int i = 0; i < count; i++) {
                CardDataBO cardDataBO = cards.get(0);
                cards.remove(cardDataBO);
            }
        }
    }

    protected final void requestAnchorInfo(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Sends the viewer's account id and the given id; showEndState passes the video id here.
        HttpManager.getInstance().send(new LiveQueryMessage(AccountManager.getInstance().getAccountId(), uid, 0, new AsyncActionCallback() {

            @Override
            public final void onResult(final int resultCode, final Object result) {
                // Parsing replaces videoInfo before the liveness check, so the field can change
                // even when the page is already gone.
                if (resultCode == 1 && result != null && result instanceof JSONObject) {
                    if (!parseVideoInfo((JSONObject) result)) {
                        return;
                    }
                    if (!isActivityAlive()) {
                        return;
                    }

                    handler3.post(new Runnable() {
                        @Override
                        public final void run() {
                            bindVideoInfo();
                        }
                    });
                }
            }
        }));
    }

    /**
     * Fills the view count, anchor name and avatar from videoInfo; it runs through handler3 after
     * a successful anchor query.
     */
    protected void bindVideoInfo() {
        if (videoInfo == null) {
            return;
        }

        // Heat mode shows heatNum and other modes show watchNum; both branches make the count and
        // its label visible.
        if (this.videoInfo.isHeatMode()) {
            this.heatDescText.setVisibility(View.VISIBLE);
            this.watchNumText.setVisibility(View.VISIBLE);
            this.watchNumText.setText(this.videoInfo.heatNum+"");
        } else {
            this.heatDescText.setVisibility(View.VISIBLE);
            this.watchNumText.setVisibility(View.VISIBLE);
            this.watchNumText.setText(this.videoInfo.watchNum+"");
        }

        this.userNameText.setText(this.videoInfo.userName);
        loadAvatar(videoInfo.avatarUrl);
    }


    /**
     * Returns true for any status 200 response that has data.video_info, replacing videoInfo only
     * when parsing yields an object; other statuses and JSON errors return false.
     */
    private boolean parseVideoInfo(JSONObject object) {
        boolean ret = false;
        try {
            int rspStatus = object.getInt("status");
            if (rspStatus == 200) {
                JSONObject data = (JSONObject) object.get("data");
                JSONObject jsonObject = data.getJSONObject("video_info");
                VideoDataInfo info = VideoDataInfo.parse(jsonObject);
                if (info != null) {
                    videoInfo = info;
                }
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Values read by the live end report in showEndState; call before the view is created so the
     * first report includes them.
     */
    public final void setInTypeAndFinished(int inType, int isFinished) {
        this.inType = inType;
        this.isFinished = isFinished;
    }

    /**
     * refreshContent reads these on every onCreateView, so they must be set before the view is
     * created to take effect.
     */
    public final void setSourceInfo(int reasonCode, int type, VideoDataInfo info, AccountInfo accountInfo) {
        this.reasonCode = reasonCode;
        this.sourceType = type;
        this.sourceInfo = info;
        this.accountInfo = accountInfo;
    }

    private void loadAvatar(String avatar) {
        this.userAvatar.displayImage(avatar, R.drawable.video_shot_default);
    }

    /**
     * Reports the time since onStart once, then clears startTime so later calls send nothing until
     * the next start; type is the exit action, 3 for a card and 4 for close.
     */
    private void reportPageStay(int type) {
        if (startTime != -1) {
            stayLength = (System.currentTimeMillis() - startTime);
            startTime = -1;
            BaseTracer tracer = new DualTracerImpl("kewl_pagestay_length").setPrimaryEnabled(true).setBatchEnabled(false).setSecondaryEnabled(true)
                    .putString("uid", AccountManager.getInstance().getAccountId())
                    .put("page", (short) 113)
                    .put("length", stayLength);
            tracer.put("act", type);
            tracer.report();
        }
    }
}
