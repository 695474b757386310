/*
 * Opens the current account's moment list: launch starts the activity, and onCreate sets the
 * layout, wires the back view to finish and adds a moment fragment built for the logged-in account
 * id.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.anchorpage.fragment.MomentFra;

/**
 * The user's own moments (the posts and short videos of their page), on a screen of their own.
 */
public class MyMomentActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MyMomentActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_moment);
        findViewById(R.id.my_moment_back).setOnClickListener(v -> finish());
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment it already had, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_moment_container, MomentFra.newInstance(AccountManager.getInstance().getAccountId()))
                    .commitAllowingStateLoss();
        }
    }
}
