/*
 * Dialog that shows the current account's level, a progress bar toward the next level, and the
 * experience still needed. onCreate does all the work once: it inflates the layout, wires the
 * close icon to dismiss, reads the level and experience values from the current account info, and
 * fills the views.
 */
package com.cmcm.user.dialog;

import android.os.Bundle;
import android.view.View;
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

public class LevelUpNormalDialog extends MemoryDialog {

    protected LevelUpNormalDialog() {
        super(null);
    }

    private ServerFrescoImage levelIcon;
    private TextView levelNumText;
    private TextView titleText;
    private TextView levelText;
    private TextView startText;
    private TextView endText;
    private LevelView levelView;
    private TextView descText;

    private long level;//current level

    private long currentExpBase;
    private long nextExpBase;
    private long currentProgress;
    private long maxProgress;
    /**
     * Experience at which the current level starts; it is passed with the current and next
     * experience to LevelActivity to get the progress and its maximum.
     */
    private long levelKey;
    private int expValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_levelup_normal);

        ImageView closeImage = (ImageView) findViewById(R.id.levelup_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        levelIcon = (ServerFrescoImage) findViewById(R.id.levelIv);
        levelNumText = (TextView) findViewById(R.id.levelNumTv);
        titleText = (TextView) findViewById(R.id.levelup_title);
        levelText = (TextView) findViewById(R.id.levelup_level);
        startText = (TextView) findViewById(R.id.levelup_start);
        endText = (TextView) findViewById(R.id.levelup_end);
        levelView = (LevelView) findViewById(R.id.levelup_view);
        descText = (TextView) findViewById(R.id.levelup_des);

        level = AccountManager.getInstance().getCurrentInfo().level;
        currentExpBase = AccountManager.getInstance().getCurrentInfo().curExp;
        nextExpBase = AccountManager.getInstance().getCurrentInfo().nextExp;
        levelKey = AccountManager.getInstance().getCurrentInfo().levelStartExp;

        currentProgress = LevelActivity.getProgress(currentExpBase, levelKey);
        maxProgress = LevelActivity.getMaxProgress(nextExpBase, levelKey);

        levelIcon.displayImageByTag(AccountInfo.getLevelIcon(level));
        // The same level_info text with the current level fills three views: the number, the level
        // line and the left end of the progress bar.
        levelNumText.setText(BloodEyeApplication.getContext().getString(R.string.level_info, String.valueOf(level)));
        titleText.setText(BloodEyeApplication.getContext().getString(R.string.level_up_title));
        levelText.setText(BloodEyeApplication.getContext().getString(R.string.level_info, String.valueOf(level)));
        startText.setText(BloodEyeApplication.getContext().getString(R.string.level_info, String.valueOf(level)));

        // levels 100 and up show no next level
        if (level >= 100) {
            endText.setText("");
        } else {
            // Below 100 the right end shows the next level; for example, level 42 shows the
            // level_info text for 43.
            endText.setText(BloodEyeApplication.getContext().getString(R.string.level_info, String.valueOf(level + 1)));
        }

        // Fraction of the bar to fill; a zero maximum gives 0 instead of a division by zero.
        // Example: progress 30 of 120 gives 0.25.
        float progress = maxProgress == 0 ? 0 : (currentProgress * 1.0f) / (maxProgress * 1.0f);
        levelView.setProgress(progress);

        // Experience still needed, narrowed to int; next 500 and current 320 give 180.
        expValue = (int) (nextExpBase - currentExpBase);
        descText.setText(BloodEyeApplication.getContext().getString(R.string.level_up_exp_info, "" + expValue));
    }

}
