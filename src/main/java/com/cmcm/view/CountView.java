/*
 * A TextView that counts its displayed integer up from zero to a target over 1.5 seconds, easing
 * in and out.
 */
package com.cmcm.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.util.Random;

public class CountView extends TextView{

    int duration = 1500;
    int number;
    Random random = new Random();

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNumberWithAnimation(int number) {
        // ObjectAnimator finds setNumber from the property name "number" by reflection and calls
        // it on each frame, so renaming setNumber or getNumber breaks the count without any
        // compile error.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "number", 0, number);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        // The text shown is the stored number.
        setText(String.valueOf(number));
    }
}
