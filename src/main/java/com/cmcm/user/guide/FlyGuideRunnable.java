/*
 * Flies the guide picture from where it now sits on screen to a target rectangle while shrinking
 * it away, then asks the room to shake its entry with id 103. It reads the picture's global
 * position when run, so it is posted to the handler after the picture is shown. The animation set
 * is stored on the shared guide manager as thirdAnimator, where the room can cancel it.
 */
package com.cmcm.user.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.cmcm.util.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public final class FlyGuideRunnable implements Runnable {
    final NewUserGuideManager guideManager;
    /**
     * Only left and top are read, as the landing corner of the flight.
     */
    final Rect targetRect;

    public FlyGuideRunnable(NewUserGuideManager newUserGuideManager, Rect rect) {
        guideManager = newUserGuideManager;
        targetRect = rect;
    }

    @Override
    public final void run() {
        Rect rect = new Rect();
        // Measured now rather than at construction, so the start point reflects the picture's
        // layout after its bottom margin was applied.
        guideManager.avatarImage.getGlobalVisibleRect(rect);
        Point start = new Point(rect.left, rect.top);
        Point end = new Point(targetRect.left, targetRect.top);
        // control point of the curved flight path
        Point control = new Point((rect.left + targetRect.left) / 2, (rect.top * 2) - targetRect.top);
        ValueAnimator pathAnimator = AnimationUtils.createPathAnimator(guideManager.avatarImage, start, control, end);
        // The five keyframes are spread evenly over the second, so the picture stays full size for
        // the first quarter, is half size at 500 ms, and is gone by 750 ms, staying at zero for
        // the rest of the flight.
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(guideManager.avatarImage, View.SCALE_X, new float[]{1.0f, 1.0f, 0.5f, 0.0f, 0.0f});
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(guideManager.avatarImage, View.SCALE_Y, new float[]{1.0f, 1.0f, 0.5f, 0.0f, 0.0f});
        guideManager.thirdAnimator = new AnimatorSet();
        guideManager.thirdAnimator.setDuration(1000L);
        guideManager.thirdAnimator.playTogether(shrinkX, shrinkY, pathAnimator);
        // On Android a cancelled animator also reports its end, so the shake request is sent even
        // when the room cancels thirdAnimator.
        guideManager.thirdAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (guideManager.callBack != null) {
                    final List<Integer> entries = new ArrayList<>();
                    entries.add(Integer.valueOf(103));
                    guideManager.callBack.shakeEntries(entries);
                }
            }
        });
        guideManager.thirdAnimator.start();
    }
}
