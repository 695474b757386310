/*
 * Seat-dialog logic for one call participant: it holds the dialog's views and state and turns taps
 * on them into VcallDialogCallBack calls. The mic state and uid are copied from the user at
 * construction, and canToggleMic uses them with the role to decide whether a mute tap is honoured.
 * Quit and nickname taps share one debounce timestamp. The dialog reference is cleared by
 * dismissDialog and by the cancel and dismiss listeners, which also drop pending main-thread
 * posts.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;

public class MusicGameBeamDialog implements View.OnClickListener {
    static final int[] micIcons = {R.drawable.icon_vcall_mirco_close, R.drawable.icon_vcall_mirco_open};
    static final int[] dialogBackgrounds = {R.drawable.bg_dialog_vcall_close, R.drawable.bg_dialog_vcall_close_unable};

    static final float[] dialogAlphas = {1.0f, 0.4f};


    MyAlertDialog dialog;
    View rootView;
    FrameLayout bigViewContainer;
    RoundImageView avatarView;
    TextView nicknameView;
    ImageView closeImage;
    TextView statusText;
    ImageView micIcon;
    View quitLayout;
    View muteLayout;

    View switchCameraLayout;
    View bottomLayout;
    LowMemImageView switchBigView;
    ImageView levelImage;
    ImageView anchorLevelImage;
    TextView anchorLevelText;
    /** The seat is the user's own, who does not hang up on themselves from here. */
    boolean isSelfUser;


    ImageView cameraIcon;
    boolean showMute = false;
    LowMemImageView backgroundImage;
    Context context;
    GroupAudioUser user;
    private String userId = "";
    private int micState;

    /**
     * Time of the last accepted quit or nickname tap, shared by both debounces.
     */
    private long lastClickTime;

    private VcallDialogCallBack callBack;
    /**
     * Bound to the main looper; the cancel and dismiss listeners empty its queue.
     */
    Handler mainHandler;
    boolean isDismissed;

    boolean isHostView;
    int role;

    /**
     * user must not be null. Its uid and voiceType are copied when the dialog is built, so later
     * changes to the user object are not seen.
     */
    public MusicGameBeamDialog(Context context, GroupAudioUser user, int role, boolean showMute, boolean showBigViewSelect, VcallDialogCallBack callBack) {
        mainHandler = new Handler(Looper.getMainLooper());
        isDismissed = false;
        bigViewContainer = null;
        backgroundImage = null;
        this.context = context;
        this.callBack = callBack;
        this.user = user;
        this.role = role;
        userId = user.uid;
        isSelfUser = TextUtils.equals(user.uid, AccountManager.getInstance().getAccountId());
        micState = user.voiceType;
        this.showMute = showMute;
        isHostView = showBigViewSelect;
    }

    /**
     * Role 1 may toggle in mic states 0 and 2, and any other role in states 0 and 1. For example,
     * role 2 with state 2 returns false, so the mute tap is ignored.
     */
    final boolean canToggleMic() {
        if (role == 1) { // 评委
            return (micState == 0) || (micState == 2);
        } else {
            return (micState == 0) || (micState == 1);
        }
    }

    public interface VcallDialogCallBack {
        void onQuit(String uid);

        void onNicknameClick(String uid);

        /**
         * false close  true open
         *
         * @param uid
         * @param b
         */
        void onMuteChanged(String uid, boolean b);

        void onSwitchCamera();

        void onSwitchBigView();

    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.layout_quit) {
            // A second quit tap inside the debounce window after the last accepted tap is dropped.
            if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            //        挂断
            callBack.onQuit(userId);
        } else if (viewId == R.id.layout_mute) {
            if (!canToggleMic()) {
                return;
            }
            // 设置音量
            muteLayout.setEnabled(false);
            // The mute view is disabled before the callback so repeat taps are ignored, and
            // nothing in this class enables it again. The flag sent is read from the user object
            // at tap time, not from the copied micState.
            callBack.onMuteChanged(userId, user.isVoiceOpen);
        } else if (viewId == R.id.txt_nickname || viewId == R.id.img_user) {
            // Shares lastClickTime with quit, so a nickname tap right after a quit tap is also
            // dropped.
            if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            callBack.onNicknameClick(userId);
            //        关闭
        } else if (viewId == R.id.img_close) {
            dialog.dismiss();

            //        切换摄像头
        } else if (viewId == R.id.layout_switchcamera) {
            callBack.onSwitchCamera();

        } else if (viewId == R.id.switch_big_view) {

            callBack.onSwitchBigView();
        }
    }

    public final void dismissDialog() {
        // The null check makes repeat calls no-ops, and clearing the field marks the dialog as
        // gone.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
