/*
 * Drives the game center from the host screen. It holds the dialog, the host activity and the
 * entry manager. itemClickListener routes a tapped item by its type to the GameCenterListener,
 * reports it with act 2 and then closes the dialog. parseGameList turns the server JSON into a
 * status code and a list, and reportGameClick sends one tracer record, with act 1 for items shown
 * in the dialog and act 2 for clicks. scheduleRotate and rotateRunnable call each other every
 * three seconds to flip the arrow button of entry 101 about its vertical axis. stopRotate ends
 * that cycle and resets the button.
 */
package com.torrovex.cmvideo.chat.gamecenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.PressAlphaImageView;
import com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterManager {
    public static final String GAME_BOX = "boxes";
    public static final String GAME_TURNPLATE = "turnplate";

    public interface GameCenterListener {
        void onTurntableClick(); //点击游戏中心的 转盘
        void onBoxClick(); //点击游戏中心的 盲盒
        void onGameClick(GameCenterInfo gameInfo); //点击游戏中心的 游戏
    }

    public FragmentActivity activity;
    public EntryManager entryManager;
    public GameCenterDialog dialog;
    public List<GameCenterInfo> gameList;
    private GameCenterListener listener;
    public String vid;
    public String userId;

    public GameCenterManager(FragmentActivity activity, EntryManager entryManager, String vid, String uid, GameCenterListener listener) {
        this.activity = activity;
        this.entryManager = entryManager;
        this.vid = vid;
        this.userId = uid;
        this.listener = listener;
    }

    /**
     * The field is set to null after dismissing, so later calls do nothing until a new dialog is
     * assigned.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    public GameCenterDialog.OnItemClickListener itemClickListener = new GameCenterDialog.OnItemClickListener() {
        @Override
        public final void onItemClick(GameCenterInfo info) {
            if (info == null) {
                return;
            }
            // Type 2 is the box, type 1 the turntable and type 3 an ordinary game. Each report is
            // sent only if a listener exists, and any other type is ignored.
            if (info.type == 2) {
                if (listener != null) {
                    GameCenterManager.reportGameClick(2, GAME_BOX, "-1",vid,userId);
                    listener.onBoxClick();
                }
            } else if (info.type == 1) {
                if (listener != null) {
                    GameCenterManager.reportGameClick(2, GAME_TURNPLATE, "-2",vid,userId);
                    listener.onTurntableClick();
                }
            } else if (info.type == 3) {
                if (listener != null) {
                    GameCenterManager.reportGameClick(2, info.description, info.gid, vid, userId);
                    listener.onGameClick(info);
                }
            }
            // The dialog is closed after every non-null tap, including taps on types that match no
            // branch.
            dismissDialog();
        }
    };

    /**
     * Returns 1 with the parsed list, or 2 with null when the input is empty, when "data" is
     * missing or empty, or when the JSON cannot be parsed. Entries that GameCenterInfo.fromJson
     * returns null for are dropped, so the code can be 1 with an empty list.
     */
    public static Pair<Integer, List<GameCenterInfo>> parseGameList(String json) {
        if (TextUtils.isEmpty(json)) {
            return new Pair<Integer, List<GameCenterInfo>>(2, null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing "data" key throws JSONException, which falls through to the code 2
                // result.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return new Pair<Integer, List<GameCenterInfo>>(2, null);
                }
                List<GameCenterInfo> list = new ArrayList<GameCenterInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    GameCenterInfo item = GameCenterInfo.fromJson(objJson);
                    if (item != null) {
                        list.add(item);
                    }
                }
                return new Pair<Integer, List<GameCenterInfo>>(1, list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new Pair<Integer, List<GameCenterInfo>>(2, null);
        }
    }

    /**
     * Holds the icon the next rotation will switch to; the runnable swaps it each time between the
     * alternate icon and the default up arrow.
     */
    private int arrowIcon = R.drawable.liveup_arrow_up;
    private final int arrowIconAlt = R.drawable.live_game_entrance_icon;
    private final int arrowIconDefault = R.drawable.liveup_arrow_up;

    /**
     * Counts the rotations since the last stopRotate and limits how often scheduleRotate posts
     * again.
     */
    private int rotateCount = 0;
    private Animator animator;


    /**
     * Nothing is sent to this Handler as a message; it only runs rotateRunnable after a delay, on
     * the looper of the thread that builds the manager.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Sends one kewl_game_channel record with the current account id as userid2, anchorId as
     * userid3, source fixed at 3, position and uptime2 at 0, and the given game name, id, vid and
     * act.
     */
    public static void reportGameClick(int act, String gameName, String gid, String vid, String anchorId) {
        BaseTracer tracer = DualTracerImpl.create("kewl_game_channel");
        tracer.setInt("uptime2", 0);
        BaseTracer gameTracer = tracer
                .setString("userid2", AccountManager.getInstance().getAccountId())
                .setString("gameid", gid);
        gameTracer.setInt("source", 3);
        BaseTracer vidTracer = gameTracer
                .setString("vid", vid);
        vidTracer.setInt("position", 0);
        vidTracer.setInt("act", act);
        vidTracer.setString("gamename", gameName)
                .setString("userid3", anchorId)
                .report();
    }

    /**
     * The count goes up once per run, so once the fifth run has finished the count is 5 and this
     * calls stopRotate instead of posting again.
     */
    public final void scheduleRotate() {
        if (rotateCount > 4) {
            stopRotate();
            return;
        }
        handler.postDelayed(rotateRunnable, 3000);
    }

    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (arrowIcon == arrowIconAlt) {
                arrowIcon = arrowIconDefault;
            } else {
                arrowIcon = arrowIconAlt;
            }
            // Entry 101 must exist in entryManager; its arrow button is looked up again on every
            // run.
            final PressAlphaImageView imageView = entryManager.getEntry(101).view.findViewById(R.id.arrow_button);
            // A missing or hidden button ends the cycle instead of animating.
            if (imageView == null || imageView.getVisibility() != View.VISIBLE) {
                stopRotate();
                return;
            }
            rotateCount++;

            final int icon = arrowIcon;
            // Starts from the current Y rotation reduced modulo 360, so each run turns a further
            // 180 degrees: from 0 to 180, then from 180 to 360, then from 0 again.
            final int start = (int) imageView.getRotationY() % 360;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
            valueAnimator.setDuration(1000);
            // Putting the pivot at half the width makes the image spin about its own vertical
            // centre line.
            imageView.setPivotX(imageView.getWidth() / 2);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer)animation.getAnimatedValue();
                    // The icon is swapped while the value is between 45 and 55, where the rotation
                    // is near start + 90 and the image is edge-on, so the change is hard to see.
                    if (value >= 45 && value <= 55) {
                        imageView.setImageResource(icon);
                    }
                    // Integer arithmetic: a value of 50 gives start + 50 * 180 / 100 = start + 90,
                    // and 100 gives start + 180.
                    float rotateY = (float)(start + value * 180 / 100);
                    imageView.setRotationY(rotateY);
                }
            });
            animator = valueAnimator;
            animator.start();
            // Posts the next run three seconds after this animation starts, or stops the cycle
            // once the limit is reached.
            scheduleRotate();
        }
    };

    /**
     * Resets the counter, cancels any running animation, removes the pending run and puts the
     * button back at rotation 0 with the default arrow icon.
     */
    public final void stopRotate() {
        rotateCount = 0;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        handler.removeCallbacks(rotateRunnable);
        if (entryManager != null) {
            PressAlphaImageView imageView = entryManager.getEntry(101).view.findViewById(R.id.arrow_button);
            if (imageView != null) {
                imageView.setRotationY(0);
                imageView.setImageResource(arrowIconDefault);
            }
        }
    }
}
