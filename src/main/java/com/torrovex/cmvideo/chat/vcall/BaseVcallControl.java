package com.torrovex.cmvideo.chat.vcall;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Vcall 控制的基类
 */
public abstract class BaseVcallControl {

    public static String TAG = "BaseVcallControl";
    public KsyRecordClient recordClient;
    protected ViewGroup parentView = null;
    protected HostVCallHintManage hintManage;
    protected VideoDataInfo videoDataInfo;
    public String vcallId;
    public IVcallUpLiveCallBack upLiveCallBack;

    /**
     * The int value is only stored, never read here; callers compare the enum itself.
     */
    public enum VCALL_NINE_TYPE {
        NORMAL(0),//非语音9Beam
        VOICE(1);//语音9Beam

        private int value;

        VCALL_NINE_TYPE(int value) {
            this.value = value;
        }
    }

    public VCALL_NINE_TYPE nineType = VCALL_NINE_TYPE.NORMAL;

    public void setRecordClient(KsyRecordClient recordClient) {
        this.recordClient = recordClient;
    }

    public final void setHintManage(HostVCallHintManage hintManage) {
        this.hintManage = hintManage;
    }

    /**
     * Returns null when no callback is set, so callers must check before use.
     */
    public VideoDataInfo getVideoDataInfo() {
        if (upLiveCallBack != null) {
            return upLiveCallBack.getVideoDataInfo();
        }
        return null;
    }

    /**
     * Never returns null; with no callback or no video info it gives an empty string, which
     * callers can test with isEmpty.
     */
    public String getVcallId() {
        return upLiveCallBack != null && upLiveCallBack.getVideoDataInfo() != null ? upLiveCallBack.getVideoDataInfo().vcallId : "";
    }

    public abstract void stopVcall();

    /**
     * No-op by default; subclasses override only if they react to events.
     */
    public void onVcallEvent(String event) {}

    /**
     * Callbacks a vcall controller makes into the live screen, and the state it queries back (seat
     * count, duration, video info).
     */
    public interface IVcallUpLiveCallBack {

        void onMicStateChanged(boolean enabled);
        void onCameraStateChanged(boolean enabled);
        void onSpeakerStateChanged(boolean enabled);
        void onSeatCountChanged(int count);
        void onLayoutChanged(int layout);
        void onNineBeamModeChanged(int mode, Beam9DimensUtils.NineBeamMode reason);

        void onMessageReceived(MessageContent messageContent);

        /**
         * The boolean result reports whether the gift send was handled.
         */
        boolean sendGiftToUser(SevenVcallData vcallData,
                               GiftVcallHostCallback giftVcallHostCallback);
        void onInviteResult(String path, boolean success, String reason);

        // 嘉宾禁麦回调
        void onUserMuteChanged(boolean isMute, String vcallUserId);

        boolean onTouchDown(MotionEvent event);

        boolean onTouchUp(MotionEvent event);

        void onShowHint();

        void onHideHint();

        int getSeatCount();

        long getDuration();

        void onHeadIconUpdated(HeadIcon headIcon);

        VideoDataInfo getVideoDataInfo();

        void onVcallStart();

        void onVcallStop();

        void onVcallPause();

        void onVcallResume();

        void onNetworkQuality(int quality);

        /** The host touched a seat or a seat dialog came or went: the room closes its soft input. */
        void hideSoftInput();

        /** A guest's video began or a dialog over the seats closed: the room lays out its bottom bar again. */
        void refreshBottomBar();

        /** A guest's mute changed from a message: the room refreshes what shows the seats' mutes. */
        void onSeatMuteChanged();

        /** The voice seats are set up (true) or torn down (false): the room shows its voice-only look. */
        void setVoiceBeamMode(boolean voice);

        /** The seats are laid out: the room places its views below the seats' top bar. */
        void onVcallLayoutReady(int topBarOffset);

        /** The room's link state, which it reports as its beam status (3: the seats' call ended, 4: the PK ended). */
        void setBeamStatus(int status);

        /** The PK is being matched or invited (true) or no longer (false). */
        void setPkMatching(boolean matching);

        /** The PK button is enabled (or not), with a countdown text or "". */
        void updatePkButton(boolean enabled, String text);

        /** The PK opponent's name, whether the host follows it, and its uid ("", false, "" when the PK ends). */
        void setPkInfo(String nickname, boolean followed, String uid);

        /** The height the PK view takes at the top of the room. */
        void setPkLayoutHeight(int height);

        void onPkStart();

        void onPkEnd();

        void onPkDisconnected();

        /** A PK without the shared screen started (true) or ended (false). */
        void setNonScreenPk(boolean nonScreen);

        int getViewerCount();

        int getDiamondCount();
    }

    /**
     * 处理赠送逻辑所需要的回调
     */
    public interface GiftVcallHostCallback {
        boolean isHostMode();
        boolean isGiftEnabled();
        void refreshGiftList();
        GiftVcallHostCallback.UserListBean getUserListBean();

        void onUserJoin(String vcallUserId);
        void onUserLeave(String vcallUserId);

        boolean isUserBanned(String vcallUserId);
        boolean isUserMuted(String vcallUserId);

        void onKickUser(String vcallUserId);
        void onMuteChanged(String vcallUserId, boolean isMute);

        /**
         * Pairs the gift target list with the scene it was built for.
         */
        class UserListBean {

            public List<SevenVcallData> userList;
            public UserGiftTopType giftTopType;

            public UserListBean(List<SevenVcallData> userList, UserGiftTopType giftTopType) {
                this.userList = userList;
                this.giftTopType = giftTopType;
            }

            public enum UserGiftTopType {
                GIFTTOP_MUSICHOUSE, //音乐房场景
                GIFTTOP_AUDIOLIVE,//语音直播间场景
                GIFTTOP_NINEBEAM_AUDIENCE,//9beam:观众端
                GIFTTOP_NINEBEAM_HOST,//9Beam:房主端
                GIFTTOP_UNIONBEAM//联运直播
            }

            @Override
            public String toString() {
                return "UserListBean{" +
                        "mUserList=" + userList.size() +
                        ", mUserGiftTopType=" + giftTopType +
                        '}';
            }
        }

    }

    /**
     * Default refuses every applicant; subclasses that accept group-live applications override
     * this.
     */
    public boolean canApplyUser(GroupLiveApplyOrCancelData.ApplyUserInfo applyUserInfo) {
        return false;
    }
}
