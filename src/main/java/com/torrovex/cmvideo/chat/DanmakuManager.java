package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.torrovex.cmvideo.chat.msgcontent.DanmakuMsgContent;
import com.torrovex.cmvideo.chat.request.param.BasePostRequest;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live's danmaku (bullet comments): once started (init) each danmaku the room delivers flies
 * across the container from right to left in one of its lanes; send pays for one of the user's
 * own (a free one while the user has some, else coins) and answers through an IDanmakuPayCallback.
 */
public class DanmakuManager {

    /**
     * How a send ended. Two sets of names stand for the same four outcomes; the manager calls the
     * second set (onSuccess, onNoMoney, onFailure, onBadComment), which hands on to the first.
     */
    public interface IDanmakuPayCallback {
        default void onPaySuccess(DanmakuMsgContent msg, int remain, int payType) {
        }

        default void onBalanceNotEnough() {
        }

        default void onSendFailed() {
        }

        default void onBadWord() {
        }

        default void onSuccess(DanmakuMsgContent msg, int remain, int payType) {
            onPaySuccess(msg, remain, payType);
        }

        default void onNoMoney() {
            onBalanceNotEnough();
        }

        default void onFailure() {
            onSendFailed();
        }

        default void onBadComment() {
            onBadWord();
        }
    }

    /** The server's status for a balance too low to pay. */
    public static final int STATUS_NO_MONEY = 453;
    private static final int LANES = 3;
    private static final long FLY_MILLIS = 6000L;

    private final Activity activity;
    private final ViewGroup container;
    private final Handler handler;
    private final List<Animator> running = new ArrayList<>();
    private int nextLane;
    /** The screen the danmaku show on. */
    public Object callback;

    public DanmakuManager(Activity activity, ViewGroup container, Handler handler) {
        this.activity = activity;
        this.container = container;
        this.handler = handler;
    }

    /**
     * The look of a user's danmaku by level: 3010 the plain one, 3020 from level 9, 3030 from
     * level 100, 3050 from level 115.
     */
    public static int getEffectIdByLevel(long level) {
        if (level >= 115) {
            return 3050;
        }
        if (level >= 100) {
            return 3030;
        }
        return level >= 9 ? 3020 : 3010;
    }

    public static int getDanmakuType(long level) {
        return getEffectIdByLevel(level);
    }

    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        if (container != null) {
            container.removeAllViews();
        }
    }

    /** A danmaku of the room (the user's own too, once sent): it flies unless it was held back. */
    public void onEventMainThread(DanmakuMsgContent msg) {
        if (msg == null || msg.isBadContent() || container == null || activity == null || activity.isFinishing()) {
            return;
        }
        show(msg);
    }

    private void show(DanmakuMsgContent msg) {
        final TextView view = new TextView(activity);
        view.setSingleLine(true);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        String name = msg.getUserNickname();
        view.setText(TextUtils.isEmpty(name) ? msg.getMessage() : name + ": " + msg.getMessage());
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (nextLane * 32 * density);
        nextLane = (nextLane + 1) % LANES;
        container.addView(view, params);
        view.measure(0, 0);
        int width = container.getWidth() > 0 ? container.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", width, -view.getMeasuredWidth());
        animator.setDuration(FLY_MILLIS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                container.removeView(view);
            }
        });
        running.add(animator);
        animator.start();
    }

    /**
     * Sends the user's danmaku in a live. A text with a bad word is not sent (onBadComment);
     * freeCount is how many free ones the user has. The reply gives what is left and how it was
     * paid.
     */
    public void send(final String message, final String face, final String uid, final String nickname,
                     String vid, String hostId, int freeCount, boolean bad, final IDanmakuPayCallback cb) {
        if (bad) {
            if (cb != null) {
                cb.onBadComment();
            }
            return;
        }
        BasePostRequest request = new BasePostRequest(ServerAddressUtils.getApiHost() + "/danmaku/send",
                new AsyncActionCallback() {
                    @Override
                    public void onResult(int result, Object obj) {
                        onSendResult(result, obj, message, face, uid, nickname, cb);
                    }
                });
        request.addParam("vid", vid).addParam("hostid", hostId).addParam("content", message)
                .addParam("free", freeCount > 0 ? "1" : "0");
        HttpManager.send(request.buildParams());
    }

    public void sendDanmaku(String text, String uid, String nickname, String face, String vid, String hostId,
                            int freeCount, boolean bad, IDanmakuPayCallback cb) {
        send(text, face, uid, nickname, vid, hostId, freeCount, bad, cb);
    }

    static void onSendResult(int result, Object obj, String message, String face, String uid, String nickname,
                             IDanmakuPayCallback cb) {
        if (cb == null) {
            return;
        }
        JSONObject reply = null;
        try {
            reply = obj instanceof String ? new JSONObject((String) obj) : null;
        } catch (JSONException e) {
            reply = null;
        }
        if (result != 1 || reply == null) {
            if (reply != null && reply.optInt("status") == STATUS_NO_MONEY) {
                cb.onNoMoney();
            } else {
                cb.onFailure();
            }
            return;
        }
        JSONObject data = reply.optJSONObject("data");
        int remain = data == null ? 0 : data.optInt("remain");
        int payType = data == null ? 0 : data.optInt("pay_type");
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", nickname == null ? "" : nickname);
            json.put("logo", face == null ? "" : face);
            json.put("message", message == null ? "" : message);
            json.put("uid", uid == null ? "" : uid);
            json.put("type", data == null ? 0 : data.optInt("type"));
            cb.onSuccess(new DanmakuMsgContent(json.toString().getBytes("UTF-8")), remain, payType);
        } catch (JSONException | UnsupportedEncodingException e) {
            cb.onFailure();
        }
    }
}
