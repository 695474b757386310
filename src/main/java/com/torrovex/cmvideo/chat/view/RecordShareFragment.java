/*
 * Builds a recording's share sheet from the data given by setData. onCreateView decodes the cover
 * once, when the view is made; shareVideo reads the video path at click time. Every way out,
 * whether cancel, a share attempt, a missing video or a system dismissal, ends in onDismiss, which
 * tells dismissListener.
 */
package com.torrovex.cmvideo.chat.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.R;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.torrovex.cmvideo.chat.util.CustomToast;

import java.io.File;

/**
 * The share sheet of a screen recording of the room: its cover, a share button that hands the
 * video to the system's share sheet (with the room's title as its text) and a cancel button. Its
 * room hears when it goes (the room holds its dialog lock until then).
 */
public class RecordShareFragment extends DialogFragment {
    public interface DismissListener {
        void onDismiss();
    }

    public DismissListener dismissListener;
    private VideoDataInfo videoInfo;
    private VidInfo vidInfo;

    /** The room that was recorded, and the recording (its video and cover files). */
    public final void setData(VideoDataInfo videoInfo, VidInfo vidInfo) {
        // Call this before the view is created: the cover is read only in onCreateView, so data
        // set later changes what is shared but not the picture shown.
        this.videoInfo = videoInfo;
        this.vidInfo = vidInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView cover = new ImageView(inflater.getContext());
        cover.setAdjustViewBounds(true);
        // With no cover path the image stays empty; a file that cannot be decoded gives a null
        // bitmap and also shows nothing.
        if (vidInfo != null && !TextUtils.isEmpty(vidInfo.coverPath)) {
            cover.setImageBitmap(BitmapFactory.decodeFile(vidInfo.coverPath));
        }
        // A zero height with weight 1 lets the cover fill whatever height the button row leaves.
        content.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        Button share = new Button(inflater.getContext());
        share.setText(R.string.screen_record_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        Button cancel = new Button(inflater.getContext());
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        buttons.addView(share, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);
        return content;
    }

    private void shareVideo() {
        // A detached fragment has no context for a toast or a chooser, so the click does nothing
        // and the sheet stays open.
        if (getActivity() == null) {
            return;
        }
        // A recording whose file is gone is reported as a recording error, and the sheet closes
        // rather than offering a share that would fail.
        if (vidInfo == null || TextUtils.isEmpty(vidInfo.videoPath) || !new File(vidInfo.videoPath).exists()) {
            CustomToast.show(getActivity(), getString(R.string.record_error), 1000);
            dismissAllowingStateLoss();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(vidInfo.videoPath)));
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.title)) {
            send.putExtra(Intent.EXTRA_TEXT, videoInfo.title);
        }
        // If no app can take the chooser, or it is refused, the failure is shown as a toast; the
        // sheet closes either way below.
        try {
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        } catch (ActivityNotFoundException | SecurityException e) {
            CustomToast.show(getActivity(), getString(R.string.share_failed), 1000);
        }
        // Closing after each attempt, successful or not, is what makes the room hear onDismiss
        // once the user has chosen.
        dismissAllowingStateLoss();
    }

    /** The share sheet of the recording is on screen. */
    public final boolean isShowing() {
        // False before the fragment's dialog exists and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener may be unset, so a sheet shown without one closes silently.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
