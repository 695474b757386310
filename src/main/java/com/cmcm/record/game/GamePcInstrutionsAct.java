/*
 * Screen that shows the streaming push URL passed in the upliveUrl extra, lets the user email it
 * to their own account address, and opens a help page. launch() builds the intent that carries
 * that extra.
 */
package com.cmcm.record.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.LowMemImageView;

/**
 * 游戏中间页
 */
public class GamePcInstrutionsAct extends BaseActivity implements View.OnClickListener {

    private String pushUrl;
    private TextView pushUrlView, startLiveView,detailUrlView;

    private LowMemImageView pcShareView;
    private View pcBack, pcTipRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uplive_prepare_pc_layout);
        Intent data = getIntent();
        // With no intent, pushUrl stays null and the URL view shows empty text.
        if (data != null) {
            pushUrl = data.getStringExtra("upliveUrl");
        }
        pcTipRoot = findViewById(R.id.pc_tip_root);
        pcTipRoot.setVisibility(View.VISIBLE);
        pcBack = findViewById(R.id.pc_back);

        pushUrlView = (TextView) findViewById(R.id.tv_push_url);
        pushUrlView.setText(pushUrl);
        pcShareView = (LowMemImageView) findViewById(R.id.iv_pc_share);
        startLiveView = (TextView) findViewById(R.id.txt_pc_video_start_live);
        startLiveView.setVisibility(View.GONE);
        detailUrlView = (TextView) findViewById(R.id.tv_detail_url);
        // Adds the underline bit to the existing paint flags, so the detail text is underlined
        // without losing its other flags.
        detailUrlView.setPaintFlags(detailUrlView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        pcBack.setOnClickListener(this);
        pcShareView.setOnClickListener(this);
        detailUrlView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == pcBack) {
            finish();
        } else if(v == pcShareView) {
            // Builds a mailto intent addressed to the signed-in user's own email, with the push
            // URL in the body. ACTION_SENDTO with a mailto URI offers only apps that handle email.
            String[] reciever = new String[] {AccountActionSdkUtil.getUserEmail(this)};
            Intent myIntent = new Intent(Intent.ACTION_SENDTO);
            myIntent.setData(Uri.parse("mailto:" + AccountActionSdkUtil.getUserEmail(this)));
            myIntent.putExtra(Intent.EXTRA_EMAIL, reciever);
            myIntent.putExtra(Intent.EXTRA_SUBJECT, "URL address");
            myIntent.putExtra(Intent.EXTRA_TEXT, "URL address : " + pushUrl);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No email app is available; nothing to share with.
            }
        } else if(v == detailUrlView) {
            // Opens the game FAQ page through ActivityAct with an empty title argument.
            ActivityAct.launchWithTitleBar(this,"http://www.streaming.example/app/faq/game.html","");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starting an activity from a context that is not an Activity, such as an application context,
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void launch(Context context, String pushUrl) {
        Intent intent = new Intent(context, GamePcInstrutionsAct.class);
        Context localContext = context;
        if(!(localContext instanceof Activity)) {
            OSVersionUtils.getSdkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("upliveUrl", pushUrl);
        context.startActivity(intent);
    }
}
