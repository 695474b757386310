package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.R;
import com.cmcm.user.social.fragment.MultiBeamListFra;

/**
 * The lives that hold a seven-seat call, a page at a time in two columns (the multi-beam list of
 * the social tab, MultiBeamListFra), under a back button; a live opens its room.
 */
public class SevenVcallVideoListActivity extends BaseActivity {
    private MultiBeamListFra listFra;

    public static void start(Context context) {
        Intent intent = new Intent(context, SevenVcallVideoListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_vcall_video_list);
        findViewById(R.id.seven_vcall_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listFra = new MultiBeamListFra();
        getSupportFragmentManager().beginTransaction().replace(R.id.seven_vcall_list_container, listFra).commitNow();
    }

    /** The list's views are made as the activity starts, after onCreate: it loads once they are. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        listFra.requestData();
    }
}
