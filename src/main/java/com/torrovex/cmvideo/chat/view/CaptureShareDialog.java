package com.torrovex.cmvideo.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import java.io.File;

/**
 * A screenshot of the room offered for sharing: the picture with a share and a cancel button. A
 * share hands the picture to the system's share sheet and closes the dialog; the room hears a
 * share, or a close without one. While it shows it holds the room's dialog lock, when the room
 * gives one, so no other room dialog opens over it.
 */
public class CaptureShareDialog extends Dialog {

    /**
     * What the room hears; the rooms implement it under several names, each handing on to the
     * next, so a room hears the event under whichever name it implements.
     */
    public interface ShareCallback {
        /** The picture was shared, which closed the dialog. */
        default void onCaptureShareDismissed() {
            onCaptureShareClicked();
        }

        default void onCaptureShareClicked() {
            isGuardStarEnabled();
        }

        default void isGuardStarEnabled() {
            onShareDialogDismissed();
        }

        default void onShareDialogDismissed() {
        }

        /** The dialog closed without a share. */
        default void onCaptureShareCleared() {
            onCaptureDialogClosed();
        }

        default void onCaptureDialogClosed() {
            initPkRankBoxView();
        }

        default void initPkRankBoxView() {
            onShareDialogClosed();
        }

        default void onShareDialogClosed() {
        }
    }

    public ShareCallback shareCallback;
    public ShareCallback callback;
    private final Activity activity;
    private final ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;
    /** The room whose picture this is. */
    private final VideoDataInfo videoInfo;
    private final ImageView imageView;
    private String imagePath;
    private boolean shared;

    public CaptureShareDialog(Activity activity, ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock) {
        this(activity, dialogLock, null);
    }

    public CaptureShareDialog(Activity activity, VideoDataInfo videoInfo) {
        this(activity, null, videoInfo);
    }

    private CaptureShareDialog(Activity activity, ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock,
                               VideoDataInfo videoInfo) {
        super(activity);
        this.activity = activity;
        this.dialogLock = dialogLock;
        this.videoInfo = videoInfo;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(activity);
        Button share = new Button(activity);
        share.setText(R.string.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(imagePath);
            }
        });
        Button cancel = new Button(activity);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(share, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);
        setContentView(content);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (CaptureShareDialog.this.dialogLock != null) {
                    CaptureShareDialog.this.dialogLock.unlock(CaptureShareDialog.this);
                }
                ShareCallback listener = getCallback();
                if (listener == null) {
                    return;
                }
                if (shared) {
                    listener.onCaptureShareDismissed();
                } else {
                    listener.onCaptureShareCleared();
                }
            }
        });
    }

    private ShareCallback getCallback() {
        return shareCallback != null ? shareCallback : callback;
    }

    /** Shows the dialog, unless another room dialog holds the lock. */
    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialogLock != null && !dialogLock.tryLock(this)) {
            return;
        }
        super.show();
    }

    /** Shows the picture at the path. */
    public final void show(String path) {
        imagePath = path;
        shared = false;
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
        show();
    }

    public final void showScreenshot(String path) {
        show(path);
    }

    /** Hands the picture to the share sheet (with the room's title as its text) and closes. */
    public final void share(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            CustomToast.show(activity, activity.getString(R.string.share_failed), 1000);
            return;
        }
        imagePath = path;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.title)) {
            send.putExtra(Intent.EXTRA_TEXT, videoInfo.title);
        }
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
            shared = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            CustomToast.show(activity, activity.getString(R.string.share_failed), 1000);
        }
        if (isShowing()) {
            dismiss();
        } else if (shared && getCallback() != null) {
            getCallback().onCaptureShareDismissed();
        }
    }
}
