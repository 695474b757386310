/*
 * Shows a full-screen, bottom-anchored guide dialog in one of two forms. Mode 0 shows a host's
 * avatar, name and level, a randomly picked follow prompt and a follow button. Mode 1 shows the
 * level-up text and hides the host views. The dialog reports once when it is built and again when
 * its button is tapped, tagging each report with the 1-based index of the chosen prompt. A tap
 * also notifies clickListener and closes the dialog.
 */
package com.cmcm.user.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cleanmaster.sdk.cmloginsdkjar.RandomUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.AnchorLevelView;
import com.keniu.security.util.MemoryDialog;

/**
 * The constructor is private, so instances come only from create, which sets videoInfo and mode
 * before onCreate reads them.
 */
public class NewUserGuideDialog extends MemoryDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * textIndex picks from this array, and the reports send it plus one, so the three prompts are
     * reported as 1 to 3.
     */
    public static final int[] followTexts = new int[]{R.string.text_newuser_follow1, R.string.text_newuser_follow2, R.string.text_newuser_follow3};
    private Context context;
    private VideoDataInfo videoInfo;
    private int mode;
    private RoundImageView avatarView;
    private View placeView;
    private TextView nameView;
    private AnchorLevelView levelView;
    private TextView descView;
    private TextView positiveButton;
    private ConstraintLayout contentRoot;
    private TextView animCircle;
    /**
     * Starts at zero, so the first tap is never treated as a repeat.
     */
    private long lastClickTime;
    private int textIndex = 0;
    public OnGuideDialogClick clickListener;
    public interface OnGuideDialogClick {
        public void onGuideClick();
    }

    public static NewUserGuideDialog create(Context context, VideoDataInfo videoInfo, int mode) {
        NewUserGuideDialog dialog = new NewUserGuideDialog(context);
        // Tapping outside the content or pressing back closes the dialog, and so does the
        // space_root view set up in onCreate.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.videoInfo = videoInfo;
        dialog.mode = mode;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both listeners point back at the dialog itself, and their methods here do nothing.
        dialog.setOnDismissListener(dialog);
        dialog.setOnShowListener(dialog);

        return dialog;
    }

    private NewUserGuideDialog(Context context) {
        super(context, R.style.hostBonusDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen for every mode, though only mode 0 shows the prompt. The index is still sent in
        // both reports.
        textIndex = RandomUtils.random(0, followTexts.length - 1);
        setContentView(R.layout.dialog_user_guide_common);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.x = 0;
            lp.y = 0;
            // A transparent background and MATCH_PARENT in both directions let the layout cover
            // the whole screen, so space_root can catch taps around the content.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialogWindow.setAttributes(lp);
        }

        avatarView = findViewById(R.id.guide_user_img);
        placeView = findViewById(R.id.place);
        nameView = findViewById(R.id.guide_user_name);
        levelView = findViewById(R.id.guide_user_level);
        descView = findViewById(R.id.guide_desc);
        positiveButton = findViewById(R.id.guide_positive);
        positiveButton.setOnClickListener(this);

        contentRoot = findViewById(R.id.content_root);
        animCircle = findViewById(R.id.anim_circle);
        findViewById(R.id.space_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Any mode other than 0 or 1 leaves the views as the layout defines them, but the report
        // below still runs.
        if (mode == 0) {
            avatarView.setVisibility(View.VISIBLE);
            placeView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);
            avatarView.displayImage(videoInfo.avatarUrl, R.drawable.default_icon);
            nameView.setText(videoInfo.userName);
            descView.setText(followTexts[textIndex]);
            // The level is cast from its stored type to int for the level view.
            levelView.setLevel((int) videoInfo.level);
            positiveButton.setText("+" + ApplicationDelegate.getContext().getString(R.string.follow));
        } else if (mode == 1){
            avatarView.setVisibility(View.GONE);
            placeView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            nameView.setText(R.string.new_user_level_beam);
            descView.setText(R.string.new_user_level_beam_desc);
            positiveButton.setText(R.string.new_user_level_beam_check);

        }

        // The first argument is 1 for the shown event and 2 for the tap event. videoInfo must be
        // non-null here in every mode, because its videoId is read.
        AccountReportUtil.reportFollowWithSn(1, 16, videoInfo.videoId, AccountManager.getInstance().getAccountId(), textIndex + 1);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        // A tap that comes 200 ms or less after the last accepted tap is ignored. Such a tap does
        // not update lastClickTime, so the window is measured from the last accepted tap.
        boolean isQuickClick = (System.currentTimeMillis() - lastClickTime) > 200 ? false : true;
        if (isQuickClick) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The listener runs before dismiss, so it can act while the dialog is still showing.
        if (clickListener != null) {
            clickListener.onGuideClick();
        }

        AccountReportUtil.reportFollowWithSn(2, 16, videoInfo.videoId, AccountManager.getInstance().getAccountId(), textIndex + 1);

        dismiss();
    }
}
