package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.DirectionalViewPager;
import com.cmcm.cmlive.activity.fragment.PlayerVideoView;
import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;
import com.cmcm.cmlive.activity.fragment.WatchReplayEndFragment;
import com.cmcm.cmlive.activity.fragment.WatchVideoEndFragment;
import com.cmcm.kewlplayer.KewlPlayerVideoHolder;
import com.cmcm.kewlplayer.KewlPlayerVideoPlayStats;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.FlavorUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.checkin.presenter.info.CheckInResult;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.VCall;
import com.torrovex.cmvideo.chat.activity.ChatFraBase;
import com.torrovex.cmvideo.chat.manager.ILiveContext;

/**
 * One page of the player: plays a video (a live, a replay or a short video) under the room's
 * chat fragment, and shows the end page when the video ends. The static start methods open
 * {@link CMVideoPlayerActivity} on a video; their many names are one call.
 */
public class CMVideoPlayerFragment extends Fragment implements ChatFraSdk.ChatFraCMCallBack, ChatFraSdk.CMVideoPlayerFraDelegate,
        VCall.IVCallDelegate, ChatFraSdk.IVCallUIListener {

    /** The intent of the player under the one being opened, reopened when that one closes. */
    public static Intent previousIntent;
    /** The cover of the video being opened, shown until the first frame. */
    static Bitmap pendingCover;

    public Handler handler = new Handler(Looper.getMainLooper());
    public Handler guideHandler = new Handler(Looper.getMainLooper());

    public VideoDataInfo videoInfo;
    public VideoDataInfo videoDataInfo;
    /** The video as the room's call settings read and update it (its vtype: 4 an audio call). */
    public VideoDataInfo vcallConfig;
    public AccountInfo accountInfo;
    public ViewPager viewPager;
    public Controller controller;
    public Fragment contentFragment;
    public AudienceVcallPlayer vcallPlayer;
    public KewlPlayerVideoPlayStats playStats;
    public KewlPlayerVideoHolder playerHolder;
    public PopupWindow floatingView;

    public FrameLayout videoLayout;
    public VideoView videoView;
    public ImageView coverView;
    public View loadingView;
    public ViewGroup overlayContainer;
    public ViewGroup dialogContainer;

    public boolean needReload = true;
    public boolean isPlaying;
    public boolean playerStopped;
    public boolean exiting;
    public boolean fullScreenRequested;
    public boolean exitFullScreenPending;
    public boolean isInputDisabled;
    public boolean trackPageStay;
    public boolean endPending;
    public boolean needEndReport;
    public String endUserId;
    public String endVideoId;
    public String endSource;
    public String endPage;
    public long playStartTime;
    public long watchTime;
    public long pageStayStart = -1;
    public long pageStayLength;
    public long switchStartTime;
    public int coinCount;
    /** The room's host, once the room knows it. */
    public AccountInfo hostAccount;
    /** The room's treasure-chest settings, handed to the room's chest. */
    public Object chestConfig;
    /** A drawing game is on in the room. */
    public boolean drawGameActive;
    public int videoType;
    /** The room's host as the room's panels read it (the same account as hostAccount). */
    public AccountInfo anchorInfo;
    /** The views the room reads: the page, the video's frame and its cover. */
    public ViewGroup rootLayout;
    public ViewGroup videoContainer;
    public ViewGroup playerContainer;
    public ImageView coverImage;
    /** The picture shown while the host is away: the cover, once the room puts it there. */
    public ImageView leaveCoverView;
    public ImageView anchorLeaveCover;
    public ViewGroup anchorLeaveLayout;
    /** Where the room's treasure chest points. */
    public View chestAnchorView;
    /** The first frame has come. */
    public boolean isLoading;
    public boolean isVideoLand;
    public android.animation.ValueAnimator landAnimator;
    /** The page's video as the room turns it to landscape, and as it reads how far it played. */
    public VideoHolder videoHolder;
    public PlayerVideoView videoPlayer;
    /** The viewer's seat call: its player (the same as vcallPlayer), drawn into beamContainer. */
    public AudienceVcallPlayer beamController;
    public ViewGroup beamContainer;
    /** A seat call's player is already made: a new call reuses it. */
    public boolean hasPlayer;
    /** The stats of the seat call's stream, made anew for each call. */
    public UpLiveHeartBeatStat heartBeatStat;
    public boolean vcallReady;
    /** When the viewer's seat call started (the room's host-away loading counts from it). */
    public long vcallStartTime;
    public boolean gameFinishForHost;
    public int maxBufferTime = 3000;
    public com.cmcm.vcall.dimensutils.Beam9DimensUtils.NineBeamMode nineBeamMode;
    /** The volume each seat of a nine-seat room reports (0 silent). */
    public final android.util.SparseIntArray seatVolumes = new android.util.SparseIntArray();
    private boolean prepared;
    private boolean triviaMode;
    private boolean vcallEntryEnabled = true;
    private Fragment webFragment;

    private boolean playEnabled = true;
    private boolean fullScreen;
    private boolean dialogShowing;
    private boolean destroyed;
    private Bitmap cover;

    /** The page's video view, as the room reads it. */
    public static final class VideoHolder {
        public final PlayerVideoView videoView;

        VideoHolder(PlayerVideoView videoView) {
            this.videoView = videoView;
        }
    }

    /**
     * Moves the video between the whole page and the host's picture of the seat layout (its width
     * and height, rowHeight from the top, centred), as the animation runs: toward the picture when
     * the room turns to landscape, back to the page when it turns back.
     */
    public static final class LandAnimatorUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
        private final CMVideoPlayerFragment fragment;
        private final boolean land;
        private final int smallWidth;
        private final int rowHeight;
        private final int imageHeight;
        private final int scaledWidth;
        private final int width;
        private final int height;

        public LandAnimatorUpdateListener(CMVideoPlayerFragment fragment, boolean land, int smallWidth, int rowHeight,
                                          int imageHeight, int scaledWidth, int width, int height) {
            this.fragment = fragment;
            this.land = land;
            this.smallWidth = smallWidth;
            this.rowHeight = rowHeight;
            this.imageHeight = imageHeight;
            this.scaledWidth = scaledWidth;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onAnimationUpdate(android.animation.ValueAnimator animation) {
            View video = fragment.videoContainer;
            if (video == null) {
                return;
            }
            float f = (Float) animation.getAnimatedValue();
            if (!land) {
                f = 1.0f - f;
            }
            // the picture is never narrower than a seat
            int pictureWidth = Math.max(scaledWidth, smallWidth);
            ViewGroup.LayoutParams params = video.getLayoutParams();
            params.width = Math.round(width + (pictureWidth - width) * f);
            params.height = Math.round(height + (imageHeight - height) * f);
            video.setLayoutParams(params);
            video.setTranslationX((width - pictureWidth) / 2.0f * f);
            video.setTranslationY(rowHeight * f);
        }
    }

    /** Told of the pager's moves by the player activity. */
    public interface Controller {
        void onPageDragging();

        void onVideoSwitched(int toward);
    }

    // ---- opening the player ----

    /** Puts a video id on an intent: the player builds the video from it, live or replay. */
    public static void putVideoExtras(Intent intent, String videoId, int sourceType, boolean maybeOnline) {
        intent.putExtra("extra_replay_video_id", videoId);
        intent.putExtra("extra_stem_from", sourceType);
        intent.putExtra("extra_maybe_online", maybeOnline);
    }

    public static void fillIntent(Intent intent, String videoId, int sourceType, boolean maybeOnline) {
        putVideoExtras(intent, videoId, sourceType, maybeOnline);
    }

    public static void putPlayerExtras(Intent intent, String videoId, int sourceType, boolean maybeOnline) {
        putVideoExtras(intent, videoId, sourceType, maybeOnline);
    }

    public static void putVideoInfoExtras(Context context, Intent intent, VideoDataInfo info, String videoDataType) {
        intent.setClass(context, CMVideoPlayerActivity.class);
        intent.putExtra("extra_video_info", info);
        intent.putExtra("extra_video_from", videoDataType);
    }

    /**
     * The intent that opens the player on a video of a list: the list's wrapper is registered under a
     * key, which the player takes back.
     */
    public static Intent createIntent(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper,
                                      Bitmap cover, int sourceType, String videoDataType, int index, int extra) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, CMVideoPlayerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (info != null) {
            info.syncFields();
            intent.putExtra("extra_video_info", info);
        }
        intent.putExtra("extra_stem_from", sourceType);
        if (!TextUtils.isEmpty(videoDataType)) {
            intent.putExtra("extra_video_from", videoDataType);
        }
        if (wrapper != null) {
            intent.putExtra("extra_player_video_download", wrapper.registerWrapper());
        }
        intent.putExtra("card_video_index", Math.max(index, 0));
        intent.putExtra("extra_source_extra", extra);
        // the player keeps its own copy: a list's drawing cache is freed when the list refreshes
        pendingCover = cover == null ? null : cover.copy(cover.getConfig(), false);
        if (context instanceof CMVideoPlayerActivity) {
            previousIntent = ((CMVideoPlayerActivity) context).getIntent();
            intent.putExtra("extra_has_previous", true);
        }
        return intent;
    }

    public static Intent createIntent(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper, int sourceType) {
        return createIntent(context, intent, info, wrapper, null, sourceType, null, -1, 0);
    }

    public static void startPlayer(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper,
                                   Bitmap cover, int sourceType, String videoDataType, int index, int extra) {
        if (context == null || (info == null && (intent == null || !intent.hasExtra("extra_replay_video_id")))) {
            return;
        }
        context.startActivity(createIntent(context, intent, info, wrapper, cover, sourceType, videoDataType, index, extra));
    }

    public static void startPlayer(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper,
                                   Bitmap cover, int sourceType, String videoDataType) {
        startPlayer(context, intent, info, wrapper, cover, sourceType, videoDataType, -1, 0);
    }

    public static void startPlayer(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                                   int sourceType, int index, int styleA, int styleB) {
        startPlayer(context, null, info, wrapper, cover, sourceType, null, index, styleA);
    }

    public static void startPlayer(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover, int sourceType) {
        startPlayer(context, null, info, wrapper, cover, sourceType, null, -1, 0);
    }

    public static void startPlayer(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, int sourceType) {
        startPlayer(context, null, info, wrapper, null, sourceType, null, -1, 0);
    }

    public static void startWithIntent(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper,
                                       Bitmap cover, int sourceType, String videoDataType) {
        startPlayer(context, intent, info, wrapper, cover, sourceType, videoDataType, -1, 0);
    }

    public static void startWithKeyword(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                                        int sourceType, String keyWord) {
        Intent intent = new Intent();
        intent.putExtra("extra_key_word", keyWord);
        startPlayer(context, intent, info, wrapper, cover, sourceType, null, -1, 0);
    }

    /** Opens the player on the video's first card with the intent, passing styleA as the source extra (styleB is unused). */
    public static void startPlayerWithSourceExtra(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                                                  int sourceType, String videoDataType, int styleA, int styleB) {
        startPlayer(context, intent, info, wrapper, cover, sourceType, videoDataType, -1, styleA);
    }

    public static void launch(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                              int sourceType, String videoDataType) {
        startPlayer(context, intent, info, wrapper, cover, sourceType, videoDataType, -1, 0);
    }

    public static void launch(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                              int sourceType, String videoDataType, String sourceTag) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("extra_key_word", sourceTag); // the player's keyWord, which it asks the list's next page by
        startPlayer(context, intent, info, wrapper, cover, sourceType, videoDataType, -1, 0);
    }

    public static void launch(Context context, Intent intent, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                              int sourceType, String videoDataType, int index, int extra) {
        startPlayer(context, intent, info, wrapper, cover, sourceType, videoDataType, index, extra);
    }

    public static void launch(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                              int sourceType, int index, int styleA, int styleB) {
        startPlayer(context, info, wrapper, cover, sourceType, index, styleA, styleB);
    }

    public static void launch(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                              int sourceType, String videoDataType, int index, int extra) {
        startPlayer(context, null, info, wrapper, cover, sourceType, videoDataType, index, extra);
    }

    public static void launch(Context context, VideoDataInfo info, Bitmap cover, int sourceType) {
        startPlayer(context, null, info, null, cover, sourceType, null, -1, 0);
    }

    /** Opens the live of a check-in reward; the player shows the result over it. */
    public static void launch(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, CheckInResult checkInResult) {
        Intent intent = new Intent();
        intent.putExtra("extra_checkin_result", checkInResult);
        startPlayer(context, intent, info, wrapper, null, 0, null, -1, 0);
    }

    public static void start(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, Bitmap cover,
                             String videoDataType, int extra) {
        startPlayer(context, null, info, wrapper, cover, 0, videoDataType, -1, extra);
    }

    public static void start(Context context, VideoDataInfo info, VideoListDownloadWrapper wrapper, int sourceType) {
        startPlayer(context, null, info, wrapper, null, sourceType, null, -1, 0);
    }

    /**
     * A video picked on the player's own list (its pager's swipe): the pager plays it in place once
     * it settles (CMVideoPlayerActivity.onPageScrollStateChanged), so no player is opened for it.
     */
    public static void onVideoSelected(Context context, VideoDataInfo info, Intent from) {
    }

    /** The host of a stream's url, as the stream's name in reports. */
    public static String parseHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    // ---- the page ----

    public void setVideoDataInfo(VideoDataInfo info) {
        videoInfo = info;
        videoDataInfo = info;
        vcallConfig = info;
        if (info != null) {
            endUserId = info.userId;
            endVideoId = info.videoId;
            endSource = info.userId;
            endPage = info.videoId;
            // the host of this video, as the room's chat and the end page read it
            AccountInfo host = new AccountInfo();
            host.uid = info.userId;
            host.nickname = info.nickName;
            host.face = info.avatarUrl;
            hostAccount = host;
            anchorInfo = host;
            accountInfo = host;
            Activity activity = getActivity();
            if (activity instanceof CMVideoPlayerActivity && ((CMVideoPlayerActivity) activity).currentFragment == this) {
                ((CMVideoPlayerActivity) activity).roomData.hostInfo = host;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cover = pendingCover;
        pendingCover = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cmvideo_player_fragment, container, false);
        videoLayout = (FrameLayout) root.findViewById(R.id.video_layout);
        videoView = (VideoView) root.findViewById(R.id.video_view);
        videoPlayer = (PlayerVideoView) videoView;
        videoHolder = new VideoHolder(videoPlayer);
        coverView = (ImageView) root.findViewById(R.id.cover_view);
        loadingView = root.findViewById(R.id.loading_view);
        overlayContainer = (ViewGroup) root.findViewById(R.id.overlay_container);
        dialogContainer = (ViewGroup) root.findViewById(R.id.dialog_container);
        rootLayout = (ViewGroup) root;
        videoContainer = videoLayout;
        playerContainer = videoLayout;
        beamContainer = videoLayout;
        coverImage = coverView;
        leaveCoverView = coverView;
        anchorLeaveCover = coverView;
        anchorLeaveLayout = overlayContainer;
        chestAnchorView = overlayContainer;
        if (cover != null) {
            coverView.setImageBitmap(cover);
        }
        videoView.setOnPreparedListener(mp -> {
            prepared = true;
            isLoading = false;
            coverView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        });
        videoView.setOnCompletionListener(mp -> onVideoEnded());
        videoView.setOnErrorListener((mp, what, extra) -> {
            onVideoEnded();
            return true;
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (videoInfo != null && playEnabled && isCurrentPage()) {
            playVideo(videoInfo);
        }
    }

    private boolean isCurrentPage() {
        Activity activity = getActivity();
        return !(activity instanceof CMVideoPlayerActivity) || ((CMVideoPlayerActivity) activity).currentFragment == this;
    }

    /** Plays a video on this page, with its room's chat over it. */
    public void playVideo(VideoDataInfo info) {
        if (info == null) {
            return;
        }
        setVideoDataInfo(info);
        // the page is set up: the pager, held while it moved here (onPageSelected), may move on
        setSwipeEnabled(true);
        needReload = false;
        playerStopped = false;
        endPending = false;
        needEndReport = false;
        if (!isFragmentAlive() || videoView == null) {
            return;
        }
        if (TextUtils.isEmpty(info.userId)) {
            // opened by the video's id alone (a push's live or replay): the live's info comes first
            NetVideoStatUtils.queryLiveInfo(info.videoId, 0, new NetVideoStatUtils.IQueryVideoCallback2() {
                @Override
                public void onSuccess(NetVideoStatUtils.WatchLiveInfo watch) {
                    if (!TextUtils.isEmpty(watch.videoInfo.userId)) {
                        playVideo(watch.videoInfo);
                    }
                }

                /** Not known to the server: the room shows the video as far as its id tells. */
                @Override
                public void onFailure() {
                    if (isFragmentAlive()) {
                        showContent();
                        playStream();
                    }
                }
            }, null);
            return;
        }
        showContent();
        playStream();
    }

    /** Plays the page's video under the room already shown. */
    private void playStream() {
        if (!playEnabled || !isFragmentAlive() || videoView == null) {
            return;
        }
        String url = getPlayUrl();
        prepared = false;
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
        isPlaying = true;
        playStartTime = System.currentTimeMillis();
        pageStayStart = System.currentTimeMillis();
    }

    /** The room's chat (watch, audio, replay or short video) as the page's content. */
    private void showContent() {
        CalvaTraClient client = CalvaTraClient.getInstance();
        if (client.liveInterface == null) {
            return;
        }
        ChatFraSdk chat = client.liveInterface.getChatFra(videoInfo);
        if (chat == null) {
            return;
        }
        chat.onVideoInfo(videoInfo);
        // the room's controls (play/pause, seek bar) work the page's player
        chat.setMediaPlayer(videoView);
        chat.setEnabled(true);
        // the room's calls back: leaving, the video's size and state, its panels, a guest's call
        chat.setCmCallBack(this);
        chat.setPlayerDelegate(this);
        chat.setVcallDelegate(this);
        chat.setVcallUiListener(this);
        setContent(chat);
    }

    private void setContent(Fragment fragment) {
        contentFragment = fragment;
        getChildFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commitAllowingStateLoss();
    }

    private void onVideoEnded() {
        isPlaying = false;
        if (videoInfo == null) {
            return;
        }
        if (dialogShowing || isInputDisabled) {
            // held back until the page that covers the video closes
            endPending = true;
            needEndReport = true;
            return;
        }
        showVideoEnd(new VideoEndInfo(endUserId, endVideoId, 0), 0);
    }

    /** The end page of the video: the end of a live, or of a replay. */
    public void showVideoEnd(VideoEndInfo info, int delay) {
        endPending = false;
        needEndReport = false;
        if (!isFragmentAlive()) {
            return;
        }
        watchTime = System.currentTimeMillis() - playStartTime;
        stopPlayback();
        if (videoInfo != null && videoInfo.isReplay()) {
            setContent(new WatchReplayEndFragment());
        } else {
            WatchVideoEndFragment end = new WatchVideoEndFragment();
            end.setSourceInfo(info.type, delay, videoInfo, accountInfo);
            setContent(end);
        }
        trackPageStay = true;
        pageStayStart = System.currentTimeMillis();
    }

    public void showEndInfo(VideoEndInfo info, int delay) {
        showVideoEnd(info, delay);
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        isPlaying = false;
    }

    public void stopPlayer() {
        stopPlayback();
        playerStopped = true;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /** Stops this page and closes the player. */
    public void finishPlay() {
        stopPlayer();
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public boolean isFragmentAlive() {
        Activity activity = getActivity();
        return !destroyed && isAdded() && activity != null && !activity.isFinishing();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPageVisible() {
        return isResumed() && getUserVisibleHint();
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void quitFullScreen() {
        fullScreen = false;
        fullScreenRequested = false;
        exitFullScreenPending = false;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** An audio live shows its cover in place of the video. */
    public void setAudioMode(boolean audio) {
        if (videoView != null) {
            videoView.setVisibility(audio ? View.INVISIBLE : View.VISIBLE);
            coverView.setVisibility(audio ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlayEnabled(boolean enabled) {
        playEnabled = enabled;
        if (!enabled) {
            stopPlayback();
        }
    }

    /** The page may be slid to the next video (the pager) and touched (its gestures). */
    public void setCanScroll(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    public void setSlideEnabled(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    public void setGestureEnabled(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    public void setTouchEnabled(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    /** The room's chat is paused while a page covers it (the top contributors). */
    public void setChatPaused(boolean paused) {
        if (contentFragment instanceof ChatFraSdk) {
            if (paused) {
                ((ChatFraSdk) contentFragment).onStopChat();
            } else {
                ((ChatFraSdk) contentFragment).onRefreshView();
            }
        }
    }

    /** The room's panels hide while a page covers them. */
    public void setPanelHidden(boolean hidden) {
        if (overlayContainer != null) {
            overlayContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /** The top contributors page closes: the room comes back. */
    public void closeTopContribution() {
        onTopContributionClosed();
    }

    public void onTopContributionClosed() {
        setPanelHidden(false);
        setChatPaused(false);
        setSwipeEnabled(true);
    }

    public void hideTriviaShare() {
        if (dialogContainer != null) {
            dialogContainer.removeAllViews();
        }
    }

    /** The chat's input opened (true) or closed: the pager stays while one types. */
    public void onChatLayoutResize(boolean inputShown) {
        isInputDisabled = inputShown;
        setSwipeEnabled(!inputShown);
    }

    /** The room's kind changed (10 an audio live): the page shows the cover for audio. */
    public void setVideoType(int vtype) {
        videoType = vtype;
        setAudioMode(vtype == VideoDataInfo.VTYPE_AUDIO_LIVE);
    }

    /** The viewer joins the host as a guest: the room's stream is played by the co-host player. */
    public void applyVcall() {
        stopPlayback();
    }

    /**
     * Makes the viewer's seat call player for this room, drawn into container: the room's host
     * and call kind from the video, the call engine for its room.
     */
    public void initBeamController(ViewGroup container) {
        Activity activity = getActivity();
        if (videoInfo == null || activity == null || container == null) {
            return;
        }
        AudienceVcallPlayer player = new AudienceVcallPlayer();
        player.setViewContext(activity, container);
        AudienceVcallPlayer.InitPlayConfig config = new AudienceVcallPlayer.InitPlayConfig();
        config.roomId = videoInfo.vid;
        config.vid = videoInfo.vid;
        config.hostId = videoInfo.userId;
        config.roomType = videoInfo.vcallType;
        config.sdkType = videoInfo.sdkType;
        config.streamUrl = videoInfo.playUrl;
        config.isViewer = true;
        player.init(config, FlavorUtils.createIMLive(ApplicationDelegate.getContext().getApplicationContext(),
                AccountManager.getInstance().getAccountId(), videoInfo.vid, config.roomType, false, 0, false));
        vcallPlayer = player;
        beamController = player;
        hasPlayer = true;
    }

    /** The viewer left the guest seat: the room's stream plays again. */
    public void stopVcall() {
        vcallPlayer = null;
        beamController = null;
        hasPlayer = false;
        if (videoInfo != null && playEnabled) {
            playStream();
        }
    }

    /** Plays the page's video again from its start (the room's retry). */
    public void reload() {
        stopPlayback();
        playStream();
    }

    /** The room's stream plays again after a call (force: even while this page is not shown). */
    public void resumePlayer(boolean force) {
        vcallReady = false;
        if (videoInfo != null && playEnabled && (force || isCurrentPage())) {
            playStream();
        }
    }

    /** The room's content (a short video's page, at index in its list) has loaded, or not. */
    public void setLoaded(boolean loaded, int index) {
        isLoading = !loaded;
        if (loadingView != null) {
            loadingView.setVisibility(loaded ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getPlayerWidth() {
        return videoLayout == null ? 0 : videoLayout.getWidth();
    }

    public int getPlayerHeight() {
        return videoLayout == null ? 0 : videoLayout.getHeight();
    }

    /** How long the player may buffer, in ms, before it shows loading. */
    public void setMaxBufferTime(int ms) {
        maxBufferTime = ms;
    }

    public void setPlayerViewVisible(boolean visible) {
        if (videoLayout != null) {
            videoLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The video back at the page's full size (after landscape or a call's small window). */
    public void resetPlayerLayout(boolean portrait) {
        if (landAnimator != null) {
            landAnimator.cancel();
            landAnimator = null;
        }
        if (portrait) {
            isVideoLand = false;
        }
        if (videoLayout != null) {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
            videoLayout.setTranslationX(0);
            videoLayout.setTranslationY(0);
        }
    }

    /** A trivia game's room: the page's pager stays on it while the game runs. */
    public void setTriviaMode(boolean trivia) {
        triviaMode = trivia;
        setSwipeEnabled(!trivia);
    }

    public boolean isTriviaMode() {
        return triviaMode;
    }

    /** Whether the viewer may ask the host for a call. */
    public void setVcallEntryEnabled(boolean enabled) {
        vcallEntryEnabled = enabled;
    }

    public boolean isVcallEntryEnabled() {
        return vcallEntryEnabled;
    }

    /** A nine-seat room: the stream is the seats' mix, played by the call player. */
    public void prepareNineBeam() {
        seatVolumes.clear();
        setVideoType(8);
    }

    public void setNineBeamMode(com.cmcm.vcall.dimensutils.Beam9DimensUtils.NineBeamMode mode) {
        nineBeamMode = mode;
    }

    public void updateSeatVolume(int seat, int level) {
        seatVolumes.put(seat, level);
    }

    /** A web page over the room (the trivia's money page); one at a time. */
    public void showWebFragment(Fragment fragment) {
        if (fragment == null || !isFragmentAlive()) {
            return;
        }
        dismissWebFragment();
        webFragment = fragment;
        getChildFragmentManager().beginTransaction().add(R.id.dialog_container, fragment).commitAllowingStateLoss();
    }

    public void dismissWebFragment() {
        if (webFragment != null && isFragmentAlive()) {
            getChildFragmentManager().beginTransaction().remove(webFragment).commitAllowingStateLoss();
        }
        webFragment = null;
    }

    /** The share and record panels live in the page's dialog layer: closing one empties it. */
    public void closeSharePanel() {
        hideTriviaShare();
    }

    public void closeRecordPanel() {
        hideTriviaShare();
    }

    public void setSwipeEnabled(boolean enabled) {
        if (viewPager instanceof DirectionalViewPager) {
            ((DirectionalViewPager) viewPager).setIsCanScroll(enabled);
        }
    }

    public String getPlayUrl() {
        return videoInfo == null ? "" : videoInfo.playUrl;
    }

    public String getCoverUrl() {
        return videoInfo == null ? "" : videoInfo.coverUrl;
    }

    /** The cover shown before the first frame: the one passed from the list, if any. */
    public Bitmap getScreenshot() {
        return cover;
    }

    public String getPartGiftId() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent().getStringExtra("extra_part_gift_id");
    }

    public String getPartGiftSource() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent().getStringExtra("extra_part_gift_source");
    }

    public ILiveContext getLiveContext() {
        return contentFragment instanceof ChatFraSdk ? ((ChatFraSdk) contentFragment).liveContext : null;
    }

    public void refreshChest(boolean force) {
        if (contentFragment instanceof ChatFraSdk) {
            ((ChatFraSdk) contentFragment).onRefreshView();
        }
    }

    public void refreshBonus(boolean force) {
        if (contentFragment instanceof ChatFraSdk) {
            ((ChatFraSdk) contentFragment).onRefreshView();
        }
    }

    public void onBackPressed() {
        if (contentFragment instanceof ChatFraBase && ((ChatFraBase) contentFragment).onBackPressed()) {
            return;
        }
        if (fullScreen) {
            quitFullScreen();
            return;
        }
        finishPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (contentFragment != null) {
            contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        stopPlayback();
        handler.removeCallbacksAndMessages(null);
        guideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---- the room's calls (its close button, its panels, its official channel, a guest's call) ----

    /** The room leaves the live: the page closes the way back closes it. */
    @Override
    public void exitRoom(boolean byUser) {
        finishPlay();
    }

    @Override
    public void closeLive(boolean byUser) {
        finishPlay();
    }

    /** The room moved on to another video (an official channel's next host): it plays under the same room. */
    @Override
    public void onVideoDataInfo(VideoDataInfo info) {
        setVideoDataInfo(info);
        playStream();
    }

    @Override
    public void switchVideo(VideoDataInfo info) {
        onVideoDataInfo(info);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        if (videoView == null) {
            return;
        }
        if (playing) {
            videoView.start();
        } else {
            videoView.pause();
        }
        isPlaying = playing;
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        onPlayStateChanged(playing);
    }

    @Override
    public void onBufferingChanged(boolean buffering) {
        if (loadingView != null) {
            loadingView.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }

    /** The page's VideoView has no volume of its own: the room mutes its stream itself. */
    @Override
    public void onMuteChanged(boolean mute) {
    }

    @Override
    public void onScreenModeChanged(boolean full) {
        fullScreen = full;
        if (!full) {
            quitFullScreen();
        }
    }

    /** While one of the room's panels is open, the pager stays on this video. */
    @Override
    public void onShareShown(boolean shown) {
        setSwipeEnabled(!shown);
    }

    @Override
    public void onTaskShown(boolean shown) {
        setSwipeEnabled(!shown);
    }

    @Override
    public void onChatShown(boolean shown) {
        setSwipeEnabled(!shown);
    }

    @Override
    public void onGiftShown(boolean shown) {
        setSwipeEnabled(!shown);
    }

    @Override
    public int getVideoWidth() {
        return videoView == null ? 0 : videoView.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoView == null ? 0 : videoView.getHeight();
    }

    @Override
    public int getPlayPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    /** No room reports a status the page shows. */
    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onPlayComplete() {
        onVideoEnded();
    }

    /** The gold the viewers gave, as the end page shows it. */
    @Override
    public void updateContribution(long contribution) {
        coinCount = (int) contribution;
    }

    /** The page has no controls of its own to put in the room's bottom bar. */
    @Override
    public void init() {
    }

    /** The page plays one stream of each video: no HD switch. */
    @Override
    public boolean isHdSupported() {
        return false;
    }

    /** A guest's call is about to start: the call player takes the stream, drawn in the video's place. */
    @Override
    public void prepare() {
        vcallStartTime = System.currentTimeMillis();
        applyVcall();
    }

    @Override
    public long getStartTime() {
        return vcallStartTime;
    }

    @Override
    public ViewGroup getVideoContainer() {
        return beamContainer;
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    /** The call's start failed: it never ran (the room stops it, which plays the stream again). */
    @Override
    public void onVcallResult(int result, Object data) {
        if (result < 0) {
            vcallStartTime = 0;
        }
    }

    /** The call broke or stopped: the room's stream plays again. */
    @Override
    public void onError(int stopCode, Exception e) {
        stopVcall();
    }

    @Override
    public void onStop(VCall.StopReason reason) {
        stopVcall();
    }

    /** The call's video goes with its player, which stopVcall drops. */
    @Override
    public void onVideoRelease() {
    }

    /** A guests' call ended: the video is back at the page's full size. */
    @Override
    public void onVCallUiChanged() {
        resetPlayerLayout(true);
    }

    // ---- for the inner classes ----

    /** A dialog over the player was closed or answered. */
    static void onDialogClosed(CMVideoPlayerFragment fragment) {
        fragment.dialogShowing = false;
        if (fragment.endPending) {
            fragment.showVideoEnd(new VideoEndInfo(fragment.endUserId, fragment.endVideoId, 1), 0);
        }
    }

    /** The paid live's status: the room asks the viewer to pay before it plays. */
    static void showPaidLiveDialog(CMVideoPlayerFragment fragment, Object status) {
        fragment.stopPlayback();
        com.cmcm.user.dialog.PaidLiveBroadcastDialog dialog = new com.cmcm.user.dialog.PaidLiveBroadcastDialog(fragment.getActivity());
        dialog.clickListener = new CMVideoPlayerFragmentPaidDialogListener(fragment);
        dialog.setOnDismissListener(new CMVideoPlayerFragmentDialogDismissListener(fragment));
        fragment.dialogShowing = true;
        dialog.show();
    }

    /** The paid live's key arrived: the stream plays again under the room already shown. */
    static void onPrivateKeyReceived(CMVideoPlayerFragment fragment, Object key) {
        fragment.dialogShowing = false;
        fragment.playEnabled = true;
        fragment.playStream();
    }

    /** The paid dialog was refused: 0 closed by the Back key, 1 by its button. */
    static void onPaidDialogRefused(CMVideoPlayerFragment fragment, byte how) {
        fragment.dialogShowing = false;
        fragment.exiting = true;
    }

    /** The new user's gift guide: shown by the room's chat. */
    static void showGiftGuide(CMVideoPlayerFragment fragment) {
        if (fragment.contentFragment instanceof ChatFraSdk && fragment.isFragmentAlive()) {
            ((ChatFraSdk) fragment.contentFragment).onRefreshView();
        }
    }
}
