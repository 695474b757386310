/*
 * Builds a horizontal row of equal-width seat cells from a DrawingGameProgressInfo, throwing away
 * and rebuilding every cell on each setData call. A seat with no player, or a player with an empty
 * uid, shows a dim face and a "+" and, when tapped, hands its index to the callback's onJoinGame,
 * but only if a callback is set and its isOperationAllowed agrees. A filled seat shows the
 * player's face and score, with the score in orange when that uid matches info.askedUid. The
 * callback is read at tap time, so it can be set before or after setData.
 */
package com.cmcm.game.drawinggame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.game.drawinggame.IDrawingGameCallback;
import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;

/**
 * The drawing game's seats in a row: each player's face over the score, the drawer's seat marked;
 * a tap on an empty seat asks the room to join the game there.
 */
public class DrawingGamePlayersLayout extends LinearLayout {
    private IDrawingGameCallback callback;

    public DrawingGamePlayersLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public DrawingGamePlayersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDrawingGameCallback(IDrawingGameCallback callback) {
        this.callback = callback;
    }

    /**
     * Old cells are removed first, so a null info leaves an empty row; info.players is used
     * without a null check and must be non-null.
     */
    public void setData(DrawingGameProgressInfo info) {
        removeAllViews();
        if (info == null) {
            return;
        }
        ArrayList<GroupAudioUser> players = info.players;
        int size = DimenUtils.dpToPx(32.0F);
        for (int i = 0; i < players.size(); i++) {
            final GroupAudioUser player = players.get(i);
            // The list index is the seat number handed to onJoinGame, so tapping the third cell
            // asks to join seat 2; it is copied into a final for the listener.
            final int seat = i;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // Width 0 with weight 1 gives every seat an equal share of the row, so four players
            // each get a quarter.
            LayoutParams cellLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
            RoundImageView face = new RoundImageView(getContext());
            TextView score = new TextView(getContext());
            score.setTextSize(10);
            score.setGravity(Gravity.CENTER);
            // A null entry and a player without a uid are both treated as a free seat.
            boolean empty = player == null || TextUtils.isEmpty(player.uid);
            if (empty) {
                face.setBackgroundColor(Color.parseColor("#33000000"));
                score.setText("+");
                score.setTextColor(Color.DKGRAY);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on a free seat do nothing until a callback is set and
                        // isOperationAllowed returns true.
                        if (callback != null && callback.isOperationAllowed()) {
                            callback.onJoinGame(seat);
                        }
                    }
                });
            } else {
                face.displayImage(player.face, R.drawable.default_icon);
                score.setText(String.valueOf(player.gameScore));
                // Only the player whose uid equals askedUid, the drawer, gets the orange score.
                boolean drawing = TextUtils.equals(player.uid, info.askedUid);
                score.setTextColor(drawing ? Color.parseColor("#FFE65100") : Color.DKGRAY);
            }
            cell.addView(face, new LayoutParams(size, size));
            cell.addView(score, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(cell, cellLp);
        }
    }
}
