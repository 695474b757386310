/*
 * Drives the audience side of a music-match group voice call on top of BaseMusicMatchVcallControl.
 * The constructor sets up the base fields for a non-host viewer with three seats and wires the
 * list view's avatar, nickname and refresh clicks. bindPlayer attaches the AudienceVcallPlayer,
 * which later receives each seated user's display position through setPlayIndex. Each overridden
 * event first delegates to the base class, then mirrors the resulting vcallUserList into the
 * player, the list view or the host callback. bindPlayer must run before onSpeakerChanged,
 * onOperateMsg or onHostDismissed, which use the player without a null check.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;

import java.util.ArrayList;

/**
 * audience terminal
 *
 */
public class AudienceMusicMatchVcallControl extends BaseMusicMatchVcallControl {

    /**
     * Null until bindPlayer is called.
     */
    private AudienceVcallPlayer audienceVcallPlayer;

    public AudienceMusicMatchVcallControl(VideoDataInfo info, Context context) {
        super();

        sessionId = AudioLiveVcallControl.OPINION_NONE;
        // isFull false marks this instance as the viewer side; the same flag goes to the list view
        // and to every reportTrace call.
        isFull = false;
        isListReady = true;
        videoDataInfo = info;
        vcallId = info.videoId;
        activity = (Activity) context;
        roomId = info.videoId;
        USER_MAX_NUM = 3;
        TAG2 = "AudienceMusicMatchVcallControl";
        new StringBuilder().append(TAG2).append("   init AudienceMusicMatchVcallControl  isHost:  ").append(isFull).append("   mVid:  ").append(vcallId);

        listViewManage = new MusicListViewManage(activity, isFull);
        listViewManage.callback = new MusicListViewManage.MusicViewClickCallBack() {
            @Override
            public void onAvatarClick(GroupAudioUser user) {
                // Clicking one's own avatar opens the beam dialog for oneself and returns, so no
                // trace is reported and the gift target stays unchanged.
                if (user.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                    showBeamDialog(user, 1, false, true);
                    return;
                }
                if(user != null) {
                    reportTrace(vcallId, isFull, user.uid, 46);
                }

                // focusUser is updated only when a host callback exists, and that same user
                // becomes the gift target.
                if(callBack != null) {
                    focusUser = user;
                    callBack.onGiftTargetChanged(true, user, giftVcallHostCallback);
                }
            }

            @Override
            public void onNickClick(GroupAudioUser user) {
                if(user != null) {
                    reportTrace(vcallId, isFull, user.uid, 45);
                    sendHeadIcon(user.uid, user.nickname, user.face);
                }
            }

            @Override
            public void onRefresh() {
                if (callBack != null) {
                    GroupAudioUser user = null;
                    for (int i = 0; i < vcallUserList.size(); i++) {
                        if (vcallUserList.get(i).showPosition == 0 && !StringUtil.isEmpty(vcallUserList.get(i).uid)) {
                            user = vcallUserList.get(i);

                            break;
                        }
                    }
                    if (user != null) {
                        callBack.onUserSelected(user);
                    }
                }
            }
        };
    }

    /**
     * Room type 11 and the music background are applied as soon as the player is attached.
     */
    public final void bindPlayer(AudienceVcallPlayer player) {
        audienceVcallPlayer = player;
        player.switchRoomType(11);
        player.setBackground(BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), R.drawable.music_bg));
    }

    @Override
    public final void initView(ViewGroup root) {
        super.initView(root);
        listViewManage.inflateLayout(root);
        listViewManage.setBounds(VcallDimensUtils.getSecondaryRect(),VcallDimensUtils.getPrimaryRect());
        // Builds a user for the broadcaster from videoDataInfo, marked as in the call. It is
        // stored only if no default user exists yet, so a repeated initView keeps the first one,
        // but focusUser is reset to it every time.
        GroupAudioUser defaultUser = new GroupAudioUser();
        defaultUser.face = videoDataInfo.faceUrl;
        defaultUser.uid = videoDataInfo.userId;
        defaultUser.nickname = videoDataInfo.nickName;
        defaultUser.isVcallIng = true;
        defaultUser.position = OPINION_UNKNOWN;

        if(this.defaultUser == null) {
            this.defaultUser = defaultUser;
        }
        focusUser = this.defaultUser;
    }

    @Override
    public final void stopMyself() {
        super.stopMyself();
        reportTrace(vcallId, false, "", 20);
    }

    @Override
    public final void stopBeam() {
        // After the base stop, the bound player also stops its beam and the host is asked to
        // refresh.
        super.stopBeam();
        if(audienceVcallPlayer != null) {
            audienceVcallPlayer.stopBeam();
        }

        if(callBack != null) {
            callBack.onRefresh();
        }
    }

    @Override
    public final void startBeam() {
        super.startBeam();
    }

    @Override
    public final void setVoiceMuted(boolean mute) {
        super.setVoiceMuted(mute);

        if (audienceVcallPlayer != null) {
            audienceVcallPlayer.setMute(mute);
        }
    }

    @Override
    public final void onUserChanged(int newState, GroupAudioUser user) {
        // The user count sent to the host is recomputed after the base class has applied the
        // change.
        super.onUserChanged(newState, user);
        if(callBack != null) {
            callBack.updateUserCount(countUsers());
        }
    }

    @Override
    public final void onUserUpdated(int oldState, GroupAudioUser user) {
        super.onUserUpdated(oldState, user);
        if(callBack != null) {
            callBack.updateUserCount(countUsers());
        }
    }

    @Override
    public final void onSpeakerChanged(GroupAudioUser newSpeaker, GroupAudioUser oldSpeaker) {
        // Swaps the two speakers' display positions. Example: the old speaker at 0 and the new one
        // at 2 leave the new speaker at 0 and the old at 2. The player then learns both new
        // indexes and the list is redrawn. If either speaker is null, nothing is swapped.
        super.onSpeakerChanged(newSpeaker, oldSpeaker);
        if(oldSpeaker == null || newSpeaker == null) {
            return;
        }

        int post1 = oldSpeaker.showPosition;
        int post2 = newSpeaker.showPosition;

        for(int i = 0; i < vcallUserList.size();i++){
            if(vcallUserList.get(i) != null && newSpeaker.uid.equalsIgnoreCase(vcallUserList.get(i).uid)) {
                vcallUserList.get(i).showPosition = post1;
            }
            if(vcallUserList.get(i) != null && oldSpeaker.uid.equalsIgnoreCase(vcallUserList.get(i).uid)) {
                vcallUserList.get(i).showPosition = post2;
            }
        }
        // This write is repeated for the case where the speaker objects are not the ones held in
        // vcallUserList.
        oldSpeaker.showPosition = post2;
        newSpeaker.showPosition = post1;

        audienceVcallPlayer.setPlayIndex(oldSpeaker.uid,oldSpeaker.showPosition);
        audienceVcallPlayer.setPlayIndex(newSpeaker.uid,newSpeaker.showPosition);

        listViewManage.setData(vcallUserList);
    }

    @Override
    public final void onIndexChanged(int index) {
        // For index 2, the first occupied entry from seat 1 onward with list index 2 is taken off
        // its seat. The first empty seat is clicked only after the outline callback fires. For any
        // other index, or when no such user exists, the empty seat is clicked at once.
        super.onIndexChanged(index);

        int seat = 1;
        if(index == 2) {
            GroupAudioUser user = null;
            // Starting at seat 1 means entry 0 is never chosen for removal.
            for (int i = seat; i < vcallUserList.size(); i++) {
                if (vcallUserList.get(i) != null && !TextUtils.isEmpty(vcallUserList.get(i).uid) && vcallUserList.get(i).getListIndex() == 2) {
                    user = vcallUserList.get(i);
                    break;
                }
            }
            if (user != null) {
                sendOutlineMessage(user.uid, user.position, false, new AudioLiveVcallControl.OutLineResultCallBack() {
                    @Override
                    public void onOutlineResult() {
                        //用户退连麦，数据模型成功后，重置连麦位置索引
                        onItemClick(findFirstEmptySeat(), false, false);
                    }
                });
            } else {
                onItemClick(findFirstEmptySeat(), false, false);
            }
        } else {
            onItemClick(findFirstEmptySeat(), false, false);
        }
    }

    @Override
    protected final void onHostDismissed() {
        // After the base dismissal handling, the camera is switched on the player's beam client
        // when one exists.
        super.onHostDismissed();
        AudienceVcallPlayer player = audienceVcallPlayer;
        if (player.beamClient != null) {
            player.beamClient.switchCamera();
        }
    }

    @Override
    public final void updateBeamList(ArrayList<GroupAudioUser> memberlist) {
        super.updateBeamList(memberlist);
        // Pushes each occupied slot's display position to the player after the base class rebuilds
        // vcallUserList. Empty slots have no uid and are skipped.
        for (int i = 0; i < vcallUserList.size(); i++) {
            if (!StringUtil.isEmpty(vcallUserList.get(i).uid)) {
                audienceVcallPlayer.setPlayIndex(vcallUserList.get(i).uid, vcallUserList.get(i).showPosition);
            }
        }
    }

    @Override
    public final void onOperateMsg(GroupAudioOperMsgContent msg) {
        // After the base applies the operation, every seated user's position is pushed to the
        // player again. The same pass checks whether the current account still holds a seat.
        super.onOperateMsg(msg);

        boolean notOnBeam = true;
        for (int i = 0; i < vcallUserList.size(); i++) {
            if (!StringUtil.isEmpty(vcallUserList.get(i).uid)) {
                audienceVcallPlayer.setPlayIndex(vcallUserList.get(i).uid, vcallUserList.get(i).showPosition);

                if (vcallUserList.get(i).uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                    notOnBeam = false;
                }
            }
        }

        // If this viewer counts as in the call but its account no longer appears in the list, it
        // ends its own beam, which also stops the player and refreshes the host.
        if (isVcalling2() && notOnBeam) {
            stopBeam();
        }

        // An outline action resets the gift target by passing a null user.
        if(msg.getAction() == GroupAudioOperMsgContent.ACTION_OUTLINE) {
            if(callBack != null) {
                callBack.onGiftTargetChanged(true, null, giftVcallHostCallback);
            }
        }
    }

    @Override
    public final void onUserSelected(GroupAudioUser userSelected) {
        super.onUserSelected(userSelected);
        // Only users whose role is 2 trigger the switch message that names them.
        if(userSelected.getRole() != 2){
            return;
        }


        if (userSelected == null) {
            return;
        }

        if(callBack != null) {
            String welcomeText = ApplicationDelegate.getContext().getString(R.string.music_switch_new, userSelected.nickname);
            callBack.onContent(new SystemMsgContent(welcomeText));
        }
    }

    @Override
    public final void sendBirthdayAnim(boolean isSelf) {
        super.sendBirthdayAnim(isSelf);
        // The welcome text is posted immediately for oneself and after 1500 ms otherwise. The
        // callback is checked when the task runs, so clearing it before then suppresses the
        // message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callBack != null) {
                    String welcomeText = ApplicationDelegate.getContext().getString(R.string.music_switch_welcome);
                    callBack.onContent(new SystemMsgContent(welcomeText));
                }
            }
        }, isSelf ? 0 : 1500);
    }


}
