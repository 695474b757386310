/*
 * Host-side control for a music-match call with up to three seats: it builds a two-seat list view,
 * turns taps on that view into profile cards or seat dialogs, copies each seat's position into the
 * recording client, and screens requests to join. The constructor casts the context to Activity
 * and wires the list callbacks. initView must run before the list can draw, because it inflates
 * the layout and sets the seat rectangles. Each list refresh passes the user at position 0 to
 * callBack, and base-class events drive onUserUpdated, onUserChanged and onOperateMsg.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintDialog;

public class HostMusicMatchVcallControl extends BaseMusicMatchVcallControl {
    private HostVCallHintDialog hintDialog;
    private String vcallId2 = "";

    public HostMusicMatchVcallControl(VideoDataInfo dataInfo, Context context) {
        super();
        // isFull is true here and is also handed to the list view as its host-view flag.
        this.isFull = true;
        this.sessionId = AudioLiveVcallControl.OPINION_NONE;

        this.videoDataInfo = dataInfo;
        // The video id serves as both the call id and the room id.
        this.vcallId = dataInfo.videoId;
        // context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.vcallId2 = dataInfo.extraId;
        this.roomId = dataInfo.videoId;

        USER_MAX_NUM = 3;
        isListReady = true;
        TAG2 = "HostMusicMatchVcallControl";

        listViewManage = new MusicListViewManage(activity, isFull);
        listViewManage.callback = new MusicListViewManage.MusicViewClickCallBack() {

            @Override
            public void onNickClick(GroupAudioUser user) {
                // A seat tap passes null when that seat has no user, hence the guard.
                if (null != user) {
                    sendHeadIcon(user.uid, user.nickname, user.face);
                }
            }

            @Override
            public void onAvatarClick(GroupAudioUser user) {
                "onItemViewClick:  ".concat(String.valueOf(user));
                // Tapping another user's seat opens the seat dialog. Inside this branch the user
                // is never the account holder, so the role argument is 2 and the self flag is
                // false. Tapping your own seat falls through to sendHeadIcon, as a nickname tap
                // does.
                if (!user.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                    showBeamDialog(user, user.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId()) ? 1 : 2, user.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId()), false);
                    return;
                }
                sendHeadIcon(user.uid, user.nickname, user.face);

            }

            @Override
            public void onRefresh() {
                if (callBack != null) {
                    // Picks the first entry at showPosition 0 with a non-empty uid; if none
                    // matches, callBack is not called.
                    GroupAudioUser avatarUser = null;
                    for (int i = 0; i < vcallUserList.size(); i++) {
                        if (vcallUserList.get(i).showPosition == 0 && !StringUtil.isEmpty(vcallUserList.get(i).uid)) {
                            avatarUser = vcallUserList.get(i);
                            break;
                        }
                    }
                    if (avatarUser != null) {
                        callBack.onUserSelected(avatarUser);
                    }
                }
            }
        };
    }

    @Override
    public final void setVoiceMuted(boolean muted) {
        super.setVoiceMuted(muted);
        // Also mutes the recording client's output, passing true as its second flag.
        recordClient.setMuteOutput(muted, true);
    }

    @Override
    public final void setRecordClient(KsyRecordClient recordClient) {
        super.setRecordClient(recordClient);
        // Beam type 11 is set each time a client is supplied.
        this.recordClient.setBeamType(11);
    }

    @Override
    public final void onHintDialogShown(HostVCallHintDialog dialog) {
        super.onHintDialogShown(dialog);
        hintDialog = dialog;
    }

    @Override
    public final void initView(ViewGroup root) {
        super.initView(root);
        // Clears root first so the inflated music layout is its only child.
        root.removeAllViews();
        listViewManage.inflateLayout(root);
        // The secondary rect goes to the bottom seat and the primary rect to the top seat;
        // setBounds also triggers a refresh.
        listViewManage.setBounds(VcallDimensUtils.getSecondaryRect(), VcallDimensUtils.getPrimaryRect());
    }

    @Override
    public final void initVcall() {
        super.initVcall();
        // After base setup, announces the anchor as online.
        sendAnchorOnlineMessage();
    }

    @Override
    public final void onUserUpdated(int position, GroupAudioUser user) {
        super.onUserUpdated(position, user);
        // Only users with a uid and a showPosition of -1 or more are mirrored. The account
        // holder's position becomes the host index, and any other user's becomes a remote index
        // keyed by uid.
        if (user != null && !StringUtil.isEmpty(user.uid) && user.showPosition >= -1) {
            if (user.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                recordClient.setHostIndex(user.showPosition);
            } else {
                recordClient.setRemoteIndex(user.uid, user.showPosition);
            }
        }

    }

    @Override
    public final void onUserChanged(int position, GroupAudioUser user) {
        super.onUserChanged(position, user);
        // Same filter as onUserUpdated, but the position is always set as a remote index.
        if (user != null && !StringUtil.isEmpty(user.uid) && user.showPosition >= -1) {
            recordClient.setRemoteIndex(user.uid, user.showPosition);
        }
    }

    @Override
    public final void onOnline() {
        super.onOnline();
    }

    @Override
    public final void onOperateMsg(GroupAudioOperMsgContent contentInfo) {
        super.onOperateMsg(contentInfo);
        // Requests a stream-mix message only when both the client and its live solution exist,
        // then tells callBack whether other users remain.
        if (recordClient != null && recordClient.getLiveSolution() != null) {
            recordClient.getLiveSolution().sendMixStreamMessage();
        }
        if (callBack != null) {
            callBack.onStateChanged(hasOtherUsers());
        }
    }

    @Override
    public final boolean canApplyUser(GroupLiveApplyOrCancelData.ApplyUserInfo info) {
        if (info == null) return false;
        // applyType 2 and any other type are traced with different codes.
        if (info.applyType == 2) {
            reportTrace(vcallId, true, info.uid, 42);
        } else {
            reportTrace(vcallId, true, info.uid, 43);
        }
        // 撞车了都拒绝
        for (int i = 0; i < vcallUserList.size(); i++) {
            if (TextUtils.equals(vcallUserList.get(i).uid, info.uid)) {
                // toast用户已在连线列表中
                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.vcall_host_hint_toast_already_vcall), 0);
                return false;
            }
        }
        boolean isHostApply = info.applyType == 2;
        boolean hasHostExist = false;
        if (vcallUserList != null && !vcallUserList.isEmpty()) {
            for (int j = 0; j < vcallUserList.size(); j++) {
                // Looks for a seated user whose list index is 2.
                if (vcallUserList.get(j).getListIndex() == 2) {
                    hasHostExist = true;
                    break;
                }
            }
        }
        // When such a user is seated, an applyType 2 request is forwarded to hintManage and
        // accepted without the guest limit.
        if (isHostApply && hasHostExist) {
            hintManage.onApplyReceived(info);
            return true;
        }
        int guestCount = countGuestUsers();
        // Otherwise the request is refused once two guests are counted. With two guests seated a
        // third is turned away; with one, the request goes to hintManage and the method returns
        // true.
        if (guestCount >= 2) {
            ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_connected_no_mouch), 0);
            return false;
        } else {
            hintManage.onApplyReceived(info);
            return true;
        }

    }

}
