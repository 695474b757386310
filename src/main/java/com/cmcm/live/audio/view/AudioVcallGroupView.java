/*
 * Builds a vertical column of avatar, name and microphone icon in code, without a layout file, and
 * fills it from a GroupAudioUser in setUserData. Both clickable children forward their taps to the
 * single OnModelClickListener kept in a field. Until a listener is set, taps do nothing.
 */
package com.cmcm.live.audio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;

/**
 * The host's seat of an audio live room: the avatar (a tap opens the user's card), the name, and
 * the microphone mark (a tap on it is a tap on the seat).
 */
public class AudioVcallGroupView extends LinearLayout {

    /**
     * Callbacks for the two clickable children, the avatar and the microphone icon.
     */
    public interface OnModelClickListener {
        void onAvatarClick();

        void onActionClick();
    }

    private final LowMemImageView avatarView;
    private final TextView nameView;
    private final ImageView actionView;
    /**
     * There is only one listener, and each setOnModelClickListener call replaces it; passing null
     * silences both clicks.
     */
    private OnModelClickListener listener;

    public AudioVcallGroupView(Context context) {
        this(context, null);
    }

    public AudioVcallGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 56 dp is converted to pixels for the square avatar; the icon below it uses 20 dp the
        // same way.
        int size = DimenUtils.dp2px(56);
        avatarView = new LowMemImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        // A long name is cut to one line that ends in an ellipsis instead of wrapping.
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(0xffffffff);
        nameView.setTextSize(12);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionView = new ImageView(context);
        int actionSize = DimenUtils.dp2px(20);
        addView(actionView, new LayoutParams(actionSize, actionSize));
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }
        });
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick();
                }
            }
        });
    }

    public void setUserData(GroupAudioUser user) {
        // A null user changes nothing, so the view keeps whatever it showed before.
        if (user == null) {
            return;
        }
        // default_icon is passed as the fallback image for the face url.
        avatarView.displayImage(user.face, R.drawable.default_icon);
        nameView.setText(user.nickname);
        // The icon follows isVoiceOpen, not speaking, so an open but silent mic shows the on icon
        // beside a dimmed avatar.
        actionView.setImageResource(user.isVoiceOpen ? R.drawable.gift_top_audio_on : R.drawable.gift_top_audio_off);
        // A speaking host is shown at full strength, a silent one dimmed.
        avatarView.setAlpha(user.speaking ? 1f : 0.8f);
    }

    public void setOnModelClickListener(OnModelClickListener listener) {
        this.listener = listener;
    }
}
