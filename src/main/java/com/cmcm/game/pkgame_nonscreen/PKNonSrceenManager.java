package com.cmcm.game.pkgame_nonscreen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.game.pkgame.PkSourceIncAnimHelper;
import com.cmcm.game.pkgame.data.PKGameInfoData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.ui.PkVideoProgressBar;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.MyCountDownTimer;

import java.util.List;
import java.util.Locale;

/**
 * A PK between two hosts that keep their own screens (no shared video): a bar over the room with
 * both hosts, their scores and the time left. The start message shows it, refresh messages move
 * the scores (a rise floats over the animation layer), the end message takes it away. The host
 * whose uid or live id is roomId (this room's host) stands on the left, for the host's own screen
 * (isHost) as for its viewers.
 */
public class PKNonSrceenManager {

    public interface PkNonSrceenListener {
        void onStart();

        void onEnd();
    }

    public PkNonSrceenListener listener;

    private final ViewGroup container;
    private final Context context;
    private final String roomId;
    private final ViewGroup animContainer;

    private View barView;
    private PkVideoProgressBar scoreBar;
    private TextView timeText;
    private boolean running = false;
    private String pkId = "";
    private PKGameUserData leftUser;
    private PKGameUserData rightUser;
    private MyCountDownTimer timer;

    public PKNonSrceenManager(ViewGroup container, Context context, boolean isHost, String roomId, ViewGroup animContainer) {
        this.container = container;
        this.context = context;
        this.roomId = roomId;
        this.animContainer = animContainer;
    }

    public final boolean isRunning() {
        return running;
    }

    public final boolean isActive() {
        return running;
    }

    /** Shows the PK of the two users (index 0 and 1) for the game's pkTime seconds. */
    public final void start(List<PKGameUserData> users, PKGameInfoData info) {
        if (users == null || users.size() < 2 || info == null) {
            return;
        }
        stopTimer();
        pkId = info.pkId == null ? "" : info.pkId;
        leftUser = users.get(0);
        rightUser = users.get(1);
        if (rightUser != null && isRoomHost(rightUser) && !isRoomHost(leftUser)) {
            leftUser = users.get(1);
            rightUser = users.get(0);
        }
        if (leftUser == null || rightUser == null) {
            return;
        }
        showBar();
        running = true;
        startTimer(info.pkTime);
        if (listener != null) {
            listener.onStart();
        }
    }

    /** Takes the scores of a refresh of this PK; a side whose score rose shows the rise. */
    public final void refresh(PKNonscreenRefreshMsgContent content) {
        if (!running || content == null) {
            return;
        }
        if (!TextUtils.isEmpty(content.getGameid()) && !TextUtils.isEmpty(pkId) && !pkId.equals(content.getGameid())) {
            return;
        }
        for (PKGameUserData user : content.getmPkUserList()) {
            if (user == null) {
                continue;
            }
            if (sameUser(user, leftUser)) {
                showRise(user.mark - leftUser.mark, true);
                leftUser.mark = user.mark;
            } else if (sameUser(user, rightUser)) {
                showRise(user.mark - rightUser.mark, false);
                rightUser.mark = user.mark;
            }
        }
        if (scoreBar != null) {
            scoreBar.setScores(leftUser.mark, rightUser.mark);
        }
    }

    /** Ends the PK: the bar goes and the listener is told. */
    public final void stop() {
        if (!running) {
            return;
        }
        running = false;
        stopTimer();
        if (barView != null && container != null) {
            container.removeView(barView);
        }
        barView = null;
        scoreBar = null;
        timeText = null;
        if (listener != null) {
            listener.onEnd();
        }
    }

    private boolean isRoomHost(PKGameUserData user) {
        return user != null && !TextUtils.isEmpty(roomId)
                && (TextUtils.equals(roomId, user.uid) || TextUtils.equals(roomId, user.videoId));
    }

    private static boolean sameUser(PKGameUserData a, PKGameUserData b) {
        return b != null && !TextUtils.isEmpty(a.uid) && TextUtils.equals(a.uid, b.uid);
    }

    private void showBar() {
        if (container == null || context == null) {
            return;
        }
        if (barView == null) {
            barView = LayoutInflater.from(context).inflate(R.layout.layout_pk_nonscreen, container, false);
            container.addView(barView);
        }
        container.setVisibility(View.VISIBLE);
        scoreBar = (PkVideoProgressBar) barView.findViewById(R.id.pk_nonscreen_score);
        timeText = (TextView) barView.findViewById(R.id.pk_nonscreen_time);
        bindUser(leftUser, R.id.pk_nonscreen_left_head, R.id.pk_nonscreen_left_name);
        bindUser(rightUser, R.id.pk_nonscreen_right_head, R.id.pk_nonscreen_right_name);
        scoreBar.setScores(leftUser.mark, rightUser.mark);
    }

    private void bindUser(PKGameUserData user, int headId, int nameId) {
        ((RoundImageView) barView.findViewById(headId)).displayImage(user.headUrl, R.drawable.default_icon);
        ((TextView) barView.findViewById(nameId)).setText(user.nickname);
    }

    private void showRise(int rise, boolean left) {
        if (rise > 0 && animContainer instanceof FrameLayout) {
            // this room's side rises in the theme's warm colour, the other side in cyan
            PkSourceIncAnimHelper.showIncrementAnim((FrameLayout) animContainer, rise,
                    left ? Color.parseColor("#FFFF4E6A") : Color.parseColor("#FF00FDFF"));
        }
    }

    private void startTimer(int seconds) {
        showTime(seconds * 1000L);
        if (seconds <= 0) {
            return;
        }
        timer = new MyCountDownTimer(seconds * 1000L, 1000L);
        timer.listener = new MyCountDownTimer.CountDownLitener() {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // the PK ends with the server's end message; until then the bar shows 00:00
                showTime(0);
            }
        };
        timer.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showTime(long millis) {
        if (timeText != null) {
            long seconds = (millis + 999L) / 1000L;
            timeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L));
        }
    }
}
