/*
 * Hosts a vertically paged player where each page is a CMVideoPlayerFragment showing one entry
 * from HomePageDataMgr's LIVE_ROOM list for the key held in videoDataType. onCreate reads the
 * launch extras, finds the start position, builds the adapter and asks for more data. Page changes
 * are split across two callbacks: onPageSelected stops the old page and records newPage, and
 * onPageScrollStateChanged, once the pager is idle, swaps currentFragment, starts the new video
 * and pages in more data. Every change to currentFragment is followed by onCurrentFragmentChanged,
 * which refreshes the mirror fields that chat and seat code read. A live left in the background is
 * handed to PlayerActivityService, and CMVideoPlayerActivityResultReceiver reports that service's
 * state back through resumeNeeded and hasStarted.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cmcm.user.account.AccountInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.network.dns.LiveDnsCache;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.bo.UserBO;
import com.cmcm.homepage.IDataRequestCallback;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.kewlplayer.KewlPlayerVideoHolder;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.IActivityLifeCallBack;
import com.cmcm.user.SelectedMenu;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.World.bean.WorldListParameter;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.checkin.presenter.info.CheckInResult;
import com.cmcm.user.dialog.report.ReportAndAppealDialog;
import com.cmcm.util.LocationUtil;
import com.cmcm.util.MonitorManager;
import com.cmcm.util.TextLineCacheWorkaround;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.notification.PlayerActivityService;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.ILiveContextWrapper;
import com.torrovex.tasksystem.TaskBaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as its own pager listener, as a MonitorManager listener for the finish-player event, and as
 * the ILiveContextWrapper that passes the current page's live context through.
 */
public class CMVideoPlayerActivity extends TaskBaseActivity implements ViewPager.OnPageChangeListener, MonitorManager.IMonitor, ILiveContextWrapper {
    /**
     * Count of instances between onCreate and onDestroy. onDestroy clears the shared list data
     * only when this count drops back to zero.
     */
    public static int selfCount = 0;
    /** The source the player was opened from, as a byte (29: the recommended list). */
    public static byte sSource;
    public static String TAG = "CMVideoPlayerActivity";
    /**
     * The video the activity was opened with. It is set in onCreate and not moved by paging, so
     * requestPageData and the switch tracking in onPageScrollStateChanged keep using the launch
     * video's type.
     */
    public VideoDataInfo videoInfo = null;
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    public DirectionalViewPager viewPager;
    /**
     * The page now playing. onCurrentFragmentChanged must run after each assignment so that
     * playerFragment, livePlayer, playerController and roomData.hostInfo stay in step.
     */
    public CMVideoPlayerFragment currentFragment = null;
    /** The current page, as the room's chat reads it (kept equal to currentFragment). */
    public CMVideoPlayerFragment playerFragment = null;
    /** The pager, as the room's chat reads it. */
    public DirectionalViewPager verticalPager;
    /** The source the player was opened from, as the short-video chat reads it. */
    public int playMode;
    /** The current page's co-host player. */
    public AudienceVcallPlayer livePlayer;
    /**
     * Mirror of livePlayer, refreshed in onCurrentFragmentChanged.
     */
    public AudienceVcallPlayer playerController;
    public boolean autoPlay;
    public CheckInResult checkInResult;
    /** The same check-in result, under the name the video room's check-in animation reads. */
    public CheckInResult checkInData;
    /** The room's panels, as the seat calls hide them while a viewer applies. */
    public final LiveController liveController = new LiveController();
    /**
     * Set to 4 in onPageScrollStateChanged when a page switch settles, and read by
     * isPendingNextPage.
     */
    public int scrollState;
    public int currentPage = 0;
    public int sourceType = 1;
    /**
     * Starts as "1" to match the default sourceType. onCreate replaces it with the launch extra,
     * the source number, or the keyword.
     */
    public String videoDataType = "" + sourceType;
    public AtomicBoolean pendingFlag = new AtomicBoolean(false);
    public boolean paused;
    /**
     * Counts switches between pages while the launch video is a short video.
     */
    public int switchCount;
    public VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    public String deleteVideoId = "";
    public String extraInfo = "";
    /**
     * Position from the latest onPageSelected. It is ahead of currentPage until the pager goes
     * idle, and it is the page reported in the back-press result.
     */
    public int newPage = 0;
    HomePageDataMgr homeDataMgr = HomePageDataMgr.getInstance();
    boolean resumeNeeded = false;
    boolean hasStarted = false;
    /**
     * Owns fragmentMap, which maps each pager position to its page fragment. The activity reads
     * the current page from it.
     */
    private CMVideoPlayerAdapter adapter = null;
    private HomePageDataMgr dataMgr = null;
    private int startPage = 0;
    /**
     * Page that was current before the last settled switch. Comparing it with currentPage gives
     * the swipe direction.
     */
    private int lastPage;
    private String startCountry;
    private int topicId;
    private String keyWord;
    /**
     * True when the launch extras name no download wrapper (type 0). The shared list data for
     * videoDataType is then wiped on entry and again when the last instance is destroyed.
     */
    private boolean shouldClearData;
    private int downloadType;
    private int stemSex = SelectedMenu.All.value;
    private int cardVideoIndex = 0;
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Stored orientation constants. isOrientationLocked compares the orientation field against
     * landscapeOrientation.
     */
    protected static int landscapeOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    protected static int portraitOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean hasPrevious = false;
    /**
     * Set by tryScrollToNext on the source-29 path. The next idle state removes the video and then
     * resets the flag.
     */
    private boolean pendingDelete = false;

    private static Activity currentActivity;
    /**
     * Re-entry guard for onBackPressed, so a back press routed into the fragment that comes back
     * to the activity takes the result-and-close path.
     */
    private boolean handlingBack = false;

    /**
     * Held weakly so that a pending paging request does not keep a destroyed activity alive.
     */
    IActivityLifeCallBack lifeCallback = new CMVideoPlayerActivity.WeakActivityCallBack(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate. The cast keeps only the low byte, so an extra of 200
        // becomes -56 and 29 stays 29.
        sSource = (byte)getIntent().getIntExtra("extra_stem_from",0);
        super.onCreate(savedInstanceState);

        selfCount++;
        // A player that is not ready gets a toast and a finish call. onCreate still runs on
        // afterwards.
        if(!KewlPlayerVideoHolder.playerReady){
            showToast(R.string.init_error_player_try_toast);
            finish();
        }
        // Subscribes this activity so that monitorNotify can close it from elsewhere. onDestroy
        // unsubscribes it.
        MonitorManager.getInstance().register(MonitorManager.EVENT_FINISH_PLAYER, this);
        setContentView(R.layout.cmvideo_player_activity);
        dataMgr = HomePageDataMgr.getInstance();
        // The same extra as sSource, kept at full int width. The paging branches in
        // requestPageData and the clear and relaunch logic in onDestroy test this value.
        sourceType = getIntent().getIntExtra("extra_stem_from", 0);
        playMode = sourceType;
        topicId = getIntent().getIntExtra("extra_topic_id", 0);
        keyWord = getIntent().getStringExtra("extra_key_word");
        videoDataType = getIntent().getStringExtra("extra_video_from");
        videoInfo = getIntent().getParcelableExtra("extra_video_info");
        hasPrevious = getIntent().getBooleanExtra("extra_has_previous", false);
        cardVideoIndex = getIntent().getIntExtra("card_video_index", 0);
        checkInResult = getIntent().getParcelableExtra("extra_checkin_result");
        checkInData = checkInResult;
        autoPlay = getIntent().getBooleanExtra("extra_short_video_auto_play", false);
        // Falls back to the source number as the list key. For example, with no "extra_video_from"
        // and a source of 9, the key is "9".
        if (TextUtils.isEmpty(videoDataType)) {
            videoDataType = sourceType + "";
        }
        // Keyword-driven sources key their list by the search keyword instead, which is null when
        // "extra_key_word" is absent.
        if (sourceType == 6 || sourceType == 18 || sourceType == 60) {
            videoDataType = keyWord;
        }

        downloadType = getIntent().getIntExtra("extra_player_video_download", 0);
        VideoListDownloadWrapper wrapper = VideoListDownloadWrapper.getWrapper(downloadType);

        // A download type of 0 keeps the fresh wrapper from the field initializer. Any other type
        // reuses the registered wrapper for that type, or keeps the fresh one if none is
        // registered.
        if (downloadType == 0) {
            shouldClearData = true;
        } else {
            shouldClearData = false;
            if (wrapper != null) {
                downloadWrapper = (VideoListDownloadWrapper) wrapper;
            }
        }

        if (shouldClearData) {
            // A launch that chains from a previous player keeps the list it came from.
            if (!getIntent().getBooleanExtra("extra_has_previous", false)) {
                clearOtherTypeData();
            }
        }

        stemSex = getIntent().getIntExtra("extra_stem_sex", -1);

        startCountry = getIntent().getStringExtra("extra_start_country");

        String replayVideoId = getIntent().getStringExtra("extra_replay_video_id");
        // When only a replay id is given, a minimal VideoDataInfo is built from that id and the
        // two flags, and it is then placed in the list with findVideoPosition. With neither a
        // replay id nor video info, the activity closes at once.
        if (!TextUtils.isEmpty(replayVideoId) && videoInfo == null) {
            boolean maybeOnline = getIntent().getBooleanExtra("extra_maybe_online", false);
            boolean isAudioLive = getIntent().getBooleanExtra("extra_notification_audio_live", false);
            videoInfo = new VideoDataInfo("");
            videoInfo.liveInfo.access_vid(replayVideoId, 2);
            videoInfo.liveInfo.access_status(maybeOnline ? 0 : 1, 2);
            videoInfo.liveInfo.access_vtype(isAudioLive ? 10 : 1, 2);
            videoInfo.applyLiveInfo();
            dataMgr.findVideoPosition(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType, videoInfo);
        }else if(videoInfo == null){
            finish();
            return;
        }

        // The native player libraries are loaded before any page fragment can start playback.
        IjkMediaPlayer.loadLibrariesOnce(null, getApplicationContext());
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        viewPager = (DirectionalViewPager) findViewById(R.id.cmvideo_player_pager);
        verticalPager = viewPager;
        // Orientation 1 makes pages change by vertical swipes.
        viewPager.setOrientation(1);

        // A position of -1 means the video is not yet indexed, so findVideoPosition is asked to
        // locate or insert it.
        startPage = dataMgr.getVideoPosition(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType, videoInfo);
        if (startPage == -1) {
            startPage = dataMgr.findVideoPosition(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType, videoInfo);
        }
        adapter = new CMVideoPlayerAdapter(getSupportFragmentManager(), startPage, cardVideoIndex,
                videoDataType, isSpecialSource());
        CMVideoPlayerFragment initFragment;
        // The start page is taken from the adapter's fragmentMap at startPosition, which the
        // adapter was given from startPage.
        if (!adapter.initFragmentTaken) {
            initFragment = adapter.fragmentMap.get(adapter.startPosition);
        } else {
            adapter.initFragmentTaken = true;
            initFragment = null;
        }
        currentFragment = initFragment;
        onCurrentFragmentChanged();
        // The start fragment gets the pager before the adapter is attached. Later pages get it in
        // onPageScrollStateChanged.
        currentFragment.viewPager = viewPager;
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(startPage);
        currentPage = startPage;
        // Only a start page of 0 updates the card user state here. Other positions update it from
        // onPageSelected.
        if(currentPage == 0){
           updateCardUserState(currentPage);
        }

        // Links the adapter to the list key so that downloaded pages for that key reach it.
        // onDestroy undoes this.
        VideoListDownloadWrapper.register(videoDataType, adapter);
        requestPageData();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        finishLetterChatActivities();

        // Records, per account, that a live has been watched. It writes only when the stored value
        // is 0.
        int intParam = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getHasWatchLive(AccountManager.getInstance().getAccountId());
        if (intParam == 0) {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setHasWatchLive(AccountManager.getInstance().getAccountId(), 1);
        }

        AudioManager mAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            // Asks for lasting audio focus on the music stream, with no listener for focus loss.
            mAudioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Closes every tracked activity found under the name "LetterChatAct", so those screens do not
     * stay behind the player.
     */
    private static void finishLetterChatActivities() {
        ArrayList<Activity> list = ApplicationDelegate.getActivityTracker().findActivities("LetterChatAct");
        if (null != list && !list.isEmpty()) {
            for (Activity activity : list) {
                activity.finish();
            }
        }
    }

    /**
     * Source 29 enables the adapter's special mode and the delete-and-advance path in
     * tryScrollToNext and onPageScrollStateChanged.
     */
    private boolean isSpecialSource() {
        return sSource == 29;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String tag = getFragmentsTag();
        if (!TextUtils.isEmpty(tag)) {
            outState.remove(tag);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE)
        {
            orientation = landscapeOrientation;
        }
        else
        {
            orientation = portraitOrientation;
        }

    }

    /**
     * True right after a settled forward switch. For example, with scrollState 4, lastPage 2 and
     * currentPage 3 it returns true, and a backward move from 3 to 2 returns false.
     */
    public final boolean isPendingNextPage() {
        return scrollState == 4 && lastPage < currentPage;
    }

    @Override
    public void onStart() {
        paused = false;
        super.onStart();
        // Coming back to the foreground ends the background-play service if onStop started it or
        // the service reported a start.
        if (resumeNeeded || hasStarted) {
            stopService(new Intent(this, PlayerActivityService.class));
        }
        // The "watch_live_normal_flag" value moves through the lifecycle: 1 at start, 2 at stop, 3
        // on home or recents, 4 at destroy.
        ServiceConfigManager.getInstance(this).putInt("watch_live_normal_flag", 1);
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        paused = true;
        super.onStop();
        // A live left in the background keeps playing under PlayerActivityService's notification;
        // its results come back through CMVideoPlayerActivityResultReceiver.
        VideoDataInfo info = currentFragment != null ? currentFragment.videoInfo : videoInfo;
        // Only a live, and only when the activity is stopping without finishing, is handed to the
        // background service. Replays and short videos are simply stopped with the activity.
        if (!isFinishing() && info != null && info.isLive()) {
            CMVideoPlayerActivityResultReceiver receiver = new CMVideoPlayerActivityResultReceiver();
            receiver.activity = this;
            // Set before the service starts so that onStart and onDestroy stop the service even
            // before the receiver reports resultStarted.
            resumeNeeded = true;
            Intent service = new Intent(this, PlayerActivityService.class);
            service.putExtra("callback", receiver);
            service.putExtra(PlayerActivityService.hostNameExtra, info.nickName);
            startService(service);
        }
        ServiceConfigManager.getInstance(this).putInt("watch_live_normal_flag", 2);
    }

    @Override
    public void onDestroy() {
        selfCount--;
        if (resumeNeeded || hasStarted) {
            stopService(new Intent(this, PlayerActivityService.class));
        }
        if (shouldClearData) {
            // The shared list is wiped only by the last player instance, and only if this launch
            // did not chain from a previous player.
            if (selfCount == 0 && !getIntent().getBooleanExtra("extra_has_previous", false)) {
                clearOtherTypeData();
            }
        }

        MonitorManager.getInstance().unregister(MonitorManager.EVENT_FINISH_PLAYER, this);
        VideoListDownloadWrapper.unregister(videoDataType, adapter);
        if (null != videoInfo) {
            String msg = "vid =   " + videoInfo.videoId;
            KewlLiveLogger.log(msg);
        }

        currentActivity = null;
        Object mInputMethodManager0 = getSystemService(INPUT_METHOD_SERVICE);
        // Calls the input method manager's non-public "windowDismissed" by reflection with this
        // window's token. A failure is ignored.
        invokeHiddenMethod(mInputMethodManager0, "windowDismissed", new TypedObject(getWindow().getDecorView().getWindowToken(), IBinder.class));
        new TypedObject(null, View.class);
        // Clears the text line cache once this activity goes away.
        TextLineCacheWorkaround.clear();
        // Reopens the player saved in CMVideoPlayerFragment.previousIntent when this one was
        // opened on top of it. This is skipped for source 2 and for short videos, and the saved
        // intent is cleared first so that it is replayed only once.
        if (hasPrevious) {
            if (CMVideoPlayerFragment.previousIntent != null) {
                if (sourceType != 2) {
                    int currentSourceType = CMVideoPlayerFragment.previousIntent.getIntExtra("extra_stem_from", 0);
                    VideoDataInfo info = CMVideoPlayerFragment.previousIntent.getParcelableExtra("extra_video_info");
                    String previousKeyWord = CMVideoPlayerFragment.previousIntent.getStringExtra("extra_key_word");
                    if (info != null) {
                        CMVideoPlayerFragment.previousIntent = null;
                        hasPrevious = false;
                        if (!info.isShortVideo) {
                            // Source 18 relaunches with its keyword. Every other source relaunches
                            // with its stored source number.
                            if (currentSourceType == 18) {
                                String keyWord = previousKeyWord;
                                CMVideoPlayerFragment.startWithKeyword(this, info, downloadWrapper, null, 18, keyWord);
                            } else {
                                CMVideoPlayerFragment.startPlayer(this, info, downloadWrapper, null, currentSourceType);
                            }
                        }
                    }
                }
            }
        }
        super.onDestroy();
        ServiceConfigManager.getInstance(this).putInt("watch_live_normal_flag", 4);
    }

    /**
     * Finds the named method on the object's own runtime class, makes it accessible and invokes
     * it. Only the first TypedObject is read, and every Throwable, including a missing method or
     * an empty argument list, is swallowed.
     */
    private static void invokeHiddenMethod(Object methodInvokerObject, String methodName, TypedObject... typedObjects) {
        if (methodInvokerObject == null) return;
        try {
            Class[] classes = new Class[1];
            Object[] args = new Object[1];
            for (int i = 0; i <= 0; ++i) {
                classes[i] = typedObjects[i].type;
                args[i] = typedObjects[i].value;
            }
            Method method = methodInvokerObject.getClass().getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
            method.invoke(methodInvokerObject, args);
        } catch (Throwable throwable) {
            //ignore it
        }
    }

    /** Data of the room on the current page, as the room's chat reads it. */
    public static final class RoomData {
        /** The host of the current page's video; null until its video is known. */
        public AccountInfo hostInfo;
    }

    public final RoomData roomData = new RoomData();
    /** The same data under the name the audio room's chat uses. */
    public final RoomData chatData = roomData;

    /**
     * Copies the current page's host, fragment and co-host player into the fields other code reads
     * under different names. When there is no current fragment, each mirror becomes null.
     */
    private void onCurrentFragmentChanged() {
        roomData.hostInfo = currentFragment == null ? null : currentFragment.hostAccount;
        playerFragment = currentFragment;
        livePlayer = currentFragment == null ? null : currentFragment.vcallPlayer;
        playerController = livePlayer;
    }

    @Nullable
    @Override
    public final ILiveContext getLiveContext() {
        // Returns null when there is no current page. Otherwise it passes through whatever that
        // fragment returns.
        if (currentFragment != null) {
            return currentFragment.getLiveContext();
        }
        return null;
    }

    /**
     * Pairs an argument with the parameter type used to look up the method, so that a null value
     * can still select the right signature.
     */
    public static final class TypedObject {
        final Object value;
        final Class type;

        public TypedObject(Object val, Class clzz) {
            value = val;
            type = clzz;
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press goes to the attached current page. If that page calls onBackPressed
        // again, handlingBack is true and the call falls through to set the result and close.
        if (!handlingBack&&currentFragment != null && currentFragment.isAdded()) {
            handlingBack = true;
            currentFragment.onBackPressed();
            handlingBack = false;
            return;
        }
        String vid = null;
        if (currentFragment != null) {
            VideoDataInfo info = currentFragment.videoInfo;
            if (info != null) {
                vid = info.videoId;
            }
        }

        // The result carries the last selected position and the current page's video id. The id is
        // null when there is no page or no video.
        Intent intent = new Intent();
        intent.putExtra("param_currentpage", newPage);
        intent.putExtra("param_current_video_id", vid);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The shared player holder is released before closing. Stopping the page and leaving full
        // screen is posted to the main thread, so it runs after super.finish returns and acts on
        // whatever currentFragment is at that moment.
        KewlPlayerVideoHolder.releasePlayer();
        if (currentFragment != null && currentFragment.isAdded()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    CMVideoPlayerFragment fragment = currentFragment;
                    // A page already stopped by a switch, with playerStopped true, is skipped so
                    // that it is not stopped twice.
                    if (!fragment.playerStopped) {
                        fragment.exiting = true;
                        fragment.stopPlayback();
                        if (fragment.isFullScreen()) {
                            fragment.fullScreenRequested = false;
                            fragment.exitFullScreenPending = false;
                            fragment.quitFullScreen();
                        }
                    }
                }
            });
        }
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        KewlLiveLogger.log("CMVideoPlayerFragment", " CMACT onPageSelected  position = " + position);
        newPage = position;
        // The first selection skips the teardown unless the activity opened on page 0. Every later
        // selection stops the outgoing page, releases its co-host player, reports the incoming
        // video, and stops the pager from scrolling.
        if (selectCount != 0 || startPage == 0) {
            if (currentFragment != null) {
                currentFragment.stopPlayback();
                if (currentFragment.vcallPlayer != null) {
                    AudienceVcallPlayer player = currentFragment.vcallPlayer;
                    player.releasePlayer();
                }
            }

            VideoDataInfo info = dataMgr.getVideoAtIndex(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType, newPage);
            if (null != info) {
                CMVideoPlayerFragment.onVideoSelected(getBaseContext(), info, getIntent());
            }

            if (viewPager != null) {
                // Scrolling stays off here. Nothing in this class turns it back on.
                viewPager.setIsCanScroll(false);
            }
        }

        selectCount++;

        updateCardUserState(position);

        // From the second selection on, a live or non-short replay at the new position is written
        // back into the launch intent's "extra_video_info".
        if (selectCount > 1) {
            //手动切换
            VideoDataInfo info = dataMgr.getVideoAtIndex(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType, position);
            if (info != null && (info.isLive() || (info.isReplay() && !info.isShortVideo))) {
                getIntent().putExtra("extra_video_info", info);
            }
        }
    }

    /**
     * Only applies to source 36. It finds the first home card whose user id matches the host of
     * the video at this position. If that user's video list holds this video, the user becomes the
     * adapter's current user. If the card is flagged new ("1"), the flag is cleared and the host
     * is marked read. Any exception, such as a missing video at the position, is printed and
     * ignored.
     */
    private void updateCardUserState(int position) {
        if (sourceType == 36) {
            try {
                VideoDataInfo info = dataMgr.getVideoAtIndex(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType, position);
                String uid = info.hostId;
                if (!TextUtils.isEmpty(uid)) {
                    List<CardDataBO> list = dataMgr.getCardList(HomePageDataMgr.DataType.HOME_PAGE, "36");
                    if (list != null && list.size() > 0) {
                        for (CardDataBO cardDataBO : list) {
                            if (cardDataBO.extra != null && uid.equals(((UserBO) cardDataBO.extra).uid)) {
                                UserBO userBO = (UserBO) cardDataBO.extra;
                                for (String videoId : userBO.videoIds) {
                                    if (info.videoId.equals(videoId)) {
                                        CMVideoPlayerAdapter.setCurrentUser(userBO);
                                        break;
                                    }
                                }
                                if ("1".equals(((UserBO) cardDataBO.extra).newFlag)) {
                                    VideoListDownloadWrapper wrapper = new VideoListDownloadWrapper();
                                    wrapper.markUserRead(info.hostId);
                                    userBO.newFlag = "0";
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Callbacks that arrive during or after teardown are dropped, so they do not touch
        // released fragments.
        if (destroyed || isFinishing() || isDestroyed()) {
            return;
        }

        // Every non-idle state returns early. Dragging also tells the page controller, and it
        // closes an open page-stay timer, which is reported only when the page's content is
        // WatchVideoEndFragment.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (currentFragment != null) {
                    if (currentFragment.controller != null) {
                        currentFragment.controller.onPageDragging();
                    }
                    if (currentFragment.trackPageStay && currentFragment.isPageVisible() && currentFragment.pageStayStart != -1) {
                        // The stay length runs from pageStayStart to now. Setting pageStayStart to
                        // -1 stops the same stay from being measured again.
                        currentFragment.pageStayLength = System.currentTimeMillis() - currentFragment.pageStayStart;
                        currentFragment.pageStayStart = -1;
                        if (currentFragment.contentFragment != null && currentFragment.contentFragment.getClass().getName().equals(WatchVideoEndFragment.class.getName())) {
                            BaseTracer tracer = new DualTracerImpl("kewl_pagestay_length").setReportNow(true).setBatch(false).setDual(true)
                                    .putString("uid", AccountManager.getInstance().getAccountId())
                                    .putShort("page", (short) 113)
                                    .putLong("length", currentFragment.pageStayLength);
                            tracer.putInt("act", 2);
                            tracer.report();
                        }
                        currentFragment.pageStayLength = 0;
                    }
                }
            }
            return;
        }

        // An idle state with no new selection, such as a drag that snapped back, changes nothing.
        if (currentPage == newPage) {
            return;
        }
        // marks that a page switch has just been settled
        scrollState = 4;

        lastPage = currentPage;
        currentPage = newPage;
        if (currentFragment != null) {
            KewlLiveLogger.log("CMVideoPlayerFragment", "triggerStopPlayer");
            // The outgoing page is marked stopped before stopPlayer, so the runnable posted by
            // finish does not stop it again. Its cover and loading views are shown and its
            // overlays cleared, so it is ready if the user swipes back.
            currentFragment.playerStopped = true;
            currentFragment.stopPlayer();
            if (currentFragment.coverView != null) {
                currentFragment.coverView.setVisibility(View.VISIBLE);
            }
            if (currentFragment.loadingView != null) {
                currentFragment.loadingView.setVisibility(View.VISIBLE);
            }

            if (currentFragment.overlayContainer != null) {
                currentFragment.overlayContainer.removeAllViews();
            }
            if (currentFragment.dialogContainer != null) {
                currentFragment.dialogContainer.removeAllViews();
            }

            if (currentFragment.floatingView != null) {
                currentFragment.floatingView.dismiss();
            }

            // Reports how long the outgoing video played, as now minus playStartTime. The kid
            // value is "1" for a live, "2" for other non-short videos, and "3" for short videos.
            if (currentFragment.isPlaying && currentFragment.videoInfo != null) {
                currentFragment.watchTime = System.currentTimeMillis() - currentFragment.playStartTime;
                String kid = currentFragment.videoInfo.isLive() ? "1" : !currentFragment.videoInfo.isShortVideo ? "2" : "3";
                BaseTracer tracer = DualTracerImpl.create("kewl_140002").putString("kid", kid)
                        .putString("status", "3")
                        .putLong("wtime", currentFragment.watchTime);
                tracer.putInt("errno", 0);
                tracer.putString("errmsg", "")
                        .putString("liveid2", currentFragment.videoInfo.videoId)
                        .putString("streamname", CMVideoPlayerFragment.parseHost(currentFragment.getPlayUrl()))
                        .putString("serverip", LiveDnsCache.getInstance().lookup(CMVideoPlayerFragment.parseHost(currentFragment.getPlayUrl())))
                        .report();
            }
        }

        KewlLiveLogger.log("CMVideoPlayerFragment", " CMACT startNextVideo  triggerStopPlayer end");
        // The new page comes from the adapter's map. If no fragment exists at that position, the
        // activity closes instead of showing a blank page.
        currentFragment = adapter.fragmentMap.get(currentPage);
        onCurrentFragmentChanged();
        if (currentFragment == null) {
            DualTracerImpl.obtain("lm_android_slide").putString("uid", AccountManager.getInstance().getAccountId());
            finish();
        } else {
            if (currentFragment.viewPager == null) {
                currentFragment.viewPager = viewPager;
            }
            KewlLiveLogger.log("CMVideoPlayerFragment", " CMACT startNextVideo  changeFragmentToTriggerPlayer start  ");
            int newPageIndex = newPage;
            VideoDataInfo info = dataMgr.getVideoAtIndex(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType, newPageIndex);

            if (null != info) {
                // Starts the new page with the list entry at newPage. A missing entry leaves the
                // page idle.
                currentFragment.playVideo(info);
            }
            //添加数据

            requestPageData();
            if(videoInfo!=null && videoInfo.isShortVideo) {
                switchCount++;
                // Passes 10 for a forward swipe and 9 for a backward one. For example, moving from
                // page 4 to page 5 gives 10.
                int toward=lastPage < currentPage?10:9;

                if(currentFragment!=null&&currentFragment.controller!=null) {
                    currentFragment.controller.onVideoSwitched(toward);
                }
            }
            if(videoInfo!=null&&!videoInfo.isShortVideo) {
                BaseTracer tracer = new BaseTracerImpl("kewl_gestures");
                tracer.putInt("kid",currentPage<newPage?1:2);
                tracer.putInt("errorcode",0);
                BaseTracer userTracer = tracer.putString("hostid","").putString("hostid","").putString("liveid2","")
                        .putString("userid2",AccountManager.getInstance().getAccountId());
                userTracer.putInt("data",0);
                userTracer.report();
            }
        }
        // The switch start time is kept from the first time it is set and is not moved by later
        // switches.
        if (currentFragment != null && 0 == currentFragment.switchStartTime) {
            currentFragment.switchStartTime = SystemClock.elapsedRealtime();
        }

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            KewlLiveLogger.log("CMVideoPlayerFragment", "onPageScrollStateChanged::mCurrentSelectedPage" + currentPage + "   mNewPos::" + newPage + "   length::" + (dataMgr.getLastIndex(videoDataType) - 1));
        }

        // The source-29 delete that tryScrollToNext deferred runs only once the pager has settled
        // on the neighbouring page. It removes the video, refreshes the adapter, and resets
        // pendingDelete.
        if (state == ViewPager.SCROLL_STATE_IDLE && isSpecialSource() && pendingDelete) {
            removeCurrentVideo();
            adapter.notifyDataSetChanged();
            currentPage = newPage;
            pendingDelete = false;
        }
    }

    /**
     * Removes the video named by deleteVideoId from the live list and from the home list, the
     * latter under the key with its prefix stripped, but only for source 29. The download cache
     * for the key is cleared for every source.
     */
    public final void removeCurrentVideo() {
        
        if (isSpecialSource()) {
            HomePageDataMgr.getInstance().removeFeedFromLive("" + videoDataType, deleteVideoId);
            HomePageDataMgr.getInstance().removeFeedFromHome("" + HomePageDataMgr.stripKeyPrefix(videoDataType), deleteVideoId);
        }
        VideoListDownloadWrapper.clear("" + videoDataType);
    }

    /**
     * Drops the stored list config and the download cache for the current key.
     */
    private void clearOtherTypeData() {
        dataMgr.removeConfig(videoDataType);
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.clear(videoDataType);
        }
    }

    /**
     * Asks for the next page of the launch source's list when the current page is the last one
     * loaded. For example, if getLastIndex gives 10, only page 9 triggers a request. Because &&
     * binds tighter than ||, the guard passes for any live, and for a short video unless the
     * source is 3. Most sources pass the page count from dataMgr as the next page index. Sources
     * with an empty branch do not page at all.
     */
    public final void requestPageData() {
        //判断启动模式是否跑 请求逻辑
        if (videoInfo.isLive() || videoInfo.isShortVideo && sourceType != 3) {
            if (currentPage == dataMgr.getLastIndex(videoDataType) - 1) {
                if (sourceType == 1) {
                    downloadWrapper.queryMainPage(handler, false,
                            dataMgr.getPageCount(videoDataType),
                            30,
                            10,
                            1,
                            HomePageDataMgr.getInstance().pageIndex, null);
                }else if (sourceType == 10) {
                    // Source 10 pages only non-short videos.
                    if(videoInfo.isShortVideo) {
                        return;
                    }
                    downloadWrapper.queryFollowVideo(handler,dataMgr.getPageCount(videoDataType), 10);
                }else if (sourceType == 9) {
                    downloadWrapper.queryNewVideo(handler, false, dataMgr.getPageCount(videoDataType), String.valueOf(stemSex), 10, null);
                } else if (sourceType == 11) {
                    downloadWrapper.queryNearbyVideo(handler, false, dataMgr.getPageCount(videoDataType), stemSex, 10, LocationUtil.getInstance().lastLocation, null);
                } else if (sourceType == 13) {
                    if(CommonsSDK.isNearbyMode()){
                        downloadWrapper.queryNearbyVideo(handler, false, dataMgr.getPageCount(videoDataType), stemSex, 10, LocationUtil.getInstance().lastLocation, null);
                    }else {
                        downloadWrapper.queryHotNewLive(handler, false, dataMgr.getPageCount(videoDataType), (IDataRequestCallback) null);
                    }
                } else if (sourceType == 16) {
                    downloadWrapper.queryCountryVideo(handler, false, dataMgr.getPageCount(videoDataType), startCountry, String.valueOf(stemSex), 0x0);
                } else if (sourceType == 5 || sourceType == 15 || sourceType == 12) {
                    // no paging for these sources
                }else if (sourceType == 7) {
                    boolean cache = true;
                    // Source 7 reads from cache only when the list was not reset on entry and
                    // exactly one page is loaded.
                    if (shouldClearData || dataMgr.getPageCount(videoDataType) != 1) {
                        cache = false;
                    }
                    downloadWrapper.queryTopicVideo(handler, cache, topicId, dataMgr.getPageCount(videoDataType), 10);
                } else if (sourceType == 6) {
                    boolean cache = dataMgr.getPageCount(videoDataType) == 1;
                    downloadWrapper.querySearchVideo(handler, cache, keyWord, dataMgr.getPageCount(videoDataType));
                } else if (sourceType == 18) {
                    // no paging for this source
                } else if (sourceType == 22) {
                    String key = HomePageDataMgr.getPageSource(videoDataType);
                    downloadWrapper.queryCategoryVideo(handler, false, dataMgr.getPageCount(key), null, key);
                } else if (sourceType == 34) {
                    String key = HomePageDataMgr.getPageSource(videoDataType);
                    downloadWrapper.queryPointLive(handler, dataMgr.getPageCount(key), keyWord, key);
                } else if (sourceType == 24) {
                    // no paging for this source
                } else if (sourceType == 27) {
                    downloadWrapper.queryPopularNearby(handler, dataMgr.getPageCount(sourceType + "") == 1, dataMgr.getPageCount(sourceType + ""));
                } else if (sourceType == 25) {
                    downloadWrapper.queryOutdoorsVideo(handler, dataMgr.getPageCount(sourceType + "") == 1, dataMgr.getPageCount(sourceType + ""));
                } else if (sourceType == 26 || sourceType == 108) {
                    downloadWrapper.queryGirlVideo(handler, (dataMgr.getPageCount(sourceType + "") == 1), dataMgr.getPageCount(sourceType + ""), 0, sourceType + "");
                } else if (sourceType == 28) {
                    // Host videos are paged under a key built from the host id, not under
                    // videoDataType.
                    int pageIndex = dataMgr.getPageCount(HomePageDataMgr.buildConfigKey(videoInfo.hostId));
                    downloadWrapper.queryHostVideo(handler, videoInfo.hostId, pageIndex);
                } else if (sourceType == 29) {
                    String key = HomePageDataMgr.getPageSource(videoDataType);
                    int pageIndex = dataMgr.getPageCount(key);
                    downloadWrapper.queryRecommendVideo(handler, pageIndex, videoInfo.hostId, 5, key);
                }else if (sourceType == 30) {
                    String key = HomePageDataMgr.getPageSource(videoDataType);
                    int pageIndex = dataMgr.getPageCount(key);
                    downloadWrapper.queryRecommendVideo(handler, pageIndex, videoInfo.hostId, 3, key);
                }else if (sourceType == 36){
                    downloadWrapper.queryFollowShortHead(handler,HomePageDataMgr.getInstance().cursor);
                } else if (sourceType == 35) {
                    int pageIndex = dataMgr.getPageCount("35");
                    downloadWrapper.queryNewCardVideo(handler, false, pageIndex);
                } else if (sourceType == 37) {
                    int pageIndex = dataMgr.getPageCount("37");
                    downloadWrapper.queryLiveTabVideo(handler, false, pageIndex, keyWord);
                } else if (sourceType == 31) {
                    // no paging for this source
                } else if (sourceType == 42) {
                    int pageIndex = dataMgr.getPageCount("42");
                    downloadWrapper.queryDiscoverVideo(handler, false, pageIndex, 4);
                } else if (sourceType == 45 || sourceType == 43 || sourceType == 46 || sourceType == 47 || sourceType == 48 || sourceType == 57) {
                    // no paging for these sources
                } else if (sourceType == 50) {
                    int pageIndex = dataMgr.getPageCount("50");
                    downloadWrapper.queryPopularVideo("50", false, handler, 1792, pageIndex, 1);
                } else if (sourceType == 52) {
                    int pageIndex = dataMgr.getPageCount("52");
                    downloadWrapper.queryPopularVideo("52", false, handler, 501, pageIndex, 2);
                } else if (sourceType == 51) {
                    int pageIndex = dataMgr.getPageCount("51");
                    downloadWrapper.queryVitVideo(handler, false, pageIndex);
                } else if (sourceType == 54 || sourceType == 55) {
                    // no paging for these sources
                } else if(sourceType == 58){
                    downloadWrapper.queryLevelVideo(handler, false, topicId, dataMgr.getPageCount(videoDataType));
                } else if (sourceType == 59 || sourceType == 60 || sourceType == 62) {
                    // no paging for these sources
                }else if(sourceType == 61){
                    int pageIndex = dataMgr.getPageCount("61");
                    downloadWrapper.queryPkVideo(1,handler, false, pageIndex, sourceType + "", null);

                }else if(sourceType == 64){
                    // no paging for this source
                }else if(sourceType == 66){
                    int pageIndex = dataMgr.getPageCount("66");
                    downloadWrapper.queryNineVideo(1,handler, false, pageIndex, sourceType + "", null);
                }else if(sourceType == 67 || sourceType == 68){
                    // no paging for these sources
                }else if(sourceType == 69){
                    int pageIndex = dataMgr.getPageCount(sourceType + "");
                    downloadWrapper.queryPkVideo(2,handler, false, pageIndex, sourceType + "", null);

                }else if (sourceType == 70) {
                    int pageIndex = dataMgr.getPageCount(sourceType + "");
                    downloadWrapper.queryNineVideo(2,handler, false, pageIndex, sourceType + "", null);
                }else if (sourceType == 71) {
                    // no paging for this source
                }else if(sourceType == 106){
                    int pageIndex = dataMgr.getPageCount(sourceType+"");
                    // Sources 106 and 75 request only beyond the first page, so a page count of 1
                    // sends nothing.
                    if (pageIndex >1) {
                        WorldListParameter.Parameter parameter = WorldListParameter.getInstance().getParameter();
                        downloadWrapper.queryWorldRank(handler, pageIndex,parameter.serviceConfig,parameter.pageSize,parameter.pageIndex,parameter.currentNum);
                    }
                }else if(sourceType == 74 || sourceType == 111){
                    // no paging for these sources
                }else if (sourceType == 112) {
                    int pageIndex = dataMgr.getPageCount(sourceType+"");
                    downloadWrapper.queryHotTabVideo(sourceType+"", false, pageIndex, handler, null);
                }else if(sourceType == 75){
                    int pageIndex = dataMgr.getPageCount(sourceType
                            +"");
                    if (pageIndex > 1) {
                        downloadWrapper.queryWorldList(handler,pageIndex,false);
                    }
                } else if (sourceType == 113) {
                    // no paging for this source
                } else {
                    // Any source not listed falls back to the main-page query. It carries the weak
                    // lifecycle callback so that a late reply can see the activity is gone.
                    downloadWrapper.queryMainPageWithCallBack(handler, sourceType, dataMgr.getPageCount(videoDataType), lifeCallback);
                }

            } else if (sourceType == 28) {
                if (!dataMgr.isConfigKey(videoInfo.hostId)) {
                    downloadWrapper.queryHostVideo(handler, videoInfo.hostId, 1);
                }
            }
        }
    }

    /**
     * Source-29 path that advances past the current video so it can be deleted. If at most one
     * video is left across all cards, playback is turned off and the video is removed at once.
     * Otherwise the pager moves to the next page, or to the previous one when on the last page,
     * and pendingDelete defers the removal until idle. It returns false when not on source 29,
     * while the pager is scrolling, or when the only loaded page is 0.
     */
    public final boolean tryScrollToNext() {
        if (isSpecialSource()) {
            if (viewPager.scrolling) {
                return false;
            }
            List<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.LIVE_ROOM, videoDataType + "");
            List<Object> cardDatas = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).videos.size(); j++) {
                    cardDatas.add(list.get(i).videos.get(j));
                }
            }

            if (cardDatas.size() <=1) {
                if (currentFragment != null) {
                    currentFragment.setPlayEnabled(false);
                }
                removeCurrentVideo();
                return true;
            }
            if (currentPage == dataMgr.getLastIndex(videoDataType) - 1) {
                if (currentPage!=0) {
                    viewPager.setCurrentItem(currentPage - 1);
                }else{
                    return false;
                }
            } else {
                viewPager.setCurrentItem(currentPage + 1);
            }
            pendingDelete = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves to the next page, or wraps to page 0 from the last page. For example, with 5 pages
     * loaded, page 4 wraps to 0. Nothing happens while the pager is scrolling, or when page 0 is
     * the only page.
     */
    public final void autoPlayAndLoop() {
        if (viewPager.scrolling) {
            return;
        }
        if (currentPage == dataMgr.getLastIndex(videoDataType) - 1) {
            if (currentPage != 0) {
                viewPager.setCurrentItem(0);
            }
        } else {
            viewPager.setCurrentItem(currentPage + 1);
        }
    }

    /**
     * Landscape never counts as locked. In portrait it counts as locked unless the current page is
     * in full screen, and a missing page also counts as locked.
     */
    public final boolean isOrientationLocked() {
        if (orientation == landscapeOrientation) {
            return false;
        }
        return currentFragment == null || !currentFragment.isFullScreen();
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
                                          int requestCode) {
        // Only player pages go through fragment routing. Other fragments start from the activity
        // with their plain request code, so their results reach the current-page branch of
        // onActivityResult.
        if (fragment instanceof CMVideoPlayerFragment) {
            super.startActivityFromFragment(fragment, intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any code using the upper 16 bits is rejected, except -1. Those bits are what
        // onActivityResult tests to tell routed results apart.
        if (requestCode != -1 && ((requestCode & 0xffff0000) != 0)) {
            throw new IllegalArgumentException(
                    "Can only use lower 16 bits for requestCode");
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes with upper bits set go to the superclass. For example, 0x10005 shifted right by 16
        // gives 1, so it goes to super, while a plain 5 gives 0 and goes to the current page.
        int requestIndex = (requestCode >> 16);
        if (requestIndex != 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final int monitorNotify(int what, Object param) {
        // Closes the player when the finish-player event arrives, unless it is already closing. It
        // returns 0 for every event.
        if (what == MonitorManager.EVENT_FINISH_PLAYER) {
            if (!isFinishing()) {
                finish();
            }
        }
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 125 and 123 go first to a shown fragment tagged with ReportAndAppealDialog's class
        // name. With no such dialog, they fall through to the current page like every other code.
        if(requestCode == 125 || requestCode== 123){
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for(Fragment fragment:fragments){
                if(fragment!=null && TextUtils.equals(fragment.getTag(),ReportAndAppealDialog.class.getName())){
                    fragment.onRequestPermissionsResult(requestCode, permissions,grantResults);
                    return;
                }
            }
        }
        if(currentFragment!=null){
            currentFragment.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }

    /**
     * Reports the activity as alive only while it is still referenced, not finishing and not
     * destroyed. Once it is collected, it reads as not alive.
     */
    static final class WeakActivityCallBack implements IActivityLifeCallBack {
        WeakReference<CMVideoPlayerActivity> activityRef;

        public WeakActivityCallBack(CMVideoPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final boolean isActivityAlive() {
            if (activityRef == null) {
                return false;
            }
            CMVideoPlayerActivity activity = activityRef.get();
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }
    }
    /**
     * Number of onPageSelected calls so far. It decides whether the teardown runs and whether the
     * intent is updated.
     */
    private int selectCount = 0;

    @Override
    public final void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        // Home and recents mark the player paused at once and record 3 in
        // "watch_live_normal_flag". Screen-off only marks it paused.
        paused = true;
        ServiceConfigManager.getInstance(this).putInt("watch_live_normal_flag", 3);
    }

    @Override
    public final void onRecentAppsPressed() {
        super.onRecentAppsPressed();
        paused = true;
        ServiceConfigManager.getInstance(this).putInt("watch_live_normal_flag", 3);
    }

    @Override
    public final void onScreenOff() {
        super.onScreenOff();
        paused = true;
    }

    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                default:
                    break;
            }
        }
    };


    /** Shows and hides the current page's room panels. */
    public final class LiveController {
        /**
         * Delegates to the current page with the value inverted. With no current page, nothing
         * happens.
         */
        public void setPanelVisible(boolean visible) {
            if (currentFragment != null) {
                currentFragment.setPanelHidden(!visible);
            }
        }
    }
}
