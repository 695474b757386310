package com.torrovex.cmvideo.chat.activity;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.event.OpenGiftInLevelEvent;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.LiveQualityToastUtil;
import com.cmcm.livesdk.R;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.musicmatch.AudienceMusicMatchVcallControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractNineTypeChangeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineBeamSwitchCameraMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineMultiMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack,
        CustomFrameLayout.CustomRelativeInterface,
        IKeyboardManager.OnLiveKeyboardListener,
        ScreenRecorder.RecordCallback,
        VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback,
        PraiseView.PraiseCallBack,
        RecordDialog.DialogRecordCallback {
    private static String TAG = "ChatFraWatchLive";
    protected TextView labelText;
    protected ImageView iconImage;
    View actionView;
    VCall.IVCallDelegate vcallDelegate;
    ILiveBottomEntryPresenter bottomEntryPresenter;
    SevenVcallAudienceControl sevenVcallControl;
    VcallUnionAudienceControl unionAudienceControl;
    private ServiceConfigManager serviceConfigManager;
    private AudienceGuest currentInfo;
    private AudienceGuest pendingInfo;
    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup contentLayout;
    protected boolean isFullscreen2;
    private Handler uiHandler2;
    private boolean hostInVcall;
    private boolean hasPraiseShown;
    private TextView anchorStatusText;
    private PKAudienceControl pkAudienceControl;
    private int badNetTipCount;
    private Runnable badNetTipResetTask;

    private ViewGroup getAnchorLeaveView() {
        if (playerActivity != null && playerActivity.playerFragment != null) {
            return playerActivity.playerFragment.anchorLeaveLayout;
        }
        return null;
    }

    private void showOrHideAnchorLeaveLoading(boolean show, long time) {
        new StringBuilder("updateAnchorStatus: showOrHideAnchorLeaveLoading  show： ").append(show).append("   time：  ").append(time);
        // An immediate hide clears every pending message on uiHandler2 first, so an earlier
        // delayed show cannot reappear afterwards. This removes all callbacks on that handler, not
        // only the loading tasks.
        if (time == 0 && !show) {
            uiHandler2.removeCallbacksAndMessages(null);
        }
        // The delay comes from the caller: the vcall start time in onRoomModeChanged, or -1000
        // from the gift event, which posts with no wait.
        uiHandler2.postDelayed(new AnchorLoadingRunnable(show), time);
    }

    final class AnchorLoadingRunnable implements Runnable {
        public boolean show = false;

        AnchorLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(show);
            // The view is looked up again at run time because the fragment may be gone by the time
            // the delayed task fires.
            if (getAnchorLeaveView() != null) {
                if (show && playerActivity != null) {
                    // 离开画面没有图时，用当前封面补上
                    CMVideoPlayerFragment playerFragment = playerActivity.playerFragment;
                    if (playerFragment != null && playerFragment.anchorLeaveCover.getDrawable() == null
                            && playerFragment.coverImage != null) {
                        playerFragment.anchorLeaveCover.setImageDrawable(playerFragment.coverImage.getDrawable());
                    }
                }
                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onRoomModeChanged(int mo) {
        super.onRoomModeChanged(mo);
        String defaultMsg = null;
        boolean show = false;
        boolean needChange = false;
        // Mode 200 is anchor-left and 100 is poor stream; both show the cover. Mode 0 clears the
        // text and hides it. Any other mode changes nothing.
        if (mo == 200) {
            defaultMsg = getString(R.string.broadcaster_leave);
            show = true;
            needChange = true;
        } else if (mo == 100) {
            defaultMsg = getString(R.string.poor_stream_audience);
            show = true;
            needChange = true;
        } else if (mo == 0) {
            defaultMsg = "";
            needChange = true;
        }
        new StringBuilder("updateAnchorStatus: show： ").append(show).append("   needChange：  ").append(needChange);
        if (needChange) {
            if (anchorStatusText != null) {
                anchorStatusText.setText(defaultMsg);
                // 这个text 不在显示了，需要用uiHandler2 延迟显示
                anchorStatusText.setVisibility(View.GONE);
            }

            boolean needShowLoading = false;
            if (getAnchorLeaveView() != null) {
                // 普通直播间或联合直播间当前没有连麦的人
                boolean noGuestShown = (hasPkGuest() && currentInfo == null && pendingInfo == null)
                        || (isVideoMuted() && unionAudienceControl != null && unionAudienceControl.userList.size() == 0);
                if (noGuestShown) {
                    // The loading cover is shown only when the host is not in a vcall, no PK is
                    // running, the cloud switch allows it, the vcall player is not ready, and
                    // anchorStatus is 3 or 4.
                    if (!hostInVcall &&
                            !isPkRunning() && CloudConfigDefine.isBroadcasterAbsentShown() && videoInfo != null &&
                            !isVcallPlayerReady() &&
                            (videoInfo.anchorStatus == 4 || videoInfo.anchorStatus == 3)) {
                        needShowLoading = true;
                    }
                }

                if (needShowLoading) {
                    long vcallUpdateTime = 0;
                    if (vcallDelegate != null) {
                        vcallUpdateTime = vcallDelegate.getStartTime();
                    }
                    // needShowLoading is only true here, so the call always passes the show flag
                    // from the mode above. Mode 0 never reaches a hide through this path.
                    showOrHideAnchorLeaveLoading(show, vcallUpdateTime);
                }
            }
        }
    }

    @Override
    public final boolean onHeartNeedReQuestBeamInfo(String time, int type, String vcallMode) {
        new StringBuilder("onHeartNeedReQuestBeamInfo: start: vtype:  ").append(type).append("  beamInfo: [").append(time)
                .append("]");
        // Returns true to ask for a fresh beam info from the server; false means keep the current
        // state. Any mismatch with the room type, an empty payload, or a transient state (room
        // switching, PK running, liveStatus 2, active vcall) returns false without parsing.
        if (videoInfo == null || videoInfo.vtype != type || com.cm.common.util.StringUtil.isEmpty(time)) {
            return false;
        }
        if (isRoomSwitching() || isPkRunning() || videoInfo.liveStatus == 2 || isVcallActive()) {
            return false;
        }
        KewlLiveLogger.log("onHeartNeedReQuestBeamInfo: start: vtype:  " + type + "  beamInfo: [" + time + "]");
        try {
            // The payload is a JSON array of seats; element 0 is taken as the host, so the guest
            // checks start at index 1. A malformed array falls through to the catch and returns
            // false.
            JSONArray jsonArray = new JSONArray(time);
            int liveVcallNum = jsonArray.length();
            switch (videoInfo.vtype) {
                case 1:
                    // 普通直播间
                    if (liveVcallNum == 3) {
                        if (pendingInfo != null && pendingInfo.title.equalsIgnoreCase(jsonArray.getJSONObject(2).optString("uid"))) {
                            // 什么都不做 状态正确
                        } else {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间第2个人错了");
                            return true;
                        }
                    }
                    // With two or more seats, seat 1 must match currentInfo. For three seats both
                    // this and the check above must pass before reaching the count checks.
                    if (liveVcallNum >= 2) {
                        // 状态错乱，请求服务器，判断正确性
                        if (currentInfo != null && currentInfo.title.equalsIgnoreCase(jsonArray.getJSONObject(1).optString("uid"))) {
                            // 什么都不做 状态正确
                        } else {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间第1个人错了");
                            return true;
                        }
                    }
                    // 多了一个人
                    if (liveVcallNum == 2 && pendingInfo != null) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间多了一个人");
                        return true;
                    }
                    // 1连麦却有人，错误
                    if (liveVcallNum == 1 && (currentInfo != null || pendingInfo != null || hostInVcall)) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间没有人了，但是还有显示的");
                        return true;
                    }
                    break;
                case 4:
                    // 联合直播
                    // 2个人的情况
                    if (liveVcallNum == 3) {
                        // 状态错乱，请求服务器，判断正确性
                        if (unionAudienceControl == null || unionAudienceControl.userList.size() <= 1 ||
                                unionAudienceControl.userList.get(1) == null ||
                                !unionAudienceControl.userList.get(1).uid.equalsIgnoreCase(jsonArray.getJSONObject(2).optString("uid"))) {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间第2个人错了");
                            return true;
                        }
                    }
                    if (liveVcallNum >= 2) {
                        // 状态错乱，请求服务器，判断正确性
                        if (unionAudienceControl == null || unionAudienceControl.userList.size() <= 0 ||
                                unionAudienceControl.userList.get(0) == null ||
                                !unionAudienceControl.userList.get(0).uid.equalsIgnoreCase(jsonArray.getJSONObject(1).optString("uid"))) {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间第1个人错了");
                            return true;
                        }
                    }
                    // 多了一个人
                    if (liveVcallNum == 2 && unionAudienceControl.userList.size() > 1) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间多了一个人");
                        return true;
                    }
                    // 1连麦却有人，错误
                    if (liveVcallNum == 1 && unionAudienceControl.userList.size() > 0) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间没有人了，但是还有显示的");
                        return true;
                    }
                    break;
                case 8:
                    // A nine-seat room without its control cannot be compared, so a reload is
                    // requested.
                    if (sevenVcallControl == null) {
                        return true;
                    }
                    // Non-nine-beam rooms of this type skip all seat comparisons.
                    if (videoInfo == null || !videoInfo.isNineBeam()) {
                        break;
                    } else {
                        // 9连麦 控制模式应该要一致
                        Beam9DimensUtils.NineBeamMode vcallMode9 = Beam9DimensUtils.parseMode(vcallMode);
                        // The mode is only compared while beam is enabled locally; a disabled beam
                        // tolerates any server mode.
                        if (sevenVcallControl.beamEnabled && vcallMode9 != sevenVcallControl.getBeamMode()) {
                            return true;
                        }
                    }
                    // 比较所有人的uid
                    List<SevenVcallData> vcallDatas = sevenVcallControl.getSeatDataList();
                    int vcallNum = 0;
                    // Only seats flagged inVcall count. For example, 4 occupied local seats
                    // against a 5-element array triggers a reload.
                    for (int i = 0; i < vcallDatas.size(); i++) {
                        if (vcallDatas.get(i).inVcall) {
                            vcallNum++;
                        }
                    }
                    if (vcallNum != liveVcallNum) {
                        new StringBuilder("onHeartNeedReQuestBeamInfo: return true 9连麦人数不一样:  vcallNum: ")
                                .append(vcallNum).append("  msgVcallNum:  ").append(liveVcallNum);
                        return true;
                    }
                    // 比较uid 和 index 是不是正确
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(j);
                        int curIndex = sevenVcallControl.findUserIndex(jsonObject.optString("uid"));
                        if (curIndex == jsonObject.optInt("index")) {
                            // 什么都不做 状态正确
                        } else {
                            // 9连麦的uid对应的index错误，需要重新加载
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 9连麦的错了" +
                                    " uid: " + jsonObject.optString("uid") + "  index: " + jsonObject.optString("index") +
                                    " realIndex：  " + curIndex);
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onEventMainThread(OpenGiftInLevelEvent event) {
        if (TextUtils.isEmpty(event.data)) {
            // An empty event hides the anchor-leave cover immediately and closes the gift panel;
            // otherwise the panel opens at the given level.
            showOrHideAnchorLeaveLoading(false, -1000);
            if (giftFragment != null) {
                giftFragment.closeGiftPanel();
            }
        } else {
            if (giftFragment != null) {
                giftFragment.openGiftInLevel(event.data);
            }
        }
    }

    @Override
    public final void onGroupAudioOperMsg(GroupAudioOperMsgContent msg) {
        super.onGroupAudioOperMsg(msg);
        if (audioVcallControl != null) {
            audioVcallControl.onGroupAudioOperMsg(msg);
        }
    }

    @Override
    public final void onVcallLayoutChanged(boolean enable, boolean audioOnly) {
        super.onVcallLayoutChanged(enable, audioOnly);
        ((AudienceMusicMatchVcallControl) audioVcallControl).bindPlayer(getAudienceVcallPlayer());
    }

    @Override
    protected final void onGroupAudioModeChanged(boolean video) {
        super.onGroupAudioModeChanged(video);
        if (video) {
            // The host entry is built once and reused. Its avatar field is filled from chatRoomId.
            if (groupAudioUser == null) {
                groupAudioUser = new GroupAudioUser();
                groupAudioUser.showPosition = 0;
                groupAudioUser.avatar = chatRoomId;
                groupAudioUser.uid = hostId;
                groupAudioUser.nickname = anchorName;
            }
            if (hostAvatarView != null) {
                if (!TextUtils.isEmpty(groupAudioUser.avatar)) {
                    hostAvatarView.displayImage(groupAudioUser.avatar,
                            R.drawable.default_icon);
                } else {
                    hostAvatarView.setImageResource(R.drawable.default_icon);
                }
            }

            // This checks anchorName but shows groupAudioUser.nickname; the two differ once
            // anchorName changes after the entry was created.
            if (!TextUtils.isEmpty(anchorName)) {
                hostNameText.setText(groupAudioUser.nickname);
            }

            if (isVcallActive() && hostLoadingView != null) {
                if (groupAudioUser != null) {
                    if (groupAudioUser.uid.equalsIgnoreCase(hostId)) {
                        hostLoadingView.setVisibility(!cmPlayerReady ? View.VISIBLE : View.GONE);
                    }
                }
            }

            monsterLackDialog.setVisibility(View.GONE);
            // The tip width is 40% of the screen minus 56dp in video mode, or minus 83dp
            // otherwise. For example, on a 1080px screen at 3x density that is 432-168=264px in
            // video mode.
            tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            tipView.setMaxWidth(DimenUtils.getScreenWidth() * 4 / 10
                    - DimenUtils.dpToPx(56));
            tipView.setTextSize(14);
        } else {
            monsterLackDialog.setVisibility(View.VISIBLE);
            tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            tipView.setMaxWidth(DimenUtils.getScreenWidth() * 4 / 10
                    - DimenUtils.dpToPx(56 + 27));
            tipView.setTextSize(14);
        }
        // Input and toolbar are hidden in video mode and shown in audio mode.
        updateInputVisibility(!video);
        updateToolbarVisibility(!video);
    }

    @Override
    protected final void onVcallStateChanged(boolean active, VCallUser vcallUser, BaseVcallControl.GiftVcallHostCallback giftVcallHostCallback) {
        super.onVcallStateChanged(active, vcallUser, giftVcallHostCallback);
        if (active) {
            setGiftVcallHostCallback(giftVcallHostCallback);
        } else {
            isGiftEnabled(true);
        }
    }

    @Override
    protected final void showVcallView(View actionbtn) {
        super.showVcallView(actionbtn);
    }

    @Override
    protected final void clearPendingText() {
        super.clearPendingText();
        // Clearing pending text also ends the vcall as if the host had quit.
        onVcallStop(VCall.StopReason.HOST_QUIT);
    }

    @Override
    public final void setTextEnabled(String uid, boolean enable) {
        super.setTextEnabled(uid, enable);
        if (isMicOn()) {
            if (pkAudienceControl != null) {
                pkAudienceControl.setUserMuted(uid, !enable);
            }
        }
    }

    @Override
    protected final boolean canShowMessage(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (isFollowing()) {
            // 正在9连麦中，判断是否是9连麦
            if (sevenVcallControl != null) {
                // While following a nine-seat vcall, only seated users' messages are shown, and
                // the later checks are skipped.
                return sevenVcallControl.findUserIndex(uid) >= 0 ? true : false;
            }
        }
        if (isVideoMuted()) {
            // 联合直播间,判断是否是普通的那种麦序
            if (unionAudienceControl != null) {
                if (unionAudienceControl.userList != null) {
                    for (int i = 0; i < unionAudienceControl.userList.size(); i++) {
                        if (unionAudienceControl.userList.get(i) != null && uid.equalsIgnoreCase(unionAudienceControl.userList.get(i).uid)) {
                            return true;
                        }
                    }
                }
                // In a union room with a control, only listed users pass, and PK guests are never
                // checked.
                return false;
            }
        }
        if (hasPkGuest()) {
            // 普通直播间,判断是否是普通的那种麦序2连麦
            if (currentInfo != null && currentInfo.title.equalsIgnoreCase(uid)) {
                return true;
            }
            if (pendingInfo != null && pendingInfo.title.equalsIgnoreCase(uid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean isVcallActive2() {
        // This returns the inverse of hostInVcall, the same value as isHostAvailable.
        return !hostInVcall;
    }

    @Override
    public final boolean isHostAvailable() {
        return !hostInVcall;
    }

    @Override
    public final boolean isHostInVcall() {
        return hostInVcall;
    }

    @Override
    public final void onQualityChange(LiveQualityToastUtil.Quality quality) {
        super.onQualityChange(quality);
        
        if (quality != null) {
            if (quality.level == 3) {
                // The bad-network notice is shown at most twice (count 0 and 1), and only after a
                // praise has been shown since the last notice. The reset task runs 3 minutes
                // (180000 ms) later.
                if (badNetTipCount <= 1 && hasPraiseShown) {
                    badNetTipCount++;
                    hasPraiseShown = false;
                    
                    mainHandler.postDelayed(badNetTipResetTask, 3 * 60 * 1000);
                    onRongMessage(new SystemMsgContent(ApplicationDelegate.getContext().getResources()
                            .getString(R.string.audience_net_work_bad_msg)));
                }
            }
        }
    }

    @Override
    public final void onNineTypeChange(
            InteractNineTypeChangeMsgContent messageContent) {
        super.onNineTypeChange(messageContent);
        // 判断播放器是否已经准备好，没有准备好就不处理这些逻辑
        if (!isVcallPlayerReady()) {
            return;
        }

        Beam9DimensUtils.NineBeamMode vcallMode9 = Beam9DimensUtils.parseMode(messageContent.getTqavtype());
        // 直接设置一下合屏模式
        if (playerActivity != null && playerActivity.playerFragment != null) {
            playerActivity.playerFragment.setNineBeamMode(vcallMode9);
        }

        if (isFollowing()) {
            if (sevenVcallControl != null) {
                sevenVcallControl.applyBeamMode(vcallMode9, getAudienceVcallPlayer());
            }
        }

    }

    @Override
    public final void onNineSwitchCamera(
            NineBeamSwitchCameraMsgContent messageContent) {
        super.onNineSwitchCamera(messageContent);
        if (isFollowing()) {
            if (sevenVcallControl != null) {
                // camera_open 0 is passed as true to setUserSpeaking.
                sevenVcallControl.setUserSpeaking(messageContent.getCamera_open() == 0, messageContent.getUid());
            }
        }
    }

    @Override
    protected final String getVideoIdForAnchor(String anchorUid) {
        // PK 对方主播的 uid 返回对方的直播 id
        if (isMicOn()) {
            // The PK opponent's uid maps to the opponent's videoId, or "" if its user is not
            // loaded. Every other uid maps to this room's liveId.
            if (pkAudienceControl.getOtherUid() != null && pkAudienceControl.getOtherUid().equalsIgnoreCase(anchorUid)) {
                return pkAudienceControl.otherUser != null ? pkAudienceControl.otherUser.videoId : "";
            }
        }
        return liveId;
    }

    @Override
    public final void updateMuteList(int type, long publishTime,
                               ArrayList<NineMultiMuteContentMessage.MuteInfo> muteInfos, HashMap<String, Boolean> openList) {
        // Mute lists only apply while following a nine-seat vcall.
        if (isFollowing()) {
            if (sevenVcallControl != null) {
                sevenVcallControl.switchTalkMode(type, publishTime, muteInfos, openList);
            }
        }
    }

    final class VcallSeatInfo {
        String name;
        int start;
        int end;
        int type;
        String avatarUrl;
        String avatarUrl2;
        String extra;
        
        public VcallSeatInfo(int type, String name, int start, int end, String avatarUrl, String avatarUrl2, String extra) {
            super();
            this.name = name;
            this.start = start;
            this.end = end;
            this.type = type;
            this.avatarUrl = avatarUrl;
            this.avatarUrl2 = avatarUrl2;
            this.extra = extra;
        }
    }

    final static class AudienceGuest {
        public String title;
        public String subtitle;
        public int level;
        public int level2;
        public int left, top, right, bottom;
        public int height;
        int marginLeft, marginTop, marginRight, marginBottom;

        private AudienceGuest() {}
    }

    static final class ActionCode {
        private static final int[] VALUES;
        public static final int APPLY_DIALOG = 1;
        public static final int BEAM_DUAL = 2;
        public static final int ACCEPT_DIALOG = 3;
        public static final int BEAM_UNION = 4;
        public static final int BEAM_FIVE = 5;
        public static final int BEAM_PK = 6;
        public static final int BEAM_SEVEN = 7;
        public static final int BEAM_NINE = 8;
        public static final int BEAM_NINE_ALT = 9;
        public static final int BEAM_TEN = 10;

        static {
            // VALUES lists the codes 1 through 10 in ascending order.
            VALUES = new int[]{APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG,
                    BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};
        }

        public static int[] copyValues() {
            // A clone is returned so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected ActionCode() {}
    }

    interface IntCallback {
        public void onResult5(int err);
    }
}
