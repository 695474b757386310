/*
 * A level-up dialog that fills a reward layout from the current account's level and experience
 * values. onCreate does all the work: it binds the views, reads the account info, works out a
 * progress ratio through LevelActivity helpers, and shows up to two level rights taken from
 * LevelActivity's icon and text tables. The close icon only dismisses the dialog.
 */
package com.cmcm.user.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.LevelView;
import com.cmcm.view.ServerFrescoImage;
import com.keniu.security.util.MemoryDialog;

public class LevelUpDialog extends MemoryDialog {
    private ServerFrescoImage avatar;
    private TextView levelNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_levelup_reward);
        ImageView levelUp_close = (ImageView) findViewById(R.id.levelup_close);
        levelUp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelUpDialog.this.dismiss();
            }
        });
        avatar = (ServerFrescoImage) findViewById(R.id.levelIv);
        levelNumText = (TextView) findViewById(R.id.levelNumTv);
        titleText = (TextView) findViewById(R.id.levelup_title);
        levelLabel = (TextView) findViewById(R.id.levelup_level);
        startText = (TextView) findViewById(R.id.levelup_start);
        endText = (TextView) findViewById(R.id.levelup_end);
        levelView = (LevelView) findViewById(R.id.levelup_view);
        desText = (TextView) findViewById(R.id.levelup_des);
        rightContainer1 = (ViewGroup) findViewById(R.id.right1);
        rightContainer2 = (ViewGroup) findViewById(R.id.right2);
        rightIcon1 = (ImageView) rightContainer1.findViewById(com.vk.sdk.R.id.right_icon);
        rightText1 = (TextView) rightContainer1.findViewById(R.id.right_tv);
        rightIcon2 = (ImageView) rightContainer2.findViewById(com.vk.sdk.R.id.right_icon);
        rightText2 = (TextView) rightContainer2.findViewById(R.id.right_tv);
        int[] levelRight;
        // The account values are copied into fields only here. Their names shift: levelStartExp
        // takes curExp, levelEndExp takes nextExp, and levelExpStep takes the account's
        // levelStartExp.
        level = AccountManager.getInstance().getCurrentInfo().level;
        levelStartExp = AccountManager.getInstance().getCurrentInfo().curExp;
        levelEndExp = AccountManager.getInstance().getCurrentInfo().nextExp;
        levelExpStep = AccountManager.getInstance().getCurrentInfo().levelStartExp;
        // progressExp and levelExpRange come from LevelActivity helpers, fed with the current and
        // next experience, each paired with the level's start experience.
        progressExp = LevelActivity.getProgressExp(levelStartExp, levelExpStep);
        levelExpRange = LevelActivity.getExpRange(levelEndExp, levelExpStep);
        avatar.displayImageByTag(AccountInfo.getLevelIcon(level));
        // The same level_info string formats the number text, the level label and the start label.
        levelNumText.setText(BloodEyeApplication.getAppContext().getString(R.string.level_info, String.valueOf(level)));
        titleText.setText(BloodEyeApplication.getAppContext().getString(R.string.level_up_title));
        levelLabel.setText(BloodEyeApplication.getAppContext().getString(R.string.level_info, String.valueOf(level)));
        startText.setText(BloodEyeApplication.getAppContext().getString(R.string.level_info, String.valueOf(level)));
        // Level 100 or higher has no next-level label. Example: level 99 shows level 100 as the
        // end label, while level 100 shows an empty one.
        if (level >= 100) {
            endText.setText("");
        } else {
            endText.setText(BloodEyeApplication.getAppContext().getString(R.string.level_info, String.valueOf(level + 1)));
        }
        // A zero range gives 0 instead of dividing by zero. Example: progressExp 50 and
        // levelExpRange 200 give 50f / 200 = 0.25.
        float progress = levelExpRange != 0 ? progressExp * 1f / levelExpRange : 0;
        levelView.setProgress(progress);
        desText.setText(BloodEyeApplication.getAppContext().getString(R.string.level_up_unlock));
        // Rights are looked up by the level cast to int. Each entry is an index into
        // LevelActivity.rightIcons and rightTexts.
        levelRight = LevelActivity.getLevelRights((int) level);
        // With no rights, the description and both slots are hidden and onCreate returns early.
        if (levelRight == null || levelRight.length <= 0) {
            desText.setVisibility(View.GONE);
            rightContainer1.setVisibility(View.GONE);
            rightContainer2.setVisibility(View.GONE);
            return;
        }
        // Only the first two rights are shown, and any later entry is ignored. The description
        // keeps the visibility it has from the layout.
        if (levelRight.length >= 2) {
            rightContainer1.setVisibility(View.VISIBLE);
            rightContainer2.setVisibility(View.VISIBLE);
            rightIcon1.setImageResource(LevelActivity.rightIcons[levelRight[0]]);
            rightText1.setText(LevelActivity.rightTexts[levelRight[0]]);
            rightIcon2.setImageResource(LevelActivity.rightIcons[levelRight[1]]);
            rightText2.setText(LevelActivity.rightTexts[levelRight[1]]);
        } else if (levelRight.length == 1) {
            rightContainer1.setVisibility(View.VISIBLE);
            rightContainer2.setVisibility(View.GONE);
            rightIcon1.setImageResource(LevelActivity.rightIcons[levelRight[0]]);
            rightText1.setText(LevelActivity.rightTexts[levelRight[0]]);
        }
    }

    private TextView titleText;
    private TextView levelLabel;
    private TextView startText;
    private TextView endText;
    private LevelView levelView;
    private TextView desText;
    private ViewGroup rightContainer1;
    private ViewGroup rightContainer2;
    private ImageView rightIcon1;
    private TextView rightText1;
    private ImageView rightIcon2;
    private TextView rightText2;
    private long levelStartExp;
    private long levelEndExp;
    private long levelExpStep;
    private long progressExp;
    private long level;
    private long levelExpRange;

    protected LevelUpDialog() {
        super(null);
    }
}
