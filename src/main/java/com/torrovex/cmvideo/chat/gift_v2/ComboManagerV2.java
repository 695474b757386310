/*
 * Shows a combo button with a five-second countdown ring after a gift is sent, and lets each tap
 * send the same gift again while counting the streak. showCombo records the gift, raises or resets
 * comboCount, and restarts both the pop animation and the shared countdown timer. The timer's
 * ticks redraw the ring, and its finish calls dismiss. A tap on the ring goes through showCombo,
 * then asks the fragment to send the gift or spend the bag item, and dismisses when that fails.
 * dismiss clears currentGift and comboCount, so the next showCombo starts a fresh streak.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cmcm.livesdk.R;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.RoundProgressBar;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;

public class ComboManagerV2 {
    private View view;
    private RoundProgressBar progressBar;
    private MyCountDownTimer countDownTimer;
    /**
     * Sets both the countdown length and the ring's starting label; the timer reads it only when
     * it is first created.
     */
    private int comboDuration = 5000;
    OnOperationListener listener;
    private AnimatorSet animatorSet;
    ChatGiftFragmentV2 fragment;
    /**
     * Streak of repeated sends of the same gift id: showing gift A gives 0, and two taps then
     * report 1 and 2.
     */
    int comboCount;
    /**
     * Gift of the running combo; while it is null, a tap only resets the count.
     */
    GiftDisplayObservable.IGiftDisplay currentGift;

    public interface OnOperationListener {
        void onComboShow();
        void onComboHide();
        void onComboClick();
        void onComboCount(int count);
    }
    public ComboManagerV2(View view, OnOperationListener listener, ChatGiftFragmentV2 fragment) {
        this.view = view;
        this.fragment = fragment;
        // The handler reads the listener field at tap time, so the assignment further down is
        // still seen by every tap.
        progressBar = (RoundProgressBar) view.findViewById(R.id.combo_rpb); progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ComboManagerV2.this.listener != null) {
                    ComboManagerV2.this.listener.onComboClick();
                }

                if (ComboManagerV2.this.fragment == null || currentGift == null) {
                    comboCount = 0;
                } else {
                    // Runs before the send, so the count is already raised and the timer restarted
                    // when onComboCount reports it; a failed send then dismisses, which sets the
                    // count back to 0.
                    showCombo(currentGift);
                    boolean canSend;
                    if (currentGift instanceof GiftV2) {
                        canSend = ComboManagerV2.this.fragment.onGiftClick((GiftV2) currentGift);
                    } else if (currentGift instanceof GiftBagV2) {
                        canSend = ComboManagerV2.this.fragment.consumeGiftBag((GiftBagV2) currentGift);
                    } else {
                        canSend = false;
                    }
                    if (ComboManagerV2.this.listener != null) {
                        ComboManagerV2.this.listener.onComboCount(comboCount);
                    }
                    if (!canSend) {
                        dismiss();
                    }
                }
            }
        });
        this.listener = listener;
        animatorSet = new AnimatorSet();
        // Pop effect: both axes go 1.0 to 1.2 to 0.8 and back to 1.0 within 150 ms, replayed on
        // every show.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(progressBar, View.SCALE_X, 1.0f, 1.2f, 0.8f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(progressBar, View.SCALE_Y, 1.0f, 1.2f, 0.8f, 1.0f);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(150L);
    }

    private MyCountDownTimer.CountDownLitener timerListener = new MyCountDownTimer.CountDownLitener() {
        @Override
        public final void onFinish() {
            dismiss();
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Seconds left, rounded up for the label: 4950 ms gives 4 + 1 = 5, and 3999 ms gives
            // 4.
            String time = String.valueOf(millisUntilFinished / 1000 + 1);
            if (progressBar != null) {
                progressBar.setTextStr(time);
                // Remaining share of comboDuration on a 0 to 100 scale, e.g. 2500 of 5000 ms gives
                // 50.
                progressBar.setProgress((int) (100.0f * millisUntilFinished / comboDuration));
            }
        }
    };

    public final void showCombo(GiftDisplayObservable.IGiftDisplay currGift) {
        if (currGift == null) {
            return;
        }

        if (listener != null) {
            listener.onComboShow();
        }

        String newGiftId = null;
        if (currGift instanceof GiftV2) {
            GiftV2 gift = (GiftV2) currGift;
            newGiftId = gift.id;
        } else if (currGift instanceof GiftBagV2) {
            GiftBagV2 giftBag = (GiftBagV2) currGift;
            if (giftBag.gift != null) {
                newGiftId = giftBag.gift.id;
            }
        }

        String oldGiftId = null;
        if (currentGift instanceof GiftV2) {
            GiftV2 gift = (GiftV2) currentGift;
            oldGiftId = gift.id;
        } else if (currentGift instanceof GiftBagV2) {
            GiftBagV2 giftBag = (GiftBagV2) currentGift;
            if (giftBag.gift != null) {
                oldGiftId = giftBag.gift.id;
            }
        }

        // 连击数累加
        if (currentGift != null && !TextUtils.isEmpty(newGiftId) && TextUtils.equals(newGiftId, oldGiftId)) {
            comboCount++;
        } else {
            comboCount = 0;
        }

        currentGift = currGift;

        view.setVisibility(View.VISIBLE);
        progressBar.setProgress(progressBar.getMax());
        progressBar.setTextStr(String.valueOf(comboDuration / 1000));
        progressBar.setCircle1ProgressColor(-13904388);
        progressBar.setCentreDrawableId(R.drawable.combo_center_new);
        if (animatorSet != null) {
            // Cancel then start replays the pop from the beginning when taps come faster than 150
            // ms.
            animatorSet.cancel();
            animatorSet.start();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // One timer with a 50 ms tick is reused; cancel then start restarts the full countdown
            // rather than letting the old one keep running.
            countDownTimer.start();
        } else {
            countDownTimer = new MyCountDownTimer(comboDuration, 50L);
            countDownTimer.countDownListener = timerListener;
            countDownTimer.start();
        }
    }

    public final void dismiss() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing the gift ends the streak, so a later show counts from 0 and a stray tap only
        // resets the count.
        currentGift = null;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (listener != null) {
            listener.onComboHide();
        }
        comboCount = 0;
    }
}
