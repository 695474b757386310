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
        // Bails out when there is no callback, when canShowGuide() returns true, when the guide is
        // not allowed, or when the user already tapped follow in this video. The negated-looking
        // canShowGuide check is kept exactly as the code reads.
        if (guideManager.callBack == null || guideManager.callBack.canShowGuide() || !guideManager.callBack.isGuideAllowed() || ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).isUserClickLiveFollowBtn(guideManager.videoInfo.videoId)) {
            return;
        }
        // onGuideStart is called before the dialog shows. onGuideEnd is called only on the CalvaTra
        // path, after the hide animation, so the Match path and dismissals never end the guide.
        guideManager.callBack.onGuideStart();
        NewUserGuideDialogManager dialogManager = new NewUserGuideDialogManager(guideManager.context, guideManager.videoInfo, guideManager.dialogLock);
        dialogManager.mode = 0;
        dialogManager.clickListener = new NewUserGuideDialog.OnGuideDialogClick() {
            @Override
            public final void onGuideClick() {
                if (CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.CalvaTra) {
                    final NewUserGuideManager newUserGuideManager = guideManager;
                    final PressAlphaImageView followButton = newUserGuideManager.followButton;
                    if (followButton != null) {
                        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(followButton, View.SCALE_X, new float[]{1.0f, 0.0f});
                        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(newUserGuideManager.followButton, View.SCALE_Y, new float[]{1.0f, 0.0f});
                        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(newUserGuideManager.followButton, View.ALPHA, new float[]{1.0f, 0.0f});
                        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(newUserGuideManager.followButton, View.SCALE_X, new float[]{0.0f, 1.0f});
                        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(newUserGuideManager.followButton, View.SCALE_Y, new float[]{0.0f, 1.0f});
                        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(newUserGuideManager.followButton, View.ALPHA, new float[]{0.0f, 1.0f});
                        ObjectAnimator objectAnimator7 = ObjectAnimator.ofFloat(newUserGuideManager.followButton, "rotation", new float[]{-90.0f, 0.0f});
                        newUserGuideManager.showAnimator = new AnimatorSet();
                        newUserGuideManager.showAnimator.setDuration(250L);
                        // Shrinks and fades the button out over 250 ms. Its end listener swaps in
                        // the followed icon and then runs hideAnimator, which grows the button
                        // back while rotating it from -90 degrees.
                        newUserGuideManager.showAnimator.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
                        newUserGuideManager.hideAnimator = new AnimatorSet();
                        newUserGuideManager.hideAnimator.setDuration(250L);
                        newUserGuideManager.hideAnimator.playTogether(objectAnimator4, objectAnimator5, objectAnimator6, objectAnimator7);
                        newUserGuideManager.showAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                guideManager.followButton.setImageResource(R.drawable.icon_followed_purple);
                                if (guideManager.hideAnimator != null) {
                                    guideManager.hideAnimator.start();
                                }
                            }

                            @Override
                            public final void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                            }
                        });
                        newUserGuideManager.showAnimator.start();
                        // Added after showAnimator.start(). This still works because hideAnimator
                        // only starts when showAnimator ends.
                        newUserGuideManager.hideAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (guideManager.callBack != null) {
                                    guideManager.callBack.onGuideEnd();
                                }
                            }
                        });
                    }
                } else if (CalvaTraCommonFlavor.getProduct() == CalvaTraCommonFlavor.Product.Match && guideManager.followButton != null) {
                    // 8 is View.GONE.
                    guideManager.followButton.setVisibility(8);
                }
            }
        };
        dialogManager.show();
    }
}
