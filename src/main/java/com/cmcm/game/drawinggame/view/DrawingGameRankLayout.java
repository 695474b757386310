/*
 * Builds a dark vertical overlay once, in its constructor: a close icon at the end side, a
 * container for the rank rows, a countdown line and a keep-playing button. Each button click goes
 * to the single OnRankListener if one is set, and otherwise does nothing. setData replaces only
 * the rows, and setCountDownText changes only the countdown line, so the owner can update each
 * tick without touching the rank. Neither call changes the buttons.
 */
package com.cmcm.game.drawinggame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.livesdk.R;

/**
 * The rank shown when a drawing game's rounds end: the players by place with their scores, the
 * seconds left before the next game, a close button (the rank goes) and a keep-playing button.
 */
public class DrawingGameRankLayout extends LinearLayout {

    /**
     * The owner decides what closing or continuing means; this view only reports the click.
     */
    public interface OnRankListener {
        void onRankClose();

        void onRankContinue();
    }

    private OnRankListener listener;
    private final LinearLayout rows;
    private final TextView countDownText;

    public DrawingGameRankLayout(Context context) {
        // Delegates so both constructors build the same children.
        this(context, null);
    }

    public DrawingGameRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#CC000000"));

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the close icon has no effect.
                if (listener != null) {
                    listener.onRankClose();
                }
            }
        });
        LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLp.gravity = Gravity.END;
        addView(close, closeLp);

        // Kept as a field so setData can swap the rank rows without rebuilding the countdown or
        // buttons.
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        countDownText = new TextView(context);
        countDownText.setTextColor(Color.parseColor("#FFFFD400"));
        countDownText.setGravity(Gravity.CENTER);
        addView(countDownText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView keepPlaying = new TextView(context);
        // The keep-playing button reuses the label of the break dialog's cancel button.
        keepPlaying.setText(R.string.drawing_game_break_cancel_btn);
        keepPlaying.setTextColor(Color.WHITE);
        keepPlaying.setBackgroundColor(Color.parseColor("#FFFF4E6A"));
        keepPlaying.setGravity(Gravity.CENTER);
        keepPlaying.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRankContinue();
                }
            }
        });
        addView(keepPlaying, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRankListener(OnRankListener listener) {
        this.listener = listener;
    }

    public void setCountDownText(String text) {
        countDownText.setText(text);
    }

    /** One row a ranked player, in the order the rank gives them. */
    public void setData(DrawingGameProgressInfo info) {
        // Clearing first means a null info leaves the overlay with no rows while the countdown and
        // buttons stay.
        rows.removeAllViews();
        if (info == null) {
            return;
        }
        // info.rankPlayers is read without a null check and must be non-null.
        for (int i = 0; i < info.rankPlayers.size(); i++) {
            GroupAudioUser player = info.rankPlayers.get(i);
            // Null entries get no row, but the index still advances, so fallback places keep the
            // list position.
            if (player == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setTextColor(Color.WHITE);
            // A rank above 0 is used as given; otherwise the place is the list position plus one,
            // so a third entry with rank 0 shows "3.".
            int place = player.rank > 0 ? player.rank : i + 1;
            // A player with rank 1, no nickname and score 120 shows "1.   120", since a null
            // nickname prints as empty.
            row.setText(place + ". " + (player.nickname == null ? "" : player.nickname) + "  " + player.gameScore);
            rows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
