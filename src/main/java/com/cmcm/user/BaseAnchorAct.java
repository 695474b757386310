/*
 * Base for the anchor profile page activity. The static launchers open AnchorAct with the host
 * uid, source, account and video extras, and refuse the viewer's own id when selfCheck is set.
 * readPageFromIntent copies those extras into fields and, if a playable video is present,
 * registers a play-finished monitor. initPage then subscribes this activity to relation changes
 * for that uid and to letters, so it relies on uid having been read first. Relation and level-up
 * callbacks update state and post UI work to mainHandler, while the more menu drives blocking,
 * reporting and per-account push muting. onDestroy replays a finished video and removes the
 * registrations.
 */
package com.cmcm.user;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.sp.SharedPreferencesStore;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.crash.SharePreferenceUtil;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.event.RatingMsgEvent;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.util.BlockadeConfirmInterface;
import com.cmcm.letter.util.BlockadeDialog;
import com.cmcm.letter.util.BlockadeExitInterface;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.live.R;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.notification.NotificationFollowFra;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.dialog.OtherShareFragmentDialog;
import com.cmcm.user.dialog.ReportDialog;
import com.cmcm.user.view.AnchorBottomLayout;
import com.cmcm.util.CMSVideoShotUploader;
import com.cmcm.util.MonitorManager;
import com.cmcm.util.UaHelper;
import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAnchorAct extends BaseActivity implements DataController.DataOperateNotify, LetterReceiver {
    /**
     * Created in initPage and null before it, which is why the level-up runnable checks it before
     * showing a dialog.
     */
    public LevelUpDialogsManager levelUpDialogsManager;
    protected AccountInfo accountInfo = null;
    /**
     * Read when choosing the blockade dialog type, the trace values and the more-menu entries.
     */
    protected boolean isBlockedByMe = false;
    /**
     * Mirrors accountInfo.isNotice after each relation change for this uid and feeds the bottom
     * layout's follow and message state.
     */
    protected boolean isFollowed = false;
    protected AnchorBottomLayout anchorBottomLayout = null;
    protected PushTipManager pushTipManager;
    /**
     * Both push-tip fields are set to 8 together in initPage.
     */
    protected byte pushTipMode;
    protected byte pushTipState;
    /**
     * Counts taps in the current sequence for copyUserInfoOnTaps; lastTapTime of 0 means no
     * sequence is running.
     */
    protected int tapCount = 0;
    /**
     * True only when the intent carried a video whose streamUrl is non-empty; onDestroy checks it
     * before replaying.
     */
    protected boolean hasVideoInfo = false;
    /**
     * Created lazily once, so repeated readPageFromIntent calls reuse the same monitor object.
     */
    protected MonitorManager.IMonitor monitor = null;
    /**
     * Filled from preferences each time showMoreDialog runs; as a set it absorbs uids that are
     * read again.
     */
    protected HashSet<String> blacklistUids = new HashSet<>();
    protected long lastTapTime = 0;
    protected VideoDataInfo videoInfo = null;
    protected int source;
    protected String uid = null;
    /**
     * Set only by the monitor when it receives PLAY_FINISHED.
     */
    protected boolean videoPlayFinished = false;

    public BaseAnchorAct() {
    }

    /**
     * Opens a plain profile with no video, source 0, the self check on and no preloaded account.
     */
    public static void start(Context context, String hostId) {
        startWithAccount(context, hostId, null, 0, true, null);
    }

    public static void start(Context context, String hostId, VideoDataInfo videoDataInfo, int source, boolean selfCheck) {
        startWithVideo(context, hostId, videoDataInfo, source, selfCheck);
    }

    public static void startWithVideo(Context context, String hostId, VideoDataInfo videoDataInfo, int source, boolean selfCheck) {
        startWithAccount(context, hostId, videoDataInfo, source, selfCheck, null);
    }

    /**
     * A null context or empty hostId makes this do nothing at all. With selfCheck on, the viewer's
     * own id only shows a toast. Null video and account are stored as null extras.
     */
    public static void startWithAccount(Context context, String hostId, VideoDataInfo videoDataInfo, int source, boolean selfCheck, AccountInfo account) {
        if (context != null && !TextUtils.isEmpty(hostId)) {
            if (selfCheck && TextUtils.equals(hostId, AccountManager.getInstance().getAccountId())) {
                ToastUtils.show(BloodEyeApplication.getInstance(), BloodEyeApplication.getInstance().getString(R.string.you), 0);
                return;
            }

            trackEnter(source, hostId);
            // Always targets AnchorAct, whichever subclass calls it, and the entry is tracked
            // before the launch.
            Intent intent = BaseActivity.createIntent(context, AnchorAct.class, (byte) 0);
            intent.putExtra("uid", hostId);
            intent.putExtra("source", source);
            intent.putExtra("account_info", account);
            intent.putExtra("extra_video_info", videoDataInfo);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the same intent with source fixed to 19, but skips the self check and the entry
     * tracking.
     */
    public static Intent createIntent(Context context, String hostId) {
        Intent intent = BaseActivity.createIntent(context, AnchorAct.class, (byte) 0);
        intent.putExtra("uid", hostId);
        intent.putExtra("source", 19);
        return intent;
    }

    /**
     * Reports the entry event with the source as kid and k_con 0; the remaining fields go on the
     * tracer returned by putString.
     */
    private static void trackEnter(int source, String hostId) {
        BaseTracer st = new BaseTracerImpl("kewl_110001");
        st.putInt("kid", source);
        BaseTracer st2 = st.putString("hostid", hostId);
        st2.putInt("k_con", 0);
        st2.report();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // The video is replayed on leaving only when the page was opened with a playable video and
        // the monitor saw playback finish.
        if (hasVideoInfo && videoPlayFinished && this.videoInfo != null) {
            // Sources 28 and 22 need the download wrapper stored under extra_player_video_download
            // (default 0), and no player starts if none is found. Source 28 keys the player by the
            // video's feedId, source 22 by the fixed "22", and any other source starts the player
            // without a wrapper.
            if (source == 28) {
                int downKey = getIntent().getIntExtra("extra_player_video_download", 0);
                VideoListDownloadWrapper wrapper = (VideoListDownloadWrapper) VideoListDownloadWrapper.takeWrapper(downKey);
                if (null != wrapper) {
                    HomePageDataMgr.getInstance();
                    CMVideoPlayerFragment.startPlayer(this, new Intent(), videoInfo, wrapper, null, 28, HomePageDataMgr.buildShortVideoKey(HomePageDataMgr.buildConfigKey(videoInfo.feedId)));
                }
            } else if (source == 22) {
                int downKey = getIntent().getIntExtra("extra_player_video_download", 0);
                VideoListDownloadWrapper wrapper = (VideoListDownloadWrapper) VideoListDownloadWrapper.takeWrapper(downKey);
                if (null != wrapper) {
                    CMVideoPlayerFragment.startPlayer(this, new Intent(), videoInfo, wrapper, null, 22, HomePageDataMgr.buildShortVideoKey("22"));
                }
            } else {
                CMVideoPlayerFragment.startPlayer(this, videoInfo, null, 0);
            }
        }

        // The monitor and both receivers are removed on every destroy, matching what
        // readPageFromIntent and initPage registered.
        if (monitor != null) {
            MonitorManager.getInstance().unregisterMonitor(MonitorManager.PLAY_FINISHED, monitor);
        }

        LetterDispatcher.getInstance().removeReceiver(this);
        DataController.getInstance().unregisterNotify(this);

        clearFrescoMemoryCache();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The caller receives result code 257 whenever the page is left with back.
        setResult(257);
        super.onBackPressed();
    }

    /**
     * Missing extras leave uid, videoInfo and accountInfo null and source 0. The monitor is
     * registered on every call that sees a streamUrl.
     */
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("uid");
            source = intent.getIntExtra("source", 0);
            videoInfo = intent.getParcelableExtra("extra_video_info");
            accountInfo = intent.getParcelableExtra("account_info");
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.streamUrl)) {
                hasVideoInfo = true;
                if (monitor == null) {
                    monitor = new MonitorManager.IMonitor() {
                        // Returns 0 for every event and reacts only to PLAY_FINISHED.
                        public final int onEvent(int id, Object data) {
                            if (id == MonitorManager.PLAY_FINISHED) {
                                videoPlayFinished = true;
                            }
                            return 0;
                        }
                    };
                }
                MonitorManager.getInstance().registerMonitor(MonitorManager.PLAY_FINISHED, monitor);
            }
        }

        return super.readPageFromIntent();
    }

    /**
     * Relation notifications are registered only when uid is non-empty, so an empty uid leaves
     * onRelationChanged uncalled for this page.
     */
    protected void initPage() {
        if (!TextUtils.isEmpty(uid)) {
            final List<String> uids = new ArrayList<>();
            uids.add(uid);
            DataController.getInstance().registerNotify(this, uids);
        }

        levelUpDialogsManager = new LevelUpDialogsManager(this, new ExclusiveDialogBaseManager.ExclusiveDialogLock(), null);

        LetterDispatcher.getInstance().addReceiver(this, false);
        pushTipManager = new PushTipManager(3);
        pushTipMode = pushTipState = 8;
    }

    @Override
    public final void onUserInfoChanged(final UserInfo info) {
    }

    @Override
    public final void onRelationChanged(final String userId, int relation) {
        // Ignores updates for any other user. If accountInfo is null, isFollowed keeps its
        // previous value but the layout is still refreshed.
        if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, uid)) {
            if (null != accountInfo) {
                accountInfo.isNotice = AccountInfo.isErrorCode50001Or50008(relation);
                // The follow flag is the result of isErrorCode50001Or50008 on the new relation,
                // and the raw relation is also kept in isRelation for showMoreDialog.
                isFollowed = accountInfo.isNotice;
                accountInfo.isRelation = relation;
            }

            // Views are touched only inside the runnable posted to mainHandler, not in the calling
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (anchorBottomLayout != null) {
                        anchorBottomLayout.setFollowStatus(isFollowed);
                        anchorBottomLayout.setMessageStatus(isFollowed);
                    }
                }
            });
        }
    }

    @Override
    public final void onUserListChanged(int accountType, ArrayList<String> names) {
    }

    @Override
    public final int onSysMsgHandled(final LetterSysMsgContent msg) {
        // Only type 3 with status 2 is handled. Setting status to 1 first keeps the same message
        // from being handled again, and the method returns 2 in every case.
        if (msg != null && 3 == msg.type && 2 == msg.status) {
            msg.status = 1;
            // A null or invalid parse leaves only the status change; an inactive but valid level
            // skips the dialog but still posts the rating event.
            final LevelUpMsgBean newLevel = LevelUpMsgBean.parse(msg.extra);
            if (newLevel != null && newLevel.isValid() && newLevel.isActive()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountActionUtil.updateLevelUp(newLevel.level, newLevel.userId, newLevel.sessionType, newLevel.accountType, "");
                        FacebookHelper.getInstance();
                        FacebookHelper.logLevelUp(newLevel.level);
                        BloodEyeApplication.getInstance().getApplicationContext();
                        UaHelper.init();
                        UaHelper.onLevelUp(newLevel.level);
                        // Tracking and level updates run even when the activity is gone; only the
                        // dialog needs a live activity and its manager.
                        if (!destroyed && !isFinishing() && !isDestroyed() && levelUpDialogsManager != null) {
                            levelUpDialogsManager.showLevelUp(newLevel);
                        }
                    }
                });

                // Runs immediately, not on the handler. Levels of 3 or more copy the newUser flag
                // to the current account.
                if (newLevel.level >= 3) {
                    AccountManager.getInstance().getCurrentInfo().isNewUser = newLevel.newUser;
                }
            }

            if (newLevel != null && newLevel.isValid()) {
                // Posted for every valid level, active or not. The flag is true from level 10 up,
                // so level 12 gives true and level 9 gives false.
                EventBus.getDefault().post(new RatingMsgEvent(newLevel.level >= 10));
            }
        }
        return 2;
    }

    /**
     * Both reward callbacks return 2 without handling the content.
     */
    public final int onChargePrizeReceived(ChargePrizeMsgContent content) {
        return 2;
    }

    public final int onSittingRewardReceived(SittingRewardMsgContent sittingRewardMsgContent) {
        return 2;
    }

    public final void onLetterRead(LetterMsg msg) {
    }

    public final void onLetterReceived(LetterMsg msg) {
    }

    public final void onLetterFromUser(UserInfo fromUser, SendLetterMessage msg) {
    }

    public final void onNotificationReceived(BaseNotificationMsgContent notification) {
    }

    public final void onGroupLetterReceived(GroupMsg msg) {
    }

    /**
     * accountInfo must be non-null in both modes. With needClose, confirming calls follow with the
     * current notice state, and any result, success or not, traces 2, toasts and finishes.
     * Cancelling traces 3 and finishes.
     */
    protected final void showBlockadeDialog(final boolean isFollowed, boolean needClose, final int source) {
        if (needClose) {
            BlockadeDialog dlg = new BlockadeDialog(this, needClose);
            dlg.confirmInterface = new BlockadeConfirmInterface() {
                @Override
                public void onConfirm() {
                    FollowCommonManager.follow(10000, accountInfo.uid, accountInfo.isNotice, new FollowCommonManager.FollowCommonCallBack() {
                        @Override
                        public void onFollowChanged(boolean isFollowed) {

                        }

                        @Override
                        public void onResult(Object o, boolean isSuccess) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BlockadeDialog.trace(source, isBlockedByMe ? 1 : 0, 2);
                                    ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.blockade_unfollow, 0);
                                    finishWithTransition();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onCancel() {
                    BlockadeDialog.trace(source, isBlockedByMe ? 1 : 0, 3);
                    finishWithTransition();
                }
            };
            // Trace step 1 marks the dialog being shown; the callbacks above add 2 for confirm and
            // 3 for cancel.
            BlockadeDialog.trace(source, isBlockedByMe ? 1 : 0, 1);
            dlg.show();
        } else {
            // The trace source defaults to 8 and changes to the caller's source only for a
            // not-blocked, not-followed user. For example, not blocked, not followed and source 1
            // gives trace(1, 0, 1) and TYPE_DEFAULT.
            int trace_src = 8;
            int trace_event;
            int dialog_type;
            if (isBlockedByMe) {
                dialog_type = BlockadeDialog.TYPE_BLOCKED;
                trace_event = 1;
            } else {
                dialog_type = isFollowed ? BlockadeDialog.TYPE_FOLLOW : BlockadeDialog.TYPE_DEFAULT;
                if (!isFollowed) {
                    trace_src = source;
                }
                trace_event = isFollowed ? 2 : 0;
            }

            BlockadeDialog.trace(trace_src, trace_event, 1);
            // Leaving through the dialog finishes this activity.
            BlockadeDialog dlg = new BlockadeDialog(this, dialog_type, accountInfo.uid, source, new BlockadeExitInterface() {
                @Override
                public void onExit() {
                    finishWithTransition();
                }
            });
            dlg.show();
        }
    }

    protected final void showShareDialog() {
        Bundle bundle = new Bundle();
        // The share dialog receives the current accountInfo under the "account" key.
        bundle.putParcelable("account", accountInfo);
        final OtherShareFragmentDialog donateFragmentDialog = new OtherShareFragmentDialog();
        donateFragmentDialog.setArguments(bundle);
        donateFragmentDialog.show(getSupportFragmentManager(), "");
    }

    protected final void showMoreDialog() {
        // Requires accountInfo to be non-null. The follow state comes from the stored relation
        // value, not from isFollowed.
        final boolean followed = AccountInfo.isErrorCode50001Or50008(accountInfo.isRelation);
        boolean tmp = false;

        SharedPreferencesStore sp = SharedPreferencesStore.get(this, "notifi_mamager_sp_name" + AccountManager.getInstance().getAccountId());
        String info = sp.getString("notifi_blacklist", "");
        String[] split = info.split(",");
        // An empty stored string splits to one empty element, which the split[0] check skips.
        // "a,b," splits to a and b because trailing empty parts are dropped.
        if (split != null && split.length > 0 && !TextUtils.isEmpty(split[0])) {
            for (int i = 0; i < split.length; i++) {
                blacklistUids.add(split[i]);
                if (null != accountInfo.uid && TextUtils.equals(accountInfo.uid, split[i])) {
                    tmp = true;
                }
            }
        }
        // The mute state is captured when the dialog is built, so case 3 toggles against that
        // snapshot.
        final boolean blmute = tmp;

        Dialog dialog = DialogUtils.showAnchorChooseDialog(BaseAnchorAct.this, isBlockedByMe, followed, blmute, new AsyncActionCallback() {
            @Override
            public void onResult(int from, Object value) {
                // Only source 1 is handled, with the Integer value choosing 1 block, 2 report or 3
                // push mute toggle.
                switch (from) {
                    case 1: {
                        int res = (Integer) value;
                        switch (res) {
                            case 1:
                                if (!isFinishing() && !isDestroyed()) {
                                    BaseTracer blockTracer = new BaseTracerImpl("kewl_pmore_c");
                                    blockTracer.putInt("kid", 1);
                                    blockTracer.report();
                                    // Blocking from the menu uses the non-closing dialog with the
                                    // follow flag false and source 1.
                                    showBlockadeDialog(false, false, 1);
                                }
                                break;

                            case 2: {
                                BaseTracer reportTracer = new BaseTracerImpl("kewl_pmore_c");
                                reportTracer.putInt("kid", 2);
                                reportTracer.report();
                                ReportDialog.create(BaseAnchorAct.this, DialogSdkUtil.SCENE_USER, false, new AsyncActionCallback() {
                                    @Override
                                    public void onResult(int index, Object o) {
                                        switch (index) {
                                            case 1:
                                                final String content = (String) o;
                                                // Sends the report text as feedback type 6, and the
                                                // toast shows only when the callback gets 1. The
                                                // screenshot upload below runs whatever the feedback
                                                // result is.
                                                NetVideoStatUtils.sendFeedback("", AccountManager.getInstance().getAccountId(), accountInfo.uid, 6, content, new AsyncActionCallback() {
                                                    @Override
                                                    public void onResult(int i, Object o) {
                                                        if (i == 1) {
                                                            mainHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    showToast(R.string.report_submit);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });

                                                CMSVideoShotUploader.reportVideoShot(accountInfo.uid, content);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }).show();
                            }
                                break;

                            case 3:
                                // A muted user is removed from the list and a non-muted one is
                                // added. Both paths save immediately, and only adding also posts a
                                // PushInfo event.
                                if (blmute) {
                                    blacklistUids.remove(accountInfo.uid);
                                    saveBlacklist();
                                    ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.open_live_push_swith_success, 0);
                                } else {
                                    blacklistUids.add(accountInfo.uid);
                                    saveBlacklist();
                                    ToastUtils.showResource(BloodEyeApplication.getInstance().getApplicationContext(), R.string.close_live_push_swith_success, 0);
                                    EventBus.getDefault().post(new NotificationFollowFra.PushInfo(accountInfo.uid));
                                }
                                break;
                        }
                    }
                    break;

                }
            }
        });

        if (null != dialog) {
            dialog.show();
        }
    }

    // Stores the muted push uids as a comma separated list.
    private void saveBlacklist() {
        // Each uid is followed by a comma in HashSet iteration order, so {a, b} may become "a,b,"
        // or "b,a,". An empty set writes "".
        StringBuilder builder = new StringBuilder();
        if (blacklistUids != null && blacklistUids.size() > 0) {
            synchronized (blacklistUids) {
                Iterator<String> iterator = blacklistUids.iterator();
                while (iterator.hasNext()) {
                    builder.append(iterator.next() + ",");
                }
            }
        }
        SharedPreferencesStore store = SharedPreferencesStore.get(this, "notifi_mamager_sp_name" + AccountManager.getInstance().getAccountId());
        new StringBuilder("string ").append(builder.toString());
        SharedPreferences.Editor editor = store.preferences.edit();
        editor.putString("notifi_blacklist", builder.toString());
        SharePreferenceUtil.apply(editor);
        // The same string is also stored under notifi_no_disturb in ServiceConfigManager, besides
        // the per-account preferences.
        ServiceConfigManager.getInstance(this).putString("notifi_no_disturb", builder.toString());
    }

    protected final void copyUserInfoOnTaps() {
        // The first tap starts the window. lastTapTime is not moved by later taps, so all five
        // taps must fall within 5 s of the first.
        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
            tapCount++;
        } else {
            long distance = System.currentTimeMillis() - lastTapTime;
            if (distance < 5 * 1000) {
                tapCount++;
                // Taps at 0, 1, 2, 3 and 4 s reach a count of 5, show the verified status and uid,
                // copy them to the clipboard and reset the count.
                if (tapCount >= 5) {
                    if (accountInfo != null) {
                        final String userInfo = accountInfo.verifiedStatus + "\n" + accountInfo.uid;
                        ToastUtils.show(this, userInfo, 0);
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("user_info", userInfo));
                    }
                    lastTapTime = 0;
                    tapCount = 0;
                }
            } else {
                // A tap 5 s or more after the first clears the sequence without being counted, so
                // the next tap starts over.
                lastTapTime = 0;
                tapCount = 0;
            }
        }
    }

}
