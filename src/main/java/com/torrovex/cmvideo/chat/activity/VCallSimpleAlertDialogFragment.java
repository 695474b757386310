package com.torrovex.cmvideo.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.view.RoundImageView;

/**
 * The watching room's call panel over the bottom bar: a guide line with its icon and up to two
 * buttons (apply, cancel an apply), or a host's invite (avatar, badge, name, level, accept and
 * reject). The room fills it and shows or hides it with setShown.
 */
public class VCallSimpleAlertDialogFragment extends BaseFra {
    /** The panel is on screen. */
    public boolean shown;
    public ImageView guideIcon;
    public View inviteLayout;
    public RoundImageView avatarView;
    public ImageView verifyIcon;
    public TextView nameText;
    public ImageView levelIcon;
    public TextView messageText;
    public TextView positiveButton;
    public TextView negativeButton;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    private View panel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        panel = inflater.inflate(R.layout.fragment_vcall_simple_alert, container, false);
        guideIcon = (ImageView) panel.findViewById(R.id.vcall_alert_guide_icon);
        inviteLayout = panel.findViewById(R.id.vcall_alert_invite_layout);
        avatarView = (RoundImageView) panel.findViewById(R.id.vcall_alert_avatar);
        verifyIcon = (ImageView) panel.findViewById(R.id.vcall_alert_verify);
        nameText = (TextView) panel.findViewById(R.id.vcall_alert_name);
        levelIcon = (ImageView) panel.findViewById(R.id.vcall_alert_level);
        messageText = (TextView) panel.findViewById(R.id.vcall_alert_message);
        positiveButton = (TextView) panel.findViewById(R.id.vcall_alert_positive);
        negativeButton = (TextView) panel.findViewById(R.id.vcall_alert_negative);
        // The listeners are read at click time, so the room may replace them after binding.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
        return panel;
    }

    public final void setShown(boolean show) {
        shown = show;
        // A host's invite answers with both buttons, which an earlier guide may have hidden.
        if (show && inviteLayout != null && inviteLayout.getVisibility() == View.VISIBLE) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (panel != null) {
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** A guide line with one button; a null button text leaves the panel without buttons. */
    public final void showGuide(String text, int iconRes, String buttonText, View.OnClickListener listener) {
        showGuideWithButtons(text, iconRes, buttonText, listener, null, null);
    }

    /** A guide line with its icon and up to two buttons; a button without text is hidden. */
    public final void showGuideWithButtons(String text, int iconRes, String positiveText, View.OnClickListener positive,
                                           String negativeText, View.OnClickListener negative) {
        if (panel == null) {
            return;
        }
        inviteLayout.setVisibility(View.GONE);
        guideIcon.setVisibility(View.VISIBLE);
        guideIcon.setImageResource(iconRes);
        messageText.setText(text);
        positiveListener = positive;
        negativeListener = negative;
        bindButton(positiveButton, positiveText);
        bindButton(negativeButton, negativeText);
    }

    private static void bindButton(TextView button, String text) {
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setText(text);
    }
}
