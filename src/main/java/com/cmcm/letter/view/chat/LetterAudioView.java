package com.cmcm.letter.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.live.utils.DimenUtils;

/**
 * A voice message in a chat row: a play or pause sign, whether it is playing, and the recording's
 * length in seconds, the bubble wider the longer it lasts; a received one not yet heard is marked
 * with a dot. A family bubble effect (bubbleId 5001) draws it in the family's colours.
 */
public class LetterAudioView extends LinearLayout {

    static final int FAMILY_BUBBLE = 5001;

    final ImageView stateView;
    final TextView durationView;
    final TextView unreadView;

    public LetterAudioView(Context context) {
        this(context, null);
    }

    public LetterAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtils.dpToPx(10.0f);
        setPadding(padding, padding / 2, padding, padding / 2);
        this.stateView = new ImageView(context);
        addView(this.stateView, new LayoutParams(DimenUtils.dpToPx(20.0f), DimenUtils.dpToPx(20.0f)));
        this.durationView = new TextView(context);
        this.durationView.setPadding(padding / 2, 0, padding / 2, 0);
        addView(this.durationView, new LayoutParams(-2, -2));
        this.unreadView = new TextView(context);
        this.unreadView.setText("\u25CF");
        this.unreadView.setTextColor(Color.parseColor("#FFFF5A5A"));
        addView(this.unreadView, new LayoutParams(-2, -2));
    }

    public final void bind(LetterChatInfo info, boolean playing, int bubbleId) {
        MessageTools.VoiceMsg voice = info == null ? null : MessageTools.parseVoiceMsg(info.extra1);
        int seconds = voice == null ? 0 : voice.duration;
        this.durationView.setText(seconds + "\"");
        this.stateView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        boolean unheard = info != null && info.direction == 1 && voice != null && voice.read == 0;
        this.unreadView.setVisibility(unheard ? VISIBLE : GONE);
        this.durationView.setMinWidth(DimenUtils.dpToPx(Math.min(40 + seconds * 3, 160)));
        this.durationView.setTextColor(bubbleId == FAMILY_BUBBLE ? Color.parseColor("#FFFCC02B") : Color.parseColor("#FF333333"));
    }
}
