/*
 * Hosts a CaptureFragment in a frame built in code and turns its callback into this activity's
 * result: RESULT_OK with the read text under RESULT_STRING, or RESULT_CANCELED. The activity
 * finishes either way.
 */
package com.cmcm.user.lib_zxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * A plain scan screen: it hosts a CaptureFragment and returns the text it reads as the result
 * extra "result_string".
 */
public class CaptureActivity extends FragmentActivity {
    public static final String RESULT_STRING = "result_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The frame needs its own id so the fragment transaction can target it.
        frame.setId(android.R.id.content + 1);
        setContentView(frame);
        CaptureFragment fragment = new CaptureFragment();
        fragment.analyzeCallback = new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(String result) {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_STRING, result));
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        // commitAllowingStateLoss lets the commit go through after the state was saved instead of
        // throwing.
        getSupportFragmentManager().beginTransaction().replace(frame.getId(), fragment).commitAllowingStateLoss();
    }
}
