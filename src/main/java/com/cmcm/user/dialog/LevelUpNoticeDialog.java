/*
 * Dialog that announces a level reached, with an avatar and a notice line. Callers must use the
 * setters before the dialog is created, because onCreate reads the fields once to fill the views.
 */
package com.cmcm.user.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.keniu.security.util.MemoryDialog;

public class LevelUpNoticeDialog extends MemoryDialog {

    protected LevelUpNoticeDialog() {
        super(null);
    }

    private int level;
    private String avatarUrl;
    private String noticeText;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    private RoundImageView avatarView;
    private TextView descText;
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_levelup_notice);
        avatarView = (RoundImageView) findViewById(R.id.levelup_head);
        descText = (TextView) findViewById(R.id.levelup_des);
        valueText = (TextView) findViewById(R.id.levelup_value);

        // An empty or null URL skips loading and leaves the avatar view as laid out.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.displayImage(avatarUrl, R.drawable.default_icon);
        }
        // The level is always shown; if setLevel was never called it shows 0.
        valueText.setText(ApplicationDelegate.getContext().getString(R.string.level_info, String.valueOf(level)));
        // Without notice text the description keeps its layout text.
        if (!TextUtils.isEmpty(noticeText)) {
            descText.setText(ApplicationDelegate.getContext().getString(R.string.level_up_notice, noticeText));
        }
    }

}
