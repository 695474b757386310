/*
 * Shows a bottom sheet of controls for one beam seat: the seat user's avatar, name and levels,
 * plus buttons for closing the camera, switching it, quitting and muting. The constructor reads
 * the seat's mute flags, show() inflates the layout and wires the views, and onClick forwards each
 * tap to VcallDialogCallBack along with the seat's uid. A mute tap disables the button until
 * setMute or resetDialog re-enables it. Those setters, and setMuteByMessage, update the two mute
 * flags and redraw through updateMuteButton. They use views that show() creates, so show() has to
 * run first.
 */
package com.torrovex.cmvideo.chat.vcall;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.UserUtils;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

public class VcallDialog implements View.OnClickListener {
    /**
     * Set by the constructor to the seat user's uid. Every callback that takes a vcallId receives
     * this value.
     */
    public String liveId = "";

    protected BaseVcallControl.VCALL_NINE_TYPE nineType = BaseVcallControl.VCALL_NINE_TYPE.NORMAL;

    private Context context;
    private SevenVcallData vcallData;
    /**
     * Picks the layout and the mute rules. Mode 1 hides quit and may hide mute. Mode 3 lets the
     * host's mute lock the button and applies the talkMode lock.
     */
    private int dialogMode;
    /**
     * Non-null only while a dialog exists. show() returns early while it is set, and dismissing or
     * cancelling clears it.
     */
    private MyAlertDialog alertDialog;
    private RoundImageView userImage;
    private TextView nicknameText;
    private ImageView levelImage;
    private ImageView anchorLevelImage;
    private TextView anchorLevelText;
    private View bottomLayout;
    private View closeLayout;
    private View switchLayout;
    private View quitLayout;
    private ImageView muteImage;
    private View muteLayout;
    private ImageView cameraCloseImage;
    private View closeImage;
    private VcallDialogCallBack callBack;

    /**
     * The quit tap and the user tap share this time, so a quit soon after a user tap falls in the
     * same debounce window.
     */
    private long lastClickTime;

    /**
     * Given at construction and replaced by every setter. A value other than 1 locks the mute
     * button in dialog mode 3, and it also picks which toast a locked tap shows.
     */
    protected int talkMode;
    private boolean isMuteBySelf = false;
    private boolean isMuteByHost = false;
    private boolean canToggleMute = true; // 静音按钮是否可点

    /**
     * Runs the delayed re-enables of the close and switch buttons. Dismiss and cancel clear it so
     * those runnables don't fire after the dialog is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each pair is indexed by a flag as 0 or 1. cameraIcons uses 1 when the camera is not closed,
     * micIcons uses the flag that updateMuteButton picks, and muteBackgrounds and muteAlphas use 1
     * for the locked look.
     */
    private final static int[] micIcons = new int[]{R.drawable.icon_vcall_mirco_close, R.drawable.icon_vcall_mirco_open};
    private final static int[] cameraIcons = new int[]{R.drawable.icon_vcall_camera_close, R.drawable.icon_vcall_camera_open};
    private final static int[] muteBackgrounds = new int[]{R.drawable.bg_dialog_vcall_close, R.drawable.bg_dialog_vcall_close_unable};
    private final static float[] muteAlphas = new float[]{1.0F, 0.4F};

    public interface VcallDialogCallBack {
        public void onCloseChanged(boolean isClose);

        public void onSwitch();

        public void onQuit(String vcallId);

        public void onUserClick(String vcallId);

        public void onMute(String vcallId, boolean isMute);
    }

    /**
     * vcallData and vcallData.vCallUser must be non-null.
     */
    public VcallDialog(Context context, SevenVcallData vcallData, int dialogMode, BaseVcallControl.VCALL_NINE_TYPE vcallType, int talkMode, VcallDialogCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        this.vcallData = vcallData;
        this.dialogMode = dialogMode;
        this.liveId = vcallData.vCallUser.uid;
        this.talkMode = talkMode;
        // Mode 1 reads only the self mute; other modes also read whether the host lets the seat
        // speak (the seat's audioOn).
        if (dialogMode == 1) {
            isMuteBySelf = vcallData.vCallUser.isHidden;
        } else {
            isMuteBySelf = vcallData.vCallUser.isHidden;
            isMuteByHost = !vcallData.vCallUser.audioOn;
        }

        new StringBuilder("VcallDialog: isMuteByHost:  ").append(isMuteByHost).append("    isMuteBySelf:   ").append(isMuteBySelf);
        this.nineType = vcallType;
    }

    public final void show() {
        // A second call while the dialog exists does nothing, so one VcallDialog shows at most one
        // dialog at a time.
        if (alertDialog != null) {
            return;
        }
        if (context == null) {
            return;
        }
        MyAlertDialog.Builder dialogBuilder = new MyAlertDialog.Builder(context, R.style.hostBonusDialog);

        FrameLayout contentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.dialog_vcall_control, null);

        dialogBuilder.setContentView(contentView);
        dialogBuilder.setCustomView(contentView);
        alertDialog = dialogBuilder.create();
        alertDialog.applyDialogStyle();
        alertDialog.setCanceledOnTouchOutside(true);
        // Both the dismiss and the cancel listener drop pending runnables and null alertDialog, so
        // a later show() builds a fresh dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public final void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                alertDialog = null;
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                alertDialog = null;
            }
        });
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the sheet span the full screen width at the bottom. The window attributes are set
        // after show().
        params.width = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bonus_dialog_anim);
        // The views are looked up and filled only if the dialog is actually showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            bottomLayout = alertDialog.findViewById(R.id.ll_bottom);
            userImage = (RoundImageView) alertDialog.findViewById(R.id.img_user);
            userImage.setOnClickListener(this);
            nicknameText = (TextView) alertDialog.findViewById(R.id.txt_nickname);
            nicknameText.setOnClickListener(this);
            levelImage = (ImageView) alertDialog.findViewById(R.id.img_level);
            anchorLevelImage = (ImageView) alertDialog.findViewById(R.id.img_anchor_level);
            anchorLevelText = (TextView) alertDialog.findViewById(R.id.txt_anchor_level);
            closeLayout = alertDialog.findViewById(R.id.layout_close);
            closeLayout.setOnClickListener(this);
            switchLayout = alertDialog.findViewById(R.id.layout_switch);
            switchLayout.setOnClickListener(this);
            quitLayout = alertDialog.findViewById(R.id.layout_quit);
            quitLayout.setOnClickListener(this);
            muteLayout = alertDialog.findViewById(R.id.layout_mute);
            muteLayout.setOnClickListener(this);
            closeImage = alertDialog.findViewById(R.id.img_close);

            closeImage.setOnClickListener(this);
            muteImage = (ImageView) alertDialog.findViewById(R.id.img_mute);
            cameraCloseImage = (ImageView) alertDialog.findViewById(R.id.img_camera_close);
            updateMuteButton();
            // Index 1 (camera open icon) when isCameraClosed is false, index 0 when it is true.
            cameraCloseImage.setImageResource(cameraIcons[!vcallData.isCameraClosed ? 1 : 0]);
            userImage.displayImage(vcallData.vCallUser.face, R.drawable.default_icon);
            userImage.setBorder(1, Color.parseColor("#FFFFFFFF"));
            nicknameText.setText(vcallData.vCallUser.nickname);
            levelImage.setImageBitmap(UserUtils.getLevelBitmap(Integer.valueOf(vcallData.vCallUser.level).intValue()));
            anchorLevelImage.setBackgroundResource(UserUtils.getAnchorLevelBackground(vcallData.vCallUser.anchorLevel));
            anchorLevelImage.setImageResource(UserUtils.getAnchorLevelIcon(vcallData.vCallUser.anchorLevel));
            anchorLevelText.setText(UserUtils.getAnchorLevelText(vcallData.vCallUser.anchorLevel));
            // Mode 1 hides quit and lets the cloud flag decide on mute. Other modes force the
            // close-camera entry visible, but the VOICE check below runs after this and hides it
            // again.
            if (dialogMode == 1) {
                quitLayout.setVisibility(View.GONE);
                if (CloudConfigDefine.isHostMuteHidden()) {
                    muteLayout.setVisibility(View.GONE);
                } else {
                    muteLayout.setVisibility(View.VISIBLE);
                }
            } else {
                closeLayout.setVisibility(View.VISIBLE);
            }

            //语音9Beam时，隐藏关闭镜头、切换摄像头入口
            if(nineType==BaseVcallControl.VCALL_NINE_TYPE.VOICE){
                switchLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.GONE);
            }
        }
    }

    public final boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.layout_close) {
            // Disables the button for 1.5 s so fast repeated taps can't toggle the camera again.
            // The runnable is dropped if the dialog goes away first.
            closeLayout.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    closeLayout.setEnabled(true);
                }
            }, 1500);
            // The callback gets the new state before the local flag flips, and the icon is then
            // redrawn from the flipped flag. For example, with the camera open:
            // onCloseChanged(true), then isCameraClosed becomes true, then the icon uses index 0.
            callBack.onCloseChanged(!vcallData.isCameraClosed);
            vcallData.isCameraClosed = !vcallData.isCameraClosed;
            cameraCloseImage.setImageResource(cameraIcons[!vcallData.isCameraClosed ? 1 : 0]);
        } else if (id == R.id.layout_switch) {
            // Same lockout as the close button, but for 2 s, around the camera switch.
            switchLayout.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    switchLayout.setEnabled(true);
                }
            }, 2000);
            callBack.onSwitch();
        } else if (id == R.id.layout_quit) {
            if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            callBack.onQuit(liveId);
        } else if (id == R.id.layout_mute) {
            // A locked button shows a toast and sends nothing. With talkMode 1 no toast shows, and
            // talkMode 2 always uses beam_talk_toast. Any other talkMode picks the guest text in
            // mode 3 and the control text otherwise.
            if (!canToggleMute) {
                if (talkMode != 1) {
                    if (dialogMode == 3) {
                        ToastUtils.showResource(context, talkMode == 2
                                ? R.string.beam_talk_toast : R.string.beam_talk_control_guest_toast, Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showResource(context, talkMode == 2 ?
                                R.string.beam_talk_toast : R.string.beam_talk_control_toast, Toast.LENGTH_LONG);
                    }
                }
                return;
            }
            // The button stays disabled until setMute or resetDialog re-enables it. onMute gets
            // the current self-mute value, and setMute flips that value once the change has
            // happened.
            muteLayout.setEnabled(false);
            callBack.onMute(liveId, isMuteBySelf);
        } else if (id == R.id.txt_nickname || id == R.id.img_user) {
            if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            callBack.onUserClick(liveId);
        } else if (id == R.id.img_close) {
            // Dismissing fires the dismiss listener, which clears pending runnables and
            // alertDialog.
            alertDialog.dismiss();
        }
    }

    /**
     * Re-enables the button and flips isMuteBySelf, so each call toggles it once; for example,
     * false becomes true. Calling it twice for one request would undo the change.
     */
    public final void setMute(int talkMode) {
        this.talkMode = talkMode;
        muteLayout.setEnabled(true);
        isMuteBySelf = !isMuteBySelf;
        new StringBuilder("setMute: isMuteByHost:  ").append(isMuteByHost).append("    isMuteBySelf:   ").append(isMuteBySelf);
        updateMuteButton();
    }

    /**
     * Only dialog mode 3 records the host's mute. Unlike setMute and resetDialog, this does not
     * re-enable the button.
     */
    public final void setMuteByMessage(boolean mute, int talkMode) {
        this.talkMode = talkMode;
        if (dialogMode == 3) {
            isMuteByHost = mute;
        }
        new StringBuilder("setMuteByMessage: isMuteByHost:  ").append(isMuteByHost).append("    isMuteBySelf:   ").append(isMuteBySelf);

        updateMuteButton();
    }

    /**
     * The seat user's own mute as a message tells it: the dialog shows it and takes taps again.
     */
    public final void resetDialog(boolean muteBySelf, int talkMode) {
        // Unlike setMute, this sets the self mute to the given value instead of flipping it.
        this.talkMode = talkMode;
        this.isMuteBySelf = muteBySelf;
        muteLayout.setEnabled(true);
        updateMuteButton();
    }

    private void updateMuteButton() {
        new StringBuilder("updateMuteButton: isMuteByHost:  ").append(isMuteByHost).append("    isMuteBySelf:   ").append(isMuteBySelf);
        // In mode 3 the host's mute locks the button, and the icon takes index 1 when either side
        // mutes. For example, self false and host true gives micIcons[1], alpha 0.4, the unable
        // background and no toggling. Other modes ignore the host flag and keep the button
        // tappable.
        if (dialogMode == 3) {
            canToggleMute = !isMuteByHost;
            boolean enable = isMuteBySelf || isMuteByHost;
            muteImage.setImageResource(micIcons[enable ? 1 : 0]);
            muteImage.setAlpha(muteAlphas[isMuteByHost ? 1 : 0]);
            muteLayout.setBackgroundResource(muteBackgrounds[isMuteByHost ? 1 : 0]);
        } else {
            canToggleMute = true;
            muteImage.setImageResource(micIcons[isMuteBySelf ? 1 : 0]);
        }
        // talkMode 不为 1 时，该模式下的嘉宾不能切换静音
        if (talkMode != 1 && dialogMode == 3) {
            canToggleMute = false;
            muteImage.setAlpha(muteAlphas[1]);
            muteLayout.setBackgroundResource(muteBackgrounds[1]);
        }
    }

    public final void dismiss() {
        // Does nothing when no dialog exists. Otherwise it dismisses the dialog; the dismiss
        // listener also clears pending runnables.
        if (alertDialog == null) {
            return;
        }
        alertDialog.dismiss();
        alertDialog = null;
    }
}
