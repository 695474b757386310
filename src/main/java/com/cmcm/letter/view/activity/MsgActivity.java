/*
 * Hosts a MsgFragment, created with argument "1" and placed in the container when the activity is
 * created. Activity results delivered here are forwarded to that fragment.
 */
package com.cmcm.letter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.view.fragment.MsgFragment;
import com.cmcm.live.R;

public class MsgActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(createIntent(context, MsgActivity.class, (byte) 0));
    }

    MsgFragment msgFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);

        // Runs on every create, including recreation, so replace swaps any restored fragment for
        // this new instance.
        msgFragment = MsgFragment.newInstance("1");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.msg_fragment_container, msgFragment);
        // Allowing state loss keeps the commit from throwing if the state has already been saved.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // msgFragment is assigned in onCreate, so this check only matters for a result arriving
        // before that.
        if (msgFragment != null) {
            msgFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
