/*
 * Hosts a GroupShareSelectFragment built from the video data, share type and source passed as
 * intent extras; start writes those extras and onCreate reads them back under the same keys.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.cmlive.activity.fragment.GroupShareSelectFragment;
import com.cmcm.live.R;
import com.cmcm.util.OSVersionUtils;

public class GroupShareSelectActivity extends BaseActivity {
    private VideoDataInfo videoInfo;
    private int shareType;
    private int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_share_select);
        // A missing type falls back to 8 and a missing source to 0; a missing data extra leaves
        // videoInfo null, and it is handed to the fragment as is.
        shareType = getIntent().getIntExtra("type", 8);
        videoInfo = getIntent().getParcelableExtra("data");
        source = getIntent().getIntExtra("source", 0);
        GroupShareSelectFragment fragment = GroupShareSelectFragment.newInstance(videoInfo, shareType, source);

        // commitAllowingStateLoss does not throw after the state is saved, but the replacement can
        // then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

    }

    public static void start(Context context, VideoDataInfo videoInfo, int shareType, int source) {
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, GroupShareSelectActivity.class);
        intent.putExtra("data", videoInfo);
        intent.putExtra("type", shareType);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
