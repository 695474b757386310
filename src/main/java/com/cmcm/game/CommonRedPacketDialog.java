/*
 * Shows a red packet and grabs it once. newInstance fills the fields and registers the dialog as
 * its own dismiss listener. onCreate binds the DisplayBean to the views. A tap on the grab view
 * runs grab, which sends a TreasureboxGrabMessage through HttpManager; its reply goes through the
 * handler to showGrabResult. The grabbed flag keeps a second grab from being sent while one is out
 * or after one has won. Every dismissal releases the exclusive lock for lockOwner.
 */
package com.cmcm.game;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.treasurebox.TreasureboxGrabMessage;
import com.cmcm.live.R;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

/**
 * A red packet (treasure box) a viewer of the room sent: its sender, title, words and picture, and
 * a button that grabs it for the packet's id in the room. The grab's reply shows on the dialog:
 * the value won, or the reason the grab was refused. The dialog holds the room's exclusive dialog
 * lock for its owner and releases it when it closes.
 */
public class CommonRedPacketDialog extends GameBaseDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    /**
     * Never null after newInstance, so onCreate reads its fields without checks.
     */
    private DisplayBean displayBean;
    /**
     * May be null, in which case nothing is released on dismiss.
     */
    private ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;
    /**
     * Carries the grab reply onto its thread; when it is null, the reply is handled on whatever
     * thread the callback runs on.
     */
    private Handler handler;
    private String packetId;
    private String vid;
    private String anchorId;
    private boolean bypass;
    /**
     * The owner handed back when the lock is released.
     */
    private Object lockOwner;

    /**
     * Kept so that a win can swap the box picture for the result picture.
     */
    private LowMemImageView boxImageView;
    private TextView grabView;
    private TextView resultView;
    /** A grab is out or done: a packet is grabbed once. */
    boolean grabbed;

    /**
     * Package-private; newInstance is the way to build one with its fields set.
     */
    CommonRedPacketDialog(Context context) {
        super(context, R.style.christmasRewardDialog);
    }

    public static CommonRedPacketDialog newInstance(Context context, DisplayBean displayBean,
                                                    ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock,
                                                    Handler handler, String packetId, String vid,
                                                    String anchorId, boolean bypass, Object lockOwner) {
        CommonRedPacketDialog dialog = new CommonRedPacketDialog(context);
        dialog.displayBean = displayBean == null ? new DisplayBean() : displayBean;
        dialog.dialogLock = dialogLock;
        dialog.handler = handler;
        dialog.packetId = packetId;
        dialog.vid = vid;
        dialog.anchorId = anchorId;
        dialog.bypass = bypass;
        dialog.lockOwner = lockOwner;
        dialog.setCanceledOnTouchOutside(false);
        // Dismissal through the close button or a cancel both reach onDismiss, which releases the
        // lock.
        dialog.setOnDismissListener(dialog);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_red_packet);
        LowMemImageView avatarView = (LowMemImageView) findViewById(R.id.red_packet_avatar);
        if (!TextUtils.isEmpty(displayBean.senderAvatar)) {
            avatarView.displayImage(displayBean.senderAvatar, 0);
        }
        ((TextView) findViewById(R.id.red_packet_name)).setText(displayBean.senderNickName == null ? "" : displayBean.senderNickName);
        ((TextView) findViewById(R.id.red_packet_title)).setText(displayBean.treasureTitle == null ? "" : displayBean.treasureTitle);
        ((TextView) findViewById(R.id.red_packet_content)).setText(displayBean.treasureContent == null ? "" : displayBean.treasureContent);
        boxImageView = (LowMemImageView) findViewById(R.id.red_packet_img);
        // The style's rob picture comes first, and treasureImg is used only when it is empty. With
        // neither, the layout's picture stays.
        String boxImg = !TextUtils.isEmpty(displayBean.styleConfigRobImg) ? displayBean.styleConfigRobImg : displayBean.treasureImg;
        if (!TextUtils.isEmpty(boxImg)) {
            boxImageView.displayImage(boxImg, 0);
        }
        resultView = (TextView) findViewById(R.id.red_packet_result);
        // Hidden until a grab reply with a result arrives.
        resultView.setVisibility(View.GONE);
        grabView = (TextView) findViewById(R.id.red_packet_grab);
        if (!TextUtils.isEmpty(displayBean.styleConfigButtonColor)) {
            try {
                // Color.parseColor throws IllegalArgumentException on a string it cannot read, and
                // the catch keeps that from crashing onCreate.
                grabView.setBackgroundColor(Color.parseColor(displayBean.styleConfigButtonColor));
            } catch (IllegalArgumentException e) {
                // not a colour: the layout's stays
            }
        }
        grabView.setOnClickListener(this);
        findViewById(R.id.red_packet_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.red_packet_close) {
            dismiss();
        } else if (view.getId() == R.id.red_packet_grab) {
            grab();
        }
    }

    /** Sends the grab of this packet; its reply is shown on the main thread. */
    void grab() {
        // The flag is set and the button is disabled before sending, so repeated taps send one
        // request.
        if (grabbed) {
            return;
        }
        grabbed = true;
        grabView.setEnabled(false);
        HttpManager.send(new TreasureboxGrabMessage(packetId, vid, anchorId, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                Runnable show = new Runnable() {
                    @Override
                    public void run() {
                        // Only result 1 carrying a Result counts as an answer; anything else is
                        // passed on as null, meaning the request failed.
                        showGrabResult(result == 1 && obj instanceof TreasureboxGrabMessage.Result
                                ? (TreasureboxGrabMessage.Result) obj : null);
                    }
                };
                if (handler != null) {
                    handler.post(show);
                } else {
                    show.run();
                }
            }
        }));
    }

    /** The value won, or the refusal's words; a failed request lets the viewer try again. */
    void showGrabResult(TreasureboxGrabMessage.Result grabResult) {
        // A reply after dismissal, or before onCreate has bound the views, is dropped.
        if (!isShowing() || resultView == null) {
            return;
        }
        // On failure the flag and the button are reset, so the viewer can tap again.
        if (grabResult == null) {
            grabbed = false;
            grabView.setEnabled(true);
            return;
        }
        // An answer hides the grab button for good, and grabbed stays true.
        grabView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        // Example: a grabValue of 50 shows "+50" and, if the style has one, switches to the result
        // picture.
        if (grabResult.grabValue > 0) {
            resultView.setText("+" + grabResult.grabValue);
            if (!TextUtils.isEmpty(displayBean.styleConfigResultImg)) {
                boxImageView.displayImage(displayBean.styleConfigResultImg, 0);
            }
        } else if (!TextUtils.isEmpty(grabResult.banGrabMsg)) {
            // A refusal shows its message alone, or the message and its content on two lines.
            resultView.setText(TextUtils.isEmpty(grabResult.banGrabContent) ? grabResult.banGrabMsg
                    : grabResult.banGrabMsg + "\n" + grabResult.banGrabContent);
        } else {
            // No value and no refusal message shows "0".
            resultView.setText("0");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogLock != null) {
            dialogLock.release(lockOwner);
        }
    }

    /** What the packet's message shows. */
    public static class DisplayBean {
        public String treasureTitle;
        public String treasureContent;
        public int treasureType;
        public String treasureImg;
        public String senderAvatar;
        public String senderNickName;
        public String animationUrl;
        public String senderShortId;
        /**
         * A colour string for Color.parseColor; when it cannot be parsed, the layout's background
         * stays.
         */
        public String styleConfigButtonColor;
        public String styleConfigResultImg;
        /**
         * Shown in place of treasureImg before the grab when it is not empty.
         */
        public String styleConfigRobImg;
    }
}
