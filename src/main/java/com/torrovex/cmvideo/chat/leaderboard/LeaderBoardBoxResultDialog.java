/*
 * Shows the outcome of opening a leaderboard box and resolves it through one of two buttons.
 * newInstance builds the dialog, stores the lock owner, support listener and leaderboard info, and
 * makes it non-cancelable. onCreate fills the diamond, lucky star and sponsor rows from the
 * BoxOpenResult, and onClick turns a tap into a resolve code.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cm.imageloader.AsyncCircleImageView;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.GameBaseDialog;
import com.cmcm.livesdk.R;

/**
 * What opening a leaderboard box gave: the diamonds won, the box's lucky star and its sponsor.
 * Support resolves it with type 2 (send a gift) and tells the support listener; close resolves it
 * with 0. Either way the box dialog that showed it is told and frees the dialog lock.
 */
public class LeaderBoardBoxResultDialog extends GameBaseDialog implements View.OnClickListener {
    public static final int RESOLVE_SUPPORT = 2;

    private final BoxOpenResult result;
    private final VideoDataInfo videoInfo;
    private Object lockOwner;
    private OnSupportClickListener supportClickListener;
    private LeaderBoardInfo leaderBoardInfo;

    /**
     * Private so callers go through newInstance, which sets the remaining fields before the dialog
     * is shown and onCreate runs.
     */
    private LeaderBoardBoxResultDialog(Context context, BoxOpenResult result, VideoDataInfo videoInfo) {
        super(context, R.style.christmasRewardDialog);
        this.result = result;
        this.videoInfo = videoInfo;
    }

    public static LeaderBoardBoxResultDialog newInstance(BoxOpenResult result, VideoDataInfo videoInfo, Context context,
                                                         Object lockOwner, OnSupportClickListener supportClickListener,
                                                         LeaderBoardInfo leaderBoardInfo) {
        LeaderBoardBoxResultDialog dialog = new LeaderBoardBoxResultDialog(context, result, videoInfo);
        dialog.lockOwner = lockOwner;
        dialog.supportClickListener = supportClickListener;
        dialog.leaderBoardInfo = leaderBoardInfo;
        // Outside taps and back presses cannot close the dialog, so it leaves through the buttons
        // and their resolve call.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leaderboard_box_result);
        ((TextView) findViewById(R.id.box_result_diamond)).setText("+" + result.getDiamondNum);
        // The diamond line is "+" followed by getDiamondNum, so 50 gives "+50". The lucky row is
        // hidden when there is no lucky star or its uid is empty. Otherwise its name line joins
        // the nickname and diamonds, so 30 diamonds shows as "<nickname> +30".
        BoxOpenResult.LuckyUserInfo lucky = result.luckyStar;
        View luckyLayout = findViewById(R.id.box_result_lucky_layout);
        if (lucky == null || TextUtils.isEmpty(lucky.uid)) {
            luckyLayout.setVisibility(View.GONE);
        } else {
            ((AsyncCircleImageView) findViewById(R.id.box_result_lucky_face)).displayImage(lucky.face, R.drawable.default_icon);
            ((TextView) findViewById(R.id.box_result_lucky_name)).setText(lucky.nickname + " +" + lucky.diamondNum);
        }
        // The sponsor row is hidden when sponsorName is empty, whatever the other sponsor fields
        // hold.
        View sponsorLayout = findViewById(R.id.box_result_sponsor_layout);
        if (TextUtils.isEmpty(result.sponsorName)) {
            sponsorLayout.setVisibility(View.GONE);
        } else {
            ((AsyncCircleImageView) findViewById(R.id.box_result_sponsor_face)).displayImage(result.sponsorFace, R.drawable.default_icon);
            ((TextView) findViewById(R.id.box_result_sponsor_name)).setText(result.sponsorName);
        }
        // Only these two views get this class as their click listener, which onClick relies on.
        findViewById(R.id.box_result_close).setOnClickListener(this);
        findViewById(R.id.box_result_support).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Support tells the listener with the live's info, then resolves with 2. Any other view,
        // which can only be close, resolves with 0. A null listener still resolves.
        if (v.getId() == R.id.box_result_support) {
            if (supportClickListener != null) {
                supportClickListener.onSupportClick(videoInfo);
            }
            resolve(RESOLVE_SUPPORT);
        } else {
            resolve(0);
        }
    }
}
