package com.torrovex.cmvideo.chat.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.trivia.controller.TriviaConfigureController;
import com.cmcm.game.trivia.controller.TriviaGameController;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.trivia.data.TriviaGameAnswerBean;
import com.cmcm.game.trivia.data.TriviaGameQuestionBean;
import com.cmcm.game.trivia.message.TriviaGameNextQuestionContent;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinShopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Audience-side chat fragment for a live room: runs the vcall preview panel, trivia question
 * timing, eat-game tab state, shop bulletin entry and the anchor-leave overlay.
 */
public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
    private static String TAG = "ChatFraWatchLive";
    private long lastSendTime4;

    protected ViewGroup anchorLeaveContainer = null;

    protected TriviaLiveController triviaController = null;

    protected Handler uiHandler;

    //  check preview live time
    public static final int CHECK_PREVIEW_ANCHOR_LIVE_TIME = 40;

    protected RelativeLayout rootLayout2;
    protected SurfaceView surfaceView;
    protected TextView titleText;
    protected ImageView coverImage;
    protected RelativeLayout previewBottom;
    protected TextView countText;

    protected CMVideoPlayerActivity playerActivity;
    private int frameCount = 0;

    protected ViewGroup contentContainer;

    private boolean eatGameStarted;
    private boolean eatGameReady;


    protected boolean isFullscreen2;



    VCall.IVCallDelegate vcallDelegate;
    SevenVcallAudienceControl sevenVcallControl;
    VcallUnionAudienceControl unionAudienceControl;

    private boolean hostInVcall;

    protected enum VCallState {
        IDLE,
        APPLIED,
        ACCEPTED,

        INVITED,
        ACCEPTED_INVITE
    }

    // Integer constants 1..10 with an accessor for all of them
    static final class Ordinal {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        public static final int FOURTH = 4;
        public static final int FIFTH = 5;
        public static final int SIXTH = 6;
        public static final int SEVENTH = 7;
        public static final int EIGHTH = 8;
        public static final int NINTH = 9;
        public static final int TENTH = 10;
        private static final int[] ALL = new int[]{FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH};

        public static int[] values() {
            return (int[]) ALL.clone();
        }

        protected Ordinal() {
        }
    }

    interface IntCallback {
        void onValue(int value);
    }

    private void forwardVcallUnionState(int type, int anchorCount) {
        if (unionAudienceControl != null) {
            unionAudienceControl.updateVcallState(type, anchorCount);
        }
    }
    private View closeButton2;
    ViewGroup mainContainer;

    /**
     * Inflates the preview stub at most once; rootLayout2 being set means it is already done. Does
     * nothing when the stub has already been inflated and the container was never stored.
     */
    private void setupPreviewViews(){
        if (rootLayout2 != null) {
            return;
        }
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.vcall_preview_stub);
        if (vs != null) {
            anchorLeaveContainer = (ViewGroup) vs.inflate();
        }
        if (anchorLeaveContainer == null) {
            return;
        }
        rootLayout2 = (RelativeLayout) anchorLeaveContainer.findViewById(R.id.vcall_preview_center);
        surfaceView = (SurfaceView) anchorLeaveContainer.findViewById(R.id.vcall_preview_img);
        surfaceView.setZOrderMediaOverlay(true);
        titleText = (TextView) anchorLeaveContainer.findViewById(R.id.vcall_preview_time);
        coverImage = (ImageView) anchorLeaveContainer.findViewById(R.id.vcall_preview_beauty);
        previewBottom = (RelativeLayout) anchorLeaveContainer.findViewById(R.id.vcall_preview_bottom);
        countText = (TextView) anchorLeaveContainer.findViewById(R.id.vcall_preview_hangup);

        // cfg_filter_type defaults to 1, so the beauty icon shows as open unless the config says
        // 0.
        int hhh = ConfigManager.getInstance().getIntValue("cfg_filter_type", 1);
        if(hhh == 0){
            coverImage.setImageResource(R.drawable.vcall_preview_beauty_close);
        }else{
            coverImage.setImageResource(R.drawable.vcall_preview_beauty_open);
        }
        // The beauty toggle is only offered when the vcall player has a beam client.
        if(playerActivity.currentFragment.vcallPlayer.beamClient == null) {
            coverImage.setVisibility(View.GONE);
        }else {
            coverImage.setVisibility(View.VISIBLE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report type: 2 for video-muted mode, 4 or 3 for follow mode with video on or
                // off, 1 otherwise.
                int type = 0;
                if(isVideoMuted()){
                    type = 2;
                }else if(isFollowing()){
                    if(isVideoEnabled()){
                        type = 4;
                    }else{
                        type = 3;
                    }
                }else{
                    type = 1;
                }
                if(view == coverImage && getAudienceVcallPlayer() != null && getAudienceVcallPlayer().beamClient != null){
                    int ii = ConfigManager.getInstance().getIntValue("cfg_filter_type", 1);
                    // cfg_filter_type 0 means the filter is off, so a tap turns it on and logs 15;
                    // otherwise it turns it off and logs 14. The icon is set to match the new
                    // state.
                    if(ii == 0){
                        ChatFraWatchLive.switchBeautyFilter(ChatFraWatchLive.this, true);
                        coverImage.setImageResource(R.drawable.vcall_preview_beauty_open);
                        BaseTracer db = DualTracerImpl.obtain("kewl_mliveroom_log")
                                .putString("userid2", AccountManager.getInstance().getAccountId())
                                .putString("liveid2", liveId)
                                .putInt("level", AccountManager.getInstance().getCurrentInfo().userLevel);

                        db.putInt("types", type);
                        db.putInt("kid", 2);
                        db.putInt("logs", 15);
                        db.putInt("pattern", isSevenVcallBeautyOn() ? 2 : 1);
                        db.putString("uidb", "1").report();
                    }else{
                        ChatFraWatchLive.switchBeautyFilter(ChatFraWatchLive.this, false);
                        coverImage.setImageResource(R.drawable.vcall_preview_beauty_close);
                        BaseTracer db = DualTracerImpl.obtain("kewl_mliveroom_log")
                                .putString("userid2", AccountManager.getInstance().getAccountId())
                                .putString("liveid2", liveId)
                                .putInt("level", AccountManager.getInstance().getCurrentInfo().userLevel);

                        db.putInt("types", type);
                        db.putInt("kid", 2);
                        db.putInt("logs", 14);
                        db.putInt("pattern", isSevenVcallBeautyOn() ? 2 : 1);
                        db.putString("uidb", "1").report();
                    }

                } else if(view == countText) {
                    // Cancelling the preview stops the pending 30 s anchor-live check first, so it
                    // cannot fire after the panel is gone.
                    uiHandler.removeMessages(CHECK_PREVIEW_ANCHOR_LIVE_TIME);
                    // A connected call is stopped through the vcall path; otherwise playback
                    // resumes and the call state returns to IDLE.
                    if (isVcallConnected()) {
                        stopVcall(VCall.StopReason.USER_QUIT);
                    } else {
                        playerActivity.currentFragment.resumePlayer(true);
                        updateVcallButton(false);
                        setVCallState(VCallState.IDLE);

                        BaseTracer db1 = new BaseTracerImpl("kewl_quxiaolianxian");
                        db1.putInt("kid", 2);
                        db1.putInt("mSdkTypeForReport", videoInfo.sdkType);
                        db1.report();
                    }
                    if (getAudienceVcallPlayer() != null) {
                        getAudienceVcallPlayer().setPreview(false, null);
                    }
                    anchorLeaveContainer.setVisibility(View.GONE);
                    if (mainContainer != null) {
                        mainContainer.setBackgroundResource(0);
                        mainContainer.setClickable(true);
                    }
                    // Reports cancel as outcome 1; 2 is used for a denied request and 3 for an
                    // accepted one.
                    formatCount(1);
                }
            }
        };

        countText.setOnClickListener(onClickListener);
        coverImage.setOnClickListener(onClickListener);
        // Swallows every touch on the preview overlay except those inside closeButton2's visible
        // screen rectangle, so the player underneath gets no input while the preview shows.
        anchorLeaveContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect __r = new Rect();
                closeButton2.getGlobalVisibleRect(__r);
                float _x = event.getRawX();
                float _y = event.getRawY();
                if (((_x >= __r.left) && (_x <= __r.right)) && ((_y >= __r.top) && (_y <= __r.bottom))) {
                    return false;
                }
                return true;
            }
        });

        rootLayout2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: removed on the first pass so later relayouts do not resize the bottom
                // bar again.
                rootLayout2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Posted 300 ms after first layout so the parent and centre panel heights are
                // settled. The bottom bar takes the gap below the centred panel less 20 dp, never
                // under 110 dp. Example: parent 1000 px, panel 600 px, gap 200 px, minus 20 dp.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup p = (ViewGroup) rootLayout2.getParent();

                        int pl = (p.getHeight() - rootLayout2.getHeight()) / 2;
                        int bb = pl - DimenUtils.dpToPx(20.0F);
                        if (bb < DimenUtils.dpToPx(110.0F)) {
                            bb = DimenUtils.dpToPx(110.0F);
                        }
                        ViewGroup.LayoutParams ll = previewBottom.getLayoutParams();
                        ll.height = bb;
                        previewBottom.setLayoutParams(ll);
                    }
                }, 300);
            }

        });
    }



    final boolean isSevenVcallBeautyOn() {
        if(isFollowing() && sevenVcallControl != null){
            return sevenVcallControl.isVcallJoined();
        }
        return false;
    }

    /**
     * Showing hides the container and its hangup label first, then reveals them after 200 ms and
     * 700 ms, and arms the anchor-live check for 30 s. Hiding cancels that check.
     */
    public final void setPreviewVisible(boolean hasPreview){
        if(hasPreview && surfaceView == null){
            setupPreviewViews();
        }
        if(hasPreview && anchorLeaveContainer != null) {
            dismissDialogs();
            anchorLeaveContainer.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anchorLeaveContainer.setVisibility(View.VISIBLE);
                }
            }, 200);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countText.setVisibility(View.VISIBLE);
                }
            }, 700);
            // In plain audience mode the main layout is hidden behind the preview;
            // onInteractPreview makes it visible again on acceptance.
            if(vcallDelegate != null && !isFollowing() && !isVideoMuted()){
                mainContainer.setVisibility(View.INVISIBLE);
            }
            uiHandler.removeMessages(CHECK_PREVIEW_ANCHOR_LIVE_TIME);
            uiHandler.sendEmptyMessageDelayed(CHECK_PREVIEW_ANCHOR_LIVE_TIME, 30000L);
            // Start time for the rtimes seconds reported by formatCount.
            lastSendTime4 = System.currentTimeMillis();
        }else if(anchorLeaveContainer!= null){
            uiHandler.removeMessages(CHECK_PREVIEW_ANCHOR_LIVE_TIME);
            anchorLeaveContainer.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            isFullscreen2 = false;
        }
    }

    @Override
    public final void onInteractPreview(InteractPreviewMsgContent content) {
        if (videoInfo == null) {
            return;
        }
        KewlLiveLogger.log(TAG, "主播预览结果：" + content.getIsAgree());
        if(!content.getIsAgree() && TextUtils.equals(content.getUid(), AccountManager.getInstance().getAccountId())){
            CustomToast.show(context, R.string.live_preview_request_denied, 1000);
            setPreviewVisible(false);
            formatCount(2);
        }else if(content.getIsAgree() && hostInVcall && vcallDelegate != null && TextUtils.equals(content.getUid(), AccountManager.getInstance().getAccountId())){
            if(!isVideoMuted() && !isFollowing()) {
                mainContainer.setVisibility(View.VISIBLE);
            }
            setPreviewVisible(false);
            if(getAudienceVcallPlayer() != null){
                getAudienceVcallPlayer().setPreview(false, null);
            }
            formatCount(3);
        }
        // Video-muted mode with a union control ends here and skips the seven-seat handling.
        if(isVideoMuted() && unionAudienceControl != null){
            content.getIsAgree();
            return;
        }
        if(isFollowing() && sevenVcallControl != null){
            if(content.getIsAgree() && getAudienceVcallPlayer() != null){
                sevenVcallControl.showSelfData();
                Bitmap bb = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), R.drawable.nine_vcall_audio);
                getAudienceVcallPlayer().setCameraBitmap(bb, Beam9DimensUtils.getModeRect(sevenVcallControl.getBeamMode(), false));
            }else{
                // -1 marks this user as holding no seat.
                sevenVcallControl.selfIndex = -1;
            }
        }


    }

    /**
     * A null bitmap is replaced by the default head image before it is handed to the beam client.
     */
    private void applyVcallBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = getDefaultHeadBitmap(ApplicationDelegate.getContext());
        }
        if (getAudienceVcallPlayer() != null) {
            AudienceVcallPlayer player = getAudienceVcallPlayer();
            if (player.beamClient != null) {
                player.beamClient.setHeadImg(bitmap);
            }
        }
    }

    @Override
    public final void onBulletinShop(BulletinShopMsgContent content) {
        super.onBulletinShop(content);
        // Any action other than "del" shows or refreshes the shop entry; "del" only hides the
        // bulletin layout.
        if (!TextUtils.equals(content.getAction(), "del")) {
            showShopEntry(rootView, false, this);
            this.updateShopEntry(content.getShopEntryDesc(), content.getShopIcon(), true);
        } else {
            if (bulletinLayout != null) {
                bulletinLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reports only in video-muted or follow mode. rtimes is whole seconds since the preview was
     * last shown; beautify is 2 when cfg_filter_type is 0, else 1.
     */
    public final void formatCount(int type){
        if (videoInfo != null && (isVideoMuted() || isFollowing())) {
            int t = (int) ((System.currentTimeMillis()-lastSendTime4)/1000);
            BaseTracer db1 = new BaseTracerImpl("kewl_liveready");
            db1.putInt("source", 2);
            db1.putInt("types", isVideoMuted() ? 2: 1);
            db1.putInt("logs", type);
            db1.putString("userid2", AccountManager.getInstance().getAccountId())
                    .putString("userid3", videoInfo != null ? videoInfo.hostUid : "")
                    .putString("liveid2", videoInfo != null ? videoInfo.videoId : "");
            db1.putInt("rtimes", t);
            int hhh = ConfigManager.getInstance().getIntValue("cfg_filter_type", 1);
            db1.putInt("beautify", hhh == 0 ? 2 : 1);
            db1.report();
        }
    }

    @Override
    public final void onEatGameStatusChange(EatGameStatusMsgContent msgContent) {
        super.onEatGameStatusChange(msgContent);
        // Only the first start message refreshes the gift tab; repeats leave it alone.
        eatGameStarted = true;
        if (giftFragment != null) {
            if (!giftFragment.eatGameStarted) {
                giftFragment.eatGameStarted = true;
                new StringBuilder("showEatGameTab   eatGameIsStart:").append(giftFragment.eatGameStarted);
                giftFragment.refreshEatGameTab(true);
            }
        }
    }

    @Override
    public final void onEatGameStatusUpdate(EatGameStatusMsgContent msgContent) {
        super.onEatGameStatusUpdate(msgContent);
        eatGameStarted = false;

        if (giftFragment != null) {
            giftFragment.hideEatGameTab();
        }
    }

    @Override
    public final void handleEatGame(EatGameStatusMsgContent msgContent) {
        if (msgContent == null) {
            return;
        }

        // Only status 1 marks the game ready; other statuses are ignored.
        if (msgContent.getStatus() == 1) {
            eatGameReady = true;

            refreshEatGameState();
        }
    }

    @Override
    public final void onAnchorLevelUp(AnchorLevelUpData data) {
        if(isAnchorLevelShown()) {
            // Raises maxAnchorLevel only for levels above 20 and above the current value, and only
            // while the anchor level is shown; the chat message is posted either way.
            if (data != null && data.level > 20 && data.level > maxAnchorLevel) {
                maxAnchorLevel = data.level;
            }
        }
        onRongMessage(new AnchorLevelUpMsgContent(data));
    }

    /**
     * Holds one seat's display data: name, start and end, type, two avatar URLs and an extra
     * string.
     */
    final class VcallSeatInfo {
        String name;
        int start;
        int end;
        int type;
        String avatarUrl;
        String avatarUrl2;
        String extra;

        public VcallSeatInfo(int type, String name, int start, int end, String url, String url2, String extra) {
            this.name = name;
            this.start = start;
            this.end = end;
            this.type = type;
            this.avatarUrl = url;
            this.avatarUrl2 = url2;
            this.extra = extra;
        }

    }

    @Override
    public final void onTriviaNextQuestion(TriviaGameNextQuestionContent content) {
        TriviaLiveController controller = this.triviaController;
        if (controller != null && content != null) {
            if (controller.gameController != null && content != null) {
                final TriviaGameQuestionBean bean = new TriviaGameQuestionBean();
                bean.isAvailable = content.getIs_available() == 1;
                bean.question = content.getAsk();
                bean.imageUrl = "";
                bean.total = content.getTotals();
                bean.index = content.getIndex();
                bean.date = content.getDate();
                bean.date2 = content.getDate2();
                bean.groupId = content.getGroup_id();
                String selectItems = content.getSelect_items();
                try {
                    JSONArray array = new JSONArray(selectItems);
                    if (array.length() > 0) {
                        // One answer per JSON element, each told the total count and its own
                        // position; a malformed array is logged and leaves the answer list as far
                        // as it got.
                        for (int i = 0; i < array.length(); i++) {
                            String item = array.getString(i);
                            TriviaGameAnswerBean answer = new TriviaGameAnswerBean(item, array.length(), i);
                            bean.answers.add(answer);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bean.answers = bean.answers;
                final TriviaGameController gameController = controller.gameController;
                if (com.cm.common.util.StringUtil.isEmpty(bean.date)) {
                    bean.date = "0";
                }
                if (com.cm.common.util.StringUtil.isEmpty(bean.date2)) {
                    bean.date2 = "0";
                }
                // Both stamps were forced to "0" when empty, so parsing never sees an empty
                // string; a non-numeric stamp still throws NumberFormatException out of this
                // callback.
                Long compTime = Long.parseLong("" + bean.date);
                Long compTime2 = Long.parseLong("" + bean.date2);
                long delay;
                if (gameController.context != null && gameController.context instanceof CMVideoPlayerActivity) {
                    CMVideoPlayerFragment fragment = ((CMVideoPlayerActivity) gameController.context).currentFragment;
                    Double playerTime;
                    if (fragment.videoPlayer != null) {
                        playerTime = fragment.videoPlayer.getCurrentTime();
                    } else {
                        playerTime = 0.0;
                    }
                    // Delay is the server gap between the two stamps minus how far the player has
                    // played. Example: date=1000, date2=9000, player at 5.5 s gives 8000 - 5500 =
                    // 2500 ms.
                    double span = compTime2 - compTime;
                    double playerMillis = playerTime * 1000.0;
                    Double.isNaN(span);
                    delay = (long) (span - playerMillis);
                    KewlLiveLogger.log("Trivia   palyerTime:  " + playerTime + "    compTime:  " + compTime + "  compTime2:  " + compTime2
                            + "  dt:" + delay + "  RongDTS:" + (System.currentTimeMillis() - compTime2.longValue()));
                    new StringBuilder("Trivia   palyerTime:  ").append(playerTime).append("    compTime:  ").append(compTime)
                            .append("  compTime2:  ").append(compTime2).append("  dt:").append(delay).append("  RongDTS:")
                            .append(System.currentTimeMillis() - compTime2.longValue());
                    BaseTracer tracer = new BaseTracerImpl("kewl_bug_probe");
                    tracer.putInt("maincode", 10075);
                    tracer.putLong("subcode", delay).putString("descr", delay + "," + (System.currentTimeMillis() + delay - compTime2.longValue()))
                            .report();
                    int delaySeconds = CloudConfigDefine.getTriviaDelaySeconds();
                    // Cloud value outside 0..10 seconds falls back to 3 seconds.
                    if (delaySeconds > 10 || delaySeconds < 0) {
                        delaySeconds = 3;
                    }
                    // Both stamps zero means no timing data came with the message, so the
                    // configured fallback delay is used as is.
                    if (compTime.longValue() == 0L && compTime2.longValue() == 0L) {
                        delay = delaySeconds * 1000L;
                    } else {
                        // Over 5 s is replaced by the configured delay and a negative result
                        // becomes 0, so the question shows within max(5 s, fallback).
                        if (delay > 5000L) {
                            delay = delaySeconds * 1000L;
                        }
                        if (delay < 0L) {
                            delay = 0L;
                        }
                    }
                } else {
                    // Without a player activity context there is no playback position to align
                    // with, so the question shows at once.
                    delay = 0L;
                }
                // Stored on the controller before posting so the posted runnable and later readers
                // see the same value.
                gameController.questionDelay = delay;
                gameController.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameController.showQuestion(bean);
                    }
                }, gameController.questionDelay);
                controller.currentQuestion = bean;
                // Records the question index as handled for this controller.
                controller.answeredIndexes.add(Integer.valueOf(content.getIndex()));
                new StringBuilder("onTriviaGameEnd:   currentQuestion:").append(controller.currentQuestion);
            }
            TriviaLiveController current = this.triviaController;
            // A finished game triggers onLinkDown even when this message did not build a question.
            if (current.gameController != null ? current.gameController.finished : false) {
                onLinkDown();
            }
            frameCount = content.getId();
        }
    }

    @Override
    public final void onPlayerRelease() {
        // Reports game end only when there is a configure, a current question with a non-empty
        // group id and an index above 0; otherwise it just logs.
        TriviaLiveController controller = this.triviaController;
        if (controller != null) {
            if (controller.triviaConfigure != null && controller.currentQuestion != null
                    && !TextUtils.isEmpty(controller.currentQuestion.groupId) && controller.currentQuestion.index > 0) {
                TriviaConfigureController.reportGameEnd(AccountManager.getInstance().getAccountId(), controller.triviaConfigure.gameId,
                        controller.videoInfo.hostUid, controller.currentQuestion.index, controller.currentQuestion.groupId,
                        controller.triviaConfigure.roundId, controller.configureCallback);
                KewlLiveLogger.log("TriviaLiveController onTriviaGameEnd-- getTriviaConfigureBo:" + controller.triviaConfigure
                        + "   currentQuestion:" + controller.currentQuestion);
                new StringBuilder("onTriviaGameEnd:getTriviaConfigureBo=").append(controller.triviaConfigure).append("   currentQuestion:")
                        .append(controller.currentQuestion);
                return;
            }
            KewlLiveLogger.log("TriviaLiveController onTriviaGameEnd-- null");
        }
    }

    /**
     * Shows or hides the anchor-leave view. When showing, it fills an empty leave cover with the
     * current frame image so the overlay starts from the latest picture.
     */
    final class ShowAnchorLeaveLoadingRunnable implements Runnable {

        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(show);
            if (getAnchorLeaveView() != null) {
                // 显示的时候，更新成当前最新频帧的图
                if (show && playerActivity != null) {
                    CMVideoPlayerFragment fragment = playerActivity.currentFragment;
                    if (fragment != null && fragment.leaveCoverImage.getDrawable() == null && fragment.frameImage != null) {
                        fragment.leaveCoverImage.setImageDrawable(fragment.frameImage.getDrawable());
                    }
                }
                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }


}
