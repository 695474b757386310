/*
 * Hosts the top-contribution screen for a user id. The three static starters put uid, and
 * optionally name, url, a vcall flag and a source code, into an Intent. onCreate reads them back
 * and passes them to a TopContributionFragmentNew, which it adds into the layout container.
 */
package com.cmcm.contribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.fragment.TopContributionFragmentNew;
import com.cmcm.livesdk.R;
import com.cmcm.util.OSVersionUtils;

public class TopContributionAct extends BaseActivity {
    private String uid;
    private String userName;
    private String url;
    private FrameLayout layout;
    private TopContributionFragmentNew fragment;
    private boolean isVcall = false;

    private int from;

    public TopContributionAct() {
    }

    /**
     * Does nothing for an empty uid. Only uid is sent, so onCreate sees null name and url, vcall
     * false and from 0.
     */
    public static void start(Context context, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            intent.setClass(context, TopContributionAct.class);
            // When the caller's context is not an Activity, this launch flag is added before
            // starting.
            if (!(context instanceof Activity)) {
                OSVersionUtils.checkVersion();
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Like start, but also passes name and url and sets vcall explicitly to false; from is left
     * for onCreate to default to 0.
     */
    public static void startWithDetails(Context context, String uid, String userName, String url) {
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            intent.putExtra("name", userName);
            intent.putExtra("url", url);
            intent.putExtra("vcall", false);
            intent.setClass(context, TopContributionAct.class);
            if (!(context instanceof Activity)) {
                OSVersionUtils.checkVersion();
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same as startWithDetails, but it also tags the launch with source code 3, which onCreate
     * passes to the fragment as from.
     */
    public static void startFromSource(Context context, String uid, String userName, String url) {
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            intent.putExtra("name", userName);
            intent.putExtra("url", url);
            intent.putExtra("vcall", false);
            intent.putExtra("from", 3);
            intent.setClass(context, TopContributionAct.class);
            if (!(context instanceof Activity)) {
                OSVersionUtils.checkVersion();
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_top_contribution_new);

        Intent intent = this.getIntent();
        if (intent != null) {
            this.uid = intent.getStringExtra("uid");
            this.userName = intent.getStringExtra("name");
            this.url = intent.getStringExtra("url");
            // These defaults match what the starters leave out, so a launch through start still
            // gets false and 0.
            this.isVcall = intent.getBooleanExtra("vcall", false);
            this.from = intent.getIntExtra("from", 0);
        }

        // The fragment is added into this same container id, so the layout must contain it.
        this.layout = (FrameLayout) this.findViewById(R.id.layout_top_contribution);
        this.fragment = TopContributionFragmentNew
                .newInstance(this.uid, this.userName, this.url, this.from, this.isVcall);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_top_contribution, this.fragment);
        // Allowing state loss lets the add commit even after state has been saved, at the cost of
        // the transaction possibly not being restored.
        transaction.commitAllowingStateLoss();
        this.layout.setVisibility(View.VISIBLE);
    }
}
