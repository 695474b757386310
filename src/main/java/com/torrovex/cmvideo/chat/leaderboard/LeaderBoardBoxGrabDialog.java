/*
 * A dialog that drops a box, lets the user open it, sends the open request and hands a successful
 * result on to a result dialog. onShow plays the drop animation, and 300 ms later it shows the
 * user row and the open button and switches to a shake animation. Tapping open disables the
 * button, plays the open animation and sends one of two requests, chosen by isTreasure. The reply
 * is handled on the supplied handler. This dialog is its own resolve listener and also listens to
 * the result dialog. onResolve releases the shared exclusive lock, then either re-acquires it for
 * the same owner to show the result, or hands the next queued box to a TreasureboxManager owner.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.imageloader.AsyncCircleImageView;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.BaseResolveListener;
import com.cmcm.game.GameBaseDialog;
import com.cmcm.game.treasurebox.TreasureboxManager;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.ServerFrescoImage;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

public class LeaderBoardBoxGrabDialog extends GameBaseDialog implements DialogInterface.OnShowListener,
        View.OnClickListener, BaseResolveListener {

    /**
     * Comes from newInstance. The delayed reveal and both request callbacks post through it, so it
     * must be non-null before the dialog shows.
     */
    Handler handler;
    View userInfoLayout;
    ServerFrescoImage animView;
    private AsyncCircleImageView headIcon;
    private TextView userNameView;
    TextView openButton;
    private TextView contentView;
    private ImageView closeView;
    private Context context;
    private LeaderBoardBoxResultDialog resultDialog;
    private ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;

    private BoxInfo boxInfo;
    private VideoDataInfo videoInfo;

    /**
     * Set only by a successful open reply, and read in onResolve to build the result dialog.
     */
    BoxOpenResult openResult = null;
    /**
     * Identifies the holder for lock acquire and release. When it is a TreasureboxManager, it also
     * receives the queued-box hand-off.
     */
    private Object lockOwner = null;
    private OnSupportClickListener supportClickListener;
    private LeaderBoardInfo leaderBoardInfo;

    /**
     * Private so that callers go through newInstance, which wires the handler, listeners and lock.
     */
    private LeaderBoardBoxGrabDialog(Context context, BoxInfo boxInfo, VideoDataInfo videoInfo) {
        super(context, R.style.christmasRewardDialog);
        this.context = context;
        this.boxInfo = boxInfo;
        this.videoInfo = videoInfo;
    }

    public static LeaderBoardBoxGrabDialog newInstance(Context context, @NonNull BoxInfo boxInfo,
                                                       ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock,
                                                       Handler handler, VideoDataInfo videoInfoBean,
                                                       OnSupportClickListener supportClickListener,
                                                       Object lockOwner, LeaderBoardInfo leaderBoardInfo) {
        // The dialog listens to its own show and resolve events. Back presses and outside touches
        // do not close it.
        LeaderBoardBoxGrabDialog dialog = new LeaderBoardBoxGrabDialog(context, boxInfo, videoInfoBean);
        dialog.handler = handler;
        dialog.leaderBoardInfo = leaderBoardInfo;
        dialog.setOnShowListener(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setResolveListener((BaseResolveListener) dialog);
        dialog.dialogLock = dialogLock;
        dialog.lockOwner = lockOwner;
        dialog.supportClickListener = supportClickListener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_leaderboard_chest);

        userInfoLayout = findViewById(R.id.user_info_layout);
        animView = (ServerFrescoImage) findViewById(R.id.box_anim_view);
        closeView = (ImageView) findViewById(R.id.chest_close_iv);
        headIcon = (AsyncCircleImageView) findViewById(R.id.head_icon);
        userNameView = findViewById(R.id.user_name_tv);
        openButton = (TextView) findViewById(R.id.open_tv);
        contentView = findViewById(R.id.txt_box_content);

        closeView.setOnClickListener(this);
        openButton.setOnClickListener(this);

        // Open stays disabled until the delayed step in onShow enables it after the drop
        // animation.
        setOpenEnabled(false);

        if (videoInfo != null) {
            headIcon.displayImage(videoInfo.userFace, R.drawable.default_icon);
            userNameView.setText(videoInfo.userName);
        }

        // A null or empty title hides the content line.
        contentView.setVisibility(TextUtils.isEmpty(boxInfo.title) ? View.GONE : View.VISIBLE);
        contentView.setText(boxInfo.title);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Fills the screen width and the full height.
            lp.width = DimenUtils.getScreenWidth();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.open_tv) {
            if (boxInfo == null || videoInfo == null) {
                return;
            }
            // Disabled while a request is pending, so a second tap cannot send another. Both
            // outcomes of the callback enable it again.
            setOpenEnabled(false);
            if (animView != null) {
                Uri uri = animView.getUriForResourceId(R.drawable.leader_board_box_open_anim);
                animView.setAnimationController(uri, null);
            }
            // isTreasure picks the request: true, as set for boxes built from
            // TreasureboxMsgContent, uses the anchor-level call, and false uses the leaderboard
            // box call.
            if (boxInfo.isTreasure) {
                LeaderBoardUtil.sendAnchorLevelBoxRequest(videoInfo.videoId, videoInfo.userId, boxInfo.packetId, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int resultCode, final Object result) {
                        // The result is posted through handler, so the button, toast and resolve
                        // steps run on the handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setOpenEnabled(true);
                                // Any code other than 1, or a result that is not a BoxOpenResult,
                                // shows the network-error toast. The dialog stays open with the
                                // button enabled, so the user can tap again.
                                if (resultCode != 1 || result == null || !(result instanceof BoxOpenResult)) {
                                    // 异常接口返回
                                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.tips_network_error, 0);
                                    return;
                                }
                                openResult = (BoxOpenResult) result;
                                // resolve(0) runs before the balance update. In onResolve, any
                                // type other than 1 leads to the result dialog.
                                resolve(0);
                                // The balance takes remainGold from the reply, and a reply without
                                // that key was parsed as 0.
                                AccountManager.getInstance().setBalance(openResult.remainGold);
                            }
                        });
                    }
                });
            } else {
                LeaderBoardUtil.sendBoxOpenRequest(videoInfo.videoId, videoInfo.userId, boxInfo.packetId, new AsyncActionCallback() {
                    @Override
                    public void onResult(final int resultCode, final Object result) {
                        // This branch mirrors the treasure branch; only the request sent above
                        // differs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setOpenEnabled(true);
                                if (resultCode != 1 || result == null || !(result instanceof BoxOpenResult)) {
                                    // 异常接口返回
                                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.tips_network_error, 0);
                                    return;
                                }
                                openResult = (BoxOpenResult) result;
                                resolve(0);
                                AccountManager.getInstance().setBalance(openResult.remainGold);
                            }
                        });
                    }
                });
            }
        } else if (id == R.id.chest_close_iv) {
            dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // If box or video data is missing, the dialog is dismissed.
        if (boxInfo == null || videoInfo == null) {
            dismiss();
        }
        if (animView != null) {
            Uri uri = animView.getUriForResourceId(R.drawable.leader_board_box_drop_anim);
            animView.setAnimationController(uri, null);
            // After 300 ms, the user row and open button appear, the button is enabled and the
            // animation moves from drop to shake.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userInfoLayout != null) {
                        userInfoLayout.setVisibility(View.VISIBLE);
                    }
                    if (openButton != null) {
                        openButton.setVisibility(View.VISIBLE);
                        setOpenEnabled(true);
                    }
                    if (animView != null) {
                        Uri uri = animView.getUriForResourceId(R.drawable.leader_board_box_shake_anim);
                        animView.setAnimationController(uri, null);
                    }
                }
            }, 300);
        }
    }


    @Override
    public final void onResolve(GameBaseDialog resultDialog) {
        // Both branches release the lock first, so each resolve step gives up the lock before
        // deciding what comes next.
        if (resultDialog instanceof LeaderBoardBoxGrabDialog) {
            releaseLock(this.dialogLock);
            int flag = resultDialog.getResolveType();
            // Type 1 skips the result and goes straight to the queued box. Any other type tries to
            // show the result.
            if (flag == 1) {
                sendToTreasureManager();
            } else {
                if (openResult != null && videoInfo != null) {
                    boolean canShow = false;
                    // The result shows only if the lock is taken again for the same owner. With no
                    // lock, or a failed acquire, nothing shows and no queued box is handed on from
                    // here.
                    if (dialogLock != null) {
                        canShow = dialogLock.acquire(lockOwner);
                    }
                    if (canShow) {
                        this.resultDialog = LeaderBoardBoxResultDialog.newInstance(openResult, videoInfo, context, lockOwner, supportClickListener, leaderBoardInfo);
                        // Listening to the result dialog routes its resolve back into the second
                        // branch below.
                        this.resultDialog.setResolveListener(this);
                        this.resultDialog.show();
                    }
                }
            }

        } else if (resultDialog instanceof LeaderBoardBoxResultDialog) {
            releaseLock(this.dialogLock);
            // Closing the result passes control to the next queued box.
            sendToTreasureManager();
        }
    }

    private void sendToTreasureManager() {
        if (videoInfo == null) {
            return;
        }
        // Only a TreasureboxManager owner receives showQueuedBox. With any other owner, the chain
        // ends here.
        if (lockOwner != null && lockOwner instanceof TreasureboxManager) {
            ((TreasureboxManager) lockOwner).showQueuedBox(videoInfo, supportClickListener);
        }
    }

    private void setOpenEnabled(boolean enabled) {
        if (openButton != null) {
            openButton.setEnabled(enabled);
        }
    }

    /**
     * The parameter shadows the field, and every caller passes the field itself.
     */
    private void releaseLock(ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock) {
        if (dialogLock != null) {
            dialogLock.release(lockOwner);
        }
    }

}
