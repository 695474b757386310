package com.torrovex.cmvideo.chat.giftanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.R;
import com.torrovex.cmvideo.chat.frame.FrameAnimationConfig;
import com.torrovex.cmvideo.chat.gift.GiftShowItemBean;
import com.torrovex.cmvideo.chat.gift.webp.SenderStringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The gift animations over a room's video: two combo bars (slots 1 and 2), each showing one
 * sender's gift with its count while hits of it keep coming, and one full slot for a gift that
 * plays over the room (frames cut from its two sprite sheets, or an expensive gift's show). A gift
 * that finds its slots busy waits, in order, until one is free. The broadcaster's diamond count
 * pulses on each gift and is marked for ten seconds.
 */
public class GiftAnimator {
    /** What the animator asks of its room. */
    public interface GiftAnimatorInterface {
        /** Where the user's head is on the screen, for a frame gift to play there; null: not shown. */
        default Rect getUserRect(String userId) {
            return null;
        }

        /** Whether a gift may play over the room now. */
        default boolean allowsOverlay() {
            return true;
        }
    }

    /** An expensive gift for the full slot: the gift and how many were sent (0: no count). */
    static final class ExpensiveGift {
        final GiftShowItemBean item;
        final int count;

        ExpensiveGift(GiftShowItemBean item, int count) {
            this.item = item;
            this.count = count;
        }

        boolean hasCount() {
            return count > 0;
        }
    }

    /** Shows an expensive gift in the full slot for SHOW_MS, then takes it away. */
    final class FullGiftController {
        void show(ExpensiveGift gift, int count) {
            if (!isHostAlive() || fullGiftLayer == null) {
                finishSlotAndNotify(FULL_SLOT);
                return;
            }
            LinearLayout group = new LinearLayout(activity);
            group.setOrientation(LinearLayout.VERTICAL);
            group.setGravity(Gravity.CENTER);
            LowMemImageView icon = new LowMemImageView(activity);
            icon.displayImage(gift.item.giftIcon, R.drawable.default_icon);
            group.addView(icon, new LinearLayout.LayoutParams(dp(120), dp(120)));
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setText(SenderStringUtils.buildSenderString(gift.item, gift.item.mine) + " x" + count);
            group.addView(text);
            fullGiftLayer.addView(group, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ObjectAnimator out = ObjectAnimator.ofFloat(group, View.ALPHA, 1f, 0f);
            out.setStartDelay(SHOW_MS);
            out.setDuration(FADE_MS);
            out.addListener(new GiftAnimatorViewRemoveListener(GiftAnimator.this, group, FULL_SLOT));
            out.start();
        }
    }

    static final int FULL_SLOT = 3;
    static final int MSG_DIAMOND_MARK_END = 1001;
    static final long SHOW_MS = 3000L;
    static final long FADE_MS = 300L;

    final Activity activity;
    final GiftAnimatorInterface host;
    final Handler mainHandler;
    final FullGiftController fullGiftController = new FullGiftController();
    FrameLayout fullGiftLayer;

    /** The combo bars, their gifts and how many of their hits are still on show. */
    View slot1Layout;
    View slot2Layout;
    GiftShowItemBean slot1Gift;
    GiftShowItemBean slot2Gift;
    int slot1Count;
    int slot2Count;
    int slot1Total;
    int slot2Total;
    boolean fullSlotBusy;

    /** The frame gift waiting for its two sheets. */
    String frameGiftUrl;
    Bitmap firstSpriteBitmap;
    Bitmap secondSpriteBitmap;
    boolean firstSpriteReady;
    boolean secondSpriteReady;
    ExpensiveGift expensiveGift;

    /** The tip shown with the user's first gift, and the broadcaster's diamond count. */
    View teachFirstLayout;
    private boolean teachShown;
    View diamondView;

    private final LinkedList<GiftShowItemBean> pendingGifts = new LinkedList<>();
    private final List<Animator> running = new ArrayList<>();
    private boolean enabled = true;
    private boolean released;

    public GiftAnimator(Activity activity, GiftAnimatorInterface host, FrameLayout layer) {
        this.activity = activity;
        this.host = host;
        this.fullGiftLayer = layer;
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DIAMOND_MARK_END && diamondView != null) {
                    diamondView.setBackground(null);
                }
            }
        };
    }

    public final void setTeachView(View view) {
        teachFirstLayout = view;
    }

    public final void setDiamondView(View view) {
        diamondView = view;
    }

    final boolean isHostAlive() {
        return !released && activity != null && !activity.isFinishing();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether a gift is on show or waiting. */
    public final boolean isShowing() {
        return slot1Gift != null || slot2Gift != null || fullSlotBusy || !pendingGifts.isEmpty();
    }

    /** The gifts still waiting for a slot. */
    public final List<GiftShowItemBean> getPendingGifts() {
        return new ArrayList<>(pendingGifts);
    }

    public final List<GiftShowItemBean> getPendingItems() {
        return getPendingGifts();
    }

    /** A gift to show: a hit of a gift on show adds to its bar, else it takes a free slot or waits. */
    public final void show(GiftShowItemBean item) {
        if (item == null || !enabled || !isHostAlive()) {
            return;
        }
        pulseDiamonds(item);
        if (item.mine && !teachShown && teachFirstLayout != null) {
            showTeach();
        }
        FrameAnimationConfig.AnimationConfig config = FrameAnimationConfig.get(item.giftId);
        if (config != null || item.animationType > 0) {
            if (fullSlotBusy || (host != null && !host.allowsOverlay())) {
                pendingGifts.add(item);
                return;
            }
            fullSlotBusy = true;
            if (config != null) {
                startFrameGift(item, config);
            } else {
                expensiveGift = new ExpensiveGift(item, item.quantity);
                mainHandler.post(new GiftAnimatorFullGiftTask(this));
            }
            return;
        }
        if (isSameGift(slot1Gift, item)) {
            addHit(1, item);
        } else if (isSameGift(slot2Gift, item)) {
            addHit(2, item);
        } else if (slot1Gift == null) {
            openSlot(1, item);
        } else if (slot2Gift == null) {
            openSlot(2, item);
        } else {
            pendingGifts.add(item);
        }
    }

    private static boolean isSameGift(GiftShowItemBean shown, GiftShowItemBean item) {
        return shown != null && TextUtils.equals(shown.userId, item.userId) && TextUtils.equals(shown.giftId, item.giftId);
    }

    private void openSlot(int slot, GiftShowItemBean item) {
        if (fullGiftLayer == null) {
            return;
        }
        TextView bar = new TextView(activity);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0x80000000);
        bar.setPadding(dp(8), dp(4), dp(8), dp(4));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        params.bottomMargin = slot == 1 ? dp(160) : dp(110);
        fullGiftLayer.addView(bar, params);
        if (slot == 1) {
            slot1Layout = bar;
            slot1Gift = item;
        } else {
            slot2Layout = bar;
            slot2Gift = item;
        }
        ObjectAnimator in = ObjectAnimator.ofFloat(bar, View.TRANSLATION_X, -dp(200), 0f);
        in.setDuration(FADE_MS);
        in.start();
        addHit(slot, item);
    }

    /** One more hit in the slot: its count shows, and the bar stays SHOW_MS after the last hit. */
    private void addHit(int slot, GiftShowItemBean item) {
        GiftShowItemBean shown = slot == 1 ? slot1Gift : slot2Gift;
        int total = (slot == 1 ? slot1Total : slot2Total) + Math.max(1, item.quantity);
        if (slot == 1) {
            slot1Total = total;
        } else {
            slot2Total = total;
        }
        View bar = slot == 1 ? slot1Layout : slot2Layout;
        if (bar instanceof TextView) {
            ((TextView) bar).setText(SenderStringUtils.buildSenderString(shown, shown.mine) + " x" + total);
        }
        new GiftAnimatorCountIncrement(this, slot).run();
        mainHandler.postDelayed(new GiftAnimatorCountDecrement(this, slot), SHOW_MS);
    }

    /** The slot's last hit has had its time: its bar fades out and leaves the layer. */
    static void scheduleHide(GiftAnimator animator, int slot) {
        View bar = slot == 1 ? animator.slot1Layout : animator.slot2Layout;
        if (bar == null) {
            return;
        }
        ObjectAnimator out = ObjectAnimator.ofFloat(bar, View.ALPHA, 1f, 0f);
        out.setDuration(FADE_MS);
        out.addListener(new GiftAnimatorSlotRemoveListener(animator, slot));
        animator.track(out);
        out.start();
    }

    /** The slot holds no gift any more; its view leaves the layer. */
    static void finishSlot(GiftAnimator animator, int slot) {
        if (slot == FULL_SLOT) {
            animator.fullSlotBusy = false;
            animator.expensiveGift = null;
            animator.frameGiftUrl = null;
            return;
        }
        View bar = slot == 1 ? animator.slot1Layout : animator.slot2Layout;
        if (bar != null && bar.getParent() == animator.fullGiftLayer && animator.fullGiftLayer != null) {
            animator.fullGiftLayer.removeView(bar);
        }
        if (slot == 1) {
            animator.slot1Gift = null;
        } else if (slot == 2) {
            animator.slot2Gift = null;
        }
    }

    /** The slot starts again from nothing: no view, no hits. */
    static void resetSlot(GiftAnimator animator, int slot) {
        if (slot == 1) {
            animator.slot1Layout = null;
            animator.slot1Count = 0;
            animator.slot1Total = 0;
        } else if (slot == 2) {
            animator.slot2Layout = null;
            animator.slot2Count = 0;
            animator.slot2Total = 0;
        } else if (slot == FULL_SLOT) {
            animator.firstSpriteBitmap = null;
            animator.secondSpriteBitmap = null;
            animator.firstSpriteReady = false;
            animator.secondSpriteReady = false;
        }
    }

    /** The slot is free: the first waiting gift that fits takes it. */
    final void finishSlotAndNotify(int slot) {
        finishSlot(this, slot);
        resetSlot(this, slot);
        if (!enabled || !isHostAlive() || pendingGifts.isEmpty()) {
            return;
        }
        List<GiftShowItemBean> waiting = new ArrayList<>(pendingGifts);
        pendingGifts.clear();
        for (GiftShowItemBean item : waiting) {
            show(item);
        }
    }

    // ---- the frame gift ----

    private void startFrameGift(GiftShowItemBean item, FrameAnimationConfig.AnimationConfig config) {
        frameGiftUrl = config.firstSpriteUrl + "|" + config.secondSpriteUrl;
        firstSpriteReady = false;
        secondSpriteReady = false;
        ImageUtils.loadImage(config.firstSpriteUrl,
                new GiftAnimatorFirstSpriteCallback(this, frameGiftUrl, config, item.userId, item.giftId));
        ImageUtils.loadImage(config.secondSpriteUrl,
                new GiftAnimatorSecondSpriteCallback(this, frameGiftUrl, config, item.userId, item.giftId));
    }

    /**
     * Plays the frame gift once both its sheets are in (the first sheet's frames, then the second's),
     * at the sender's head when the room shows it, else in the middle of the room.
     */
    static void tryStartFrameGift(final GiftAnimator animator, String url, final FrameAnimationConfig.AnimationConfig config,
                                  String userId, String giftId) {
        if (!animator.firstSpriteReady || !animator.secondSpriteReady || !TextUtils.equals(url, animator.frameGiftUrl)
                || !animator.isHostAlive() || animator.fullGiftLayer == null) {
            return;
        }
        final Bitmap first = animator.firstSpriteBitmap;
        final Bitmap second = animator.secondSpriteBitmap;
        final FrameLayout group = new FrameLayout(animator.activity);
        group.setTag(giftId);
        final ImageView frameView = new ImageView(animator.activity);
        group.addView(frameView, new FrameLayout.LayoutParams(config.frameWidth, config.frameHeight));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        Rect rect = animator.host != null ? animator.host.getUserRect(userId) : null;
        if (rect != null) {
            params.gravity = Gravity.START | Gravity.TOP;
            params.leftMargin = rect.centerX() - config.frameWidth / 2;
            params.topMargin = rect.centerY() - config.frameHeight / 2;
        }
        animator.fullGiftLayer.addView(group, params);
        final int frames = Math.max(1, config.frameCount * 2);
        ValueAnimator play = ValueAnimator.ofInt(0, frames * config.repeatCount - 1);
        play.setDuration((long) frames * config.repeatCount * config.frameDuration);
        play.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (Integer) animation.getAnimatedValue() % frames;
                Bitmap sheet = index < config.frameCount ? first : second;
                Rect frame = config.getFrameRect(index);
                if (sheet != null && frame.right <= sheet.getWidth() && frame.bottom <= sheet.getHeight()) {
                    frameView.setImageBitmap(Bitmap.createBitmap(sheet, frame.left, frame.top, frame.width(), frame.height()));
                }
            }
        });
        play.addListener(new GiftAnimatorViewRemoveListener(animator, group, FULL_SLOT));
        animator.track(play);
        play.start();
    }

    // ---- the first-gift tip and the diamonds ----

    private void showTeach() {
        teachShown = true;
        teachFirstLayout.setVisibility(View.VISIBLE);
        teachFirstLayout.setAlpha(1f);
        ObjectAnimator out = ObjectAnimator.ofFloat(teachFirstLayout, View.ALPHA, 1f, 0f);
        out.setStartDelay(SHOW_MS);
        out.setDuration(FADE_MS);
        out.addListener(new GiftAnimatorTeachHideListener(this));
        track(out);
        out.start();
    }

    /** The tip has gone: it shows no more in this room. */
    static void hideTeach(GiftAnimator animator) {
        animator.teachFirstLayout.setAlpha(1f);
        animator.teachFirstLayout = null;
    }

    /** A gift with gold pulses the diamond count, which stays marked for ten seconds after. */
    private void pulseDiamonds(GiftShowItemBean item) {
        if (diamondView == null || item.itemGold <= 0) {
            return;
        }
        mainHandler.removeMessages(MSG_DIAMOND_MARK_END);
        AnimatorSet pulse = new AnimatorSet();
        pulse.playTogether(ObjectAnimator.ofFloat(diamondView, View.SCALE_X, 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(diamondView, View.SCALE_Y, 1f, 1.3f, 1f));
        pulse.setDuration(FADE_MS);
        pulse.addListener(new GiftAnimatorBackgroundListener(this, diamondView));
        track(pulse);
        pulse.start();
    }

    // ---- hiding and release ----

    private void track(Animator animator) {
        running.add(animator);
        if (running.size() > 16) {
            running.remove(0);
        }
    }

    /** Takes every gift off the room at once (the back key); waiting gifts stay for later. */
    public final void hide() {
        for (int slot = 1; slot <= 2; slot++) {
            View bar = slot == 1 ? slot1Layout : slot2Layout;
            if (bar == null) {
                continue;
            }
            ObjectAnimator out = ObjectAnimator.ofFloat(bar, View.ALPHA, bar.getAlpha(), 0f);
            out.setDuration(FADE_MS);
            out.addListener(new GiftAnimatorSlotEndListener(this, slot));
            track(out);
            out.start();
        }
    }

    /** The room is going: nothing more plays and nothing waits. */
    public final void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        pendingGifts.clear();
        if (fullGiftLayer != null) {
            fullGiftLayer.removeAllViews();
        }
        slot1Gift = null;
        slot2Gift = null;
        fullSlotBusy = false;
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
