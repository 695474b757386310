/*
 * Builds the guide's view in code and wraps it in a title-less Dialog pinned near the top-left,
 * offset by anchorX. The view is a horizontal row of a 36dp face, a name capped at 140dp and a
 * follow label, spaced by 10dp. The host id is read from videoInfo once, in the constructor. The
 * follow label sends the follow through FollowCommonManager, and its result is posted to the
 * dialog's decor view before the listener and the dismissal run. Nothing here calls show();
 * showing is left to whoever holds the public dialog field.
 */
package com.cmcm.user.follow.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.view.LowMemImageView;

/**
 * The guide that asks a viewer to follow the broadcaster: the host's face and name with a follow
 * button, shown under the room's follow icon (its x on screen is given). The button follows the
 * host; once the server agrees the listener is told, and the guide closes. A touch outside closes
 * it too.
 */
public class FollowGuideDialog {

    public interface OnFollowListener {
        void onFollow();
    }

    public final Dialog dialog;

    public FollowGuideDialog(Activity activity, final VideoDataInfo videoInfo, int anchorX, final OnFollowListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are dp values multiplied by density and truncated. At density 3.0, pad is 30 px
        // and the face 108 px. At density 1.5, they are 15 and 54.
        int pad = (int) (10 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        // An ARGB string: near-opaque white behind the row.
        content.setBackgroundColor(Color.parseColor("#E6FFFFFF"));

        LowMemImageView face = new LowMemImageView(activity);
        int size = (int) (36 * density);
        content.addView(face, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(activity);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(14.0f);
        name.setSingleLine(true);
        // With a single line and an END ellipsis, a name wider than 140dp is cut and ends in an
        // ellipsis rather than wrapping.
        name.setMaxWidth((int) (140 * density));
        name.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = pad;
        nameParams.rightMargin = pad;
        content.addView(name, nameParams);
        TextView follow = new TextView(activity);
        follow.setText(R.string.follow);
        follow.setTextColor(Color.WHITE);
        follow.setBackgroundColor(Color.parseColor("#FF4E7F"));
        follow.setPadding(pad, pad / 2, pad, pad / 2);
        content.addView(follow);

        final String hostId;
        if (videoInfo != null) {
            // userFace is used when it has text, otherwise face, with default_icon as the
            // placeholder. The name likewise prefers userName over nickname.
            face.displayImage(TextUtils.isEmpty(videoInfo.userFace) ? videoInfo.face : videoInfo.userFace, R.drawable.default_icon);
            name.setText(TextUtils.isEmpty(videoInfo.userName) ? videoInfo.nickname : videoInfo.userName);
            hostId = videoInfo.userId;
        } else {
            // With no videoInfo the face and name stay empty and hostId is null, so the button
            // only closes the guide.
            hostId = null;
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and no dimming keep the room visible, leaving only
            // the row drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            // With top|start gravity, x and y are offsets from the top-left corner. At density 3,
            // anchorX 200 gives x = 200 − 120 = 80. anchorX 100 gives −20, which is clamped to 0.
            lp.gravity = Gravity.TOP | Gravity.START;
            // Starts a little left of the follow icon, just under the room's top bar.
            lp.x = Math.max(0, anchorX - (int) (40 * density));
            // 56dp down, for example 168 px at density 3.
            lp.y = (int) (56 * density);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null host id leaves nothing to follow, so the click just closes.
                if (TextUtils.isEmpty(hostId)) {
                    dialog.dismiss();
                    return;
                }
                FollowCommonManager.follow(hostId, true, new FollowCommonManager.FollowCommonCallBack() {
                    @Override
                    public void onResult(Object obj, final boolean followed) {
                        // Posting to the decor view runs the listener and dismissal on that view's
                        // thread, whatever thread delivers the result.
                        dialog.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener hears only a completed follow. The guide closes
                                // either way.
                                if (followed && listener != null) {
                                    listener.onFollow();
                                }
                                // A touch outside may already have closed the guide while the
                                // follow was pending. This check skips a second dismiss.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFollowChanged(boolean followed) {
                        // The server refused the follow: the guide stays for another try.
                    }
                });
            }
        });
    }
}
