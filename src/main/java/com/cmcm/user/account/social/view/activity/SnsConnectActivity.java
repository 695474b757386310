/*
 * Shows the signed-in user's linked accounts from one list that it shares with SnsConnectAdapter.
 * onCreate fills the list from the local bind table, then replaces it with the server's answer if
 * fetchBindInfo succeeds. Taps in the adapter start a bind presenter, whose outcome comes back
 * through resultCallback. Activity results either re-read the table (the email pages) or go on to
 * that presenter. Callback results reach the rows through mainHandler and are dropped once the
 * activity is finishing.
 */
package com.cmcm.user.account.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.presenter.IBindPresenter;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.account.social.view.adapter.SnsConnectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The linked accounts (phone, email and the social networks) of the signed-in user: the rows come
 * from the local table at once and from the server when it answers; a row that is not linked yet
 * starts linking it, and a linked one is shown again from the table.
 */
public class SnsConnectActivity extends BaseActivity {
    /**
     * Shared by reference with the adapter, so it must be changed in place and never reassigned.
     */
    private final List<SnsAccountBO> accounts = new ArrayList<>();
    private SnsConnectAdapter adapter;

    /**
     * Opens the list as the linked accounts screen (from 1).
     */
    public static void launch(Context context) {
        start(context, 1);
    }

    /** from: the page that opens the list, handed to its rows. */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, SnsConnectActivity.class);
        intent.putExtra("from", from);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application context or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Receives bind outcomes from the adapter's presenters, and 2 straight from the adapter for a
     * kind it cannot link: 1 re-reads the local table, 3 passes quietly, and any other code shows
     * the failure toast.
     */
    private final AsyncActionCallback resultCallback = new AsyncActionCallback() {
        @Override
        public void onResult(final int code, Object rsp) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (code == 1) {
                        showAccounts(SnsBindPresenter.getLocalBindList());
                    } else if (code != 3) {
                        ToastUtils.showResource(SnsConnectActivity.this, R.string.connect_failure, 1);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_connect);
        // The adapter must exist before the first showAccounts call, because that call notifies
        // it.
        adapter = new SnsConnectAdapter(this, accounts, getIntent().getIntExtra("from", 1));
        adapter.callback = resultCallback;
        ((ListView) findViewById(R.id.sns_connect_list)).setAdapter(adapter);
        showAccounts(SnsBindPresenter.getLocalBindList());
        SnsBindPresenter.getInstance().fetchBindInfo(AccountManager.getInstance().getCurrentInfo(), new AsyncActionCallback() {
            @Override
            public void onResult(int code, final Object rsp) {
                // On a failure or a reply that is not a list, the rows from the local table stay
                // as they are.
                if (code == 1 && rsp instanceof List) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showAccounts((List<SnsAccountBO>) rsp);
                            }
                        }
                    });
                }
            }
        });
    }

    final void showAccounts(List<SnsAccountBO> list) {
        accounts.clear();
        accounts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EmailBindActivity.REQUEST_BIND_EMAIL) {
            // The email pages link the address themselves and store it in the table.
            if (resultCode == RESULT_OK) {
                showAccounts(SnsBindPresenter.getLocalBindList());
            }
            return;
        }
        // This is the presenter created by the last tapped row; it is null if no row was tapped or
        // the kind had none.
        IBindPresenter presenter = adapter.bindPresenter;
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
