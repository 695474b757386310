package com.cmcm.user.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.fra.LiveRecordFragment;

/**
 * A user's replays on a page of their own: the user's own (type 1, from the personal centre) or a
 * broadcaster's (type 2), shown by LiveRecordFragment, which tells the two apart by the account.
 */
public class LiveRecordActivity extends BaseActivity {
    static final String EXTRA_ACCOUNT = "extra_account";

    public static void start(Context context, int type, AccountInfo accountInfo) {
        if (context == null || accountInfo == null) {
            return;
        }
        Intent intent = new Intent(context, LiveRecordActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, accountInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            AccountInfo accountInfo = getIntent().getParcelableExtra(EXTRA_ACCOUNT);
            if (accountInfo == null) {
                finish();
                return;
            }
            LiveRecordFragment fragment = LiveRecordFragment.newInstance(accountInfo.uid, accountInfo);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
