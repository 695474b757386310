/*
 * Custom view showing two scores as numbers and as a bar with the left score's share of their
 * total, in percent.
 */
package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.homepage.R;

public class PkVideoProgressBar extends FrameLayout {
    private Context context;
    private TextView leftText,rightText;
    private ProgressBar progressBar;
    public PkVideoProgressBar(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PkVideoProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.layout_progress_pk_video,this);
        progressBar = findViewById(R.id.progressbar_score);
        leftText = findViewById(R.id.txt_left);
        rightText = findViewById(R.id.txt_right);

        // A max of 100 lets setScores pass a percentage straight through.
        progressBar.setMax(100);
    }

    public final void setScores(int leftScore, int rightScore) {
        leftText.setText(String.valueOf(leftScore));
        rightText.setText(String.valueOf(rightScore));

        // Equal scores, including 0 against 0 which would otherwise divide zero by zero, put the
        // bar exactly at the middle.
        if (leftScore == rightScore){
            progressBar.setProgress(50);
        }else {
            // The share is clamped to 4..96 so neither side's part of the bar disappears. Example:
            // 1 against 99 gives 1 / 100 * 100 = 1, raised to 4; 30 against 10 gives 75.
            final float MIN_RATE = 4f;
            final float MAX_RATE = 96f;
            float progress = leftScore / (float)(rightScore + leftScore) * 100;
            if (progress < MIN_RATE) {
                progress = MIN_RATE;
            }
            if (progress > MAX_RATE) {
                progress = MAX_RATE;
            }
            progressBar.setProgress((int)progress);
        }
    }
}
