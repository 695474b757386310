package com.cmcm.user.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.livesdk.R;
import com.cmcm.user.guide.message.NewUserGuideDialogManager;
import com.cmcm.view.PressAlphaImageView;

/**
 * Shows the mode 0 follow guide. When the dialog's button is tapped in the CalvaTra product, it
 * plays a swap animation on the follow button.
 */
public final class ShowGuideRunnable implements Runnable {
    final NewUserGuideManager guideManager;

    public ShowGuideRunnable(NewUserGuideManager newUserGuideManager) {
        guideManager = newUserGuideManager;
    }

    @Override
    public final void run() {
        // Bails out when there is no callback, when the player is ready, when the room is not
        // active, or when the user already tapped follow in this video.
        if (guideManager.callBack == null || guideManager.callBack.isPlayerReady() || !guideManager.callBack.isRoomActive() || ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).isUserClickLiveFollowBtn(guideManager.videoInfo.videoId)) {
            return;
        }
        // onFollowGuide is called before the dialog shows. onShowGift is called only on the CalvaTra
        // path, after the regrowth animation, so the Match path and dismissals never end the guide.
        guideManager.callBack.onFollowGuide();
        NewUserGuideDialogManager dialogManager = new NewUserGuideDialogManager(guideManager.context, guideManager.videoInfo, guideManager.dialogLock);
        dialogManager.mode = 0;
        dialogManager.clickListener = new NewUserGuideDialog.OnGuideDialogClick() {
            @Override
            public final void onGuideClick() {
                if (CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.CalvaTra) {
                    final NewUserGuideManager newUserGuideManager = guideManager;
                    final PressAlphaImageView inviteButton = newUserGuideManager.inviteButton;
                    if (inviteButton != null) {
                        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(inviteButton, View.SCALE_X, new float[]{1.0f, 0.0f});
                        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(newUserGuideManager.inviteButton, View.SCALE_Y, new float[]{1.0f, 0.0f});
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(newUserGuideManager.inviteButton, View.ALPHA, new float[]{1.0f, 0.0f});
                        ObjectAnimator growX = ObjectAnimator.ofFloat(newUserGuideManager.inviteButton, View.SCALE_X, new float[]{0.0f, 1.0f});
                        ObjectAnimator growY = ObjectAnimator.ofFloat(newUserGuideManager.inviteButton, View.SCALE_Y, new float[]{0.0f, 1.0f});
                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(newUserGuideManager.inviteButton, View.ALPHA, new float[]{0.0f, 1.0f});
                        ObjectAnimator rotateIn = ObjectAnimator.ofFloat(newUserGuideManager.inviteButton, "rotation", new float[]{-90.0f, 0.0f});
                        newUserGuideManager.firstAnimator = new AnimatorSet();
                        newUserGuideManager.firstAnimator.setDuration(250L);
                        // Shrinks and fades the button out over 250 ms. Its end listener swaps in
                        // the followed icon and then runs secondAnimator, which grows the button
                        // back while rotating it from -90 degrees.
                        newUserGuideManager.firstAnimator.playTogether(shrinkX, shrinkY, fadeOut);
                        newUserGuideManager.secondAnimator = new AnimatorSet();
                        newUserGuideManager.secondAnimator.setDuration(250L);
                        newUserGuideManager.secondAnimator.playTogether(growX, growY, fadeIn, rotateIn);
                        newUserGuideManager.firstAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                guideManager.inviteButton.setImageResource(R.drawable.icon_followed_purple);
                                if (guideManager.secondAnimator != null) {
                                    guideManager.secondAnimator.start();
                                }
                            }

                            @Override
                            public final void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                            }
                        });
                        newUserGuideManager.firstAnimator.start();
                        // Added after firstAnimator.start(). This still works because secondAnimator
                        // only starts when firstAnimator ends.
                        newUserGuideManager.secondAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (guideManager.callBack != null) {
                                    guideManager.callBack.onShowGift();
                                }
                            }
                        });
                    }
                } else if (CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.Match && guideManager.inviteButton != null) {
                    // 8 is View.GONE.
                    guideManager.inviteButton.setVisibility(View.GONE);
                }
            }
        };
        dialogManager.show();
    }
}
