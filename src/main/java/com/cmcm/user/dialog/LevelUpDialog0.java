/*
 * A level-up dialog that shows a description built from the level field, closes on a touch
 * outside, and sizes its window to the screen width and full parent height.
 */
package com.cmcm.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

public class LevelUpDialog0 extends MemoryDialog {

    /**
     * Read only in onCreate to format the description, so it must be set before the dialog is
     * first created; if it is never set, the text shows 0.
     */
    int level;

    /** The level-up message's type; 1 is followed by the action dialog. */
    int type;

    private TextView gotoButton;

    private TextView levelUpDesText;

    public LevelUpDialog0(@NonNull Context context) {
        super(context, R.style.christmasRewardDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_levelup_0);
        gotoButton = findViewById(R.id.goto_button);
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        levelUpDesText = findViewById(R.id.level_up_to_des);
        levelUpDesText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_dia0_up_des,level+""));

        findViewById(R.id.level_up_title_tv);

        // Once the content view is set, the window width is set to DimenUtils.getScreenWidth() and
        // the height to MATCH_PARENT.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.getScreenWidth();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
