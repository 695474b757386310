package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.live.R;
import com.cmcm.search.fragment.SearchFragment;

/**
 * Hosts a page that other screens open on their own, such as the search (its "more" link on a
 * search card). The page to show comes in the intent.
 */
public class LiveProxyActivity extends BaseActivity {
    private static final String EXTRA_PAGE = "extra_proxy_page";
    private static final int PAGE_SEARCH = 1;

    public static void startSearchControllerActivity(Context context) {
        Intent intent = new Intent(context, LiveProxyActivity.class);
        intent.putExtra(EXTRA_PAGE, PAGE_SEARCH);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_proxy);
        if (savedInstanceState == null && getIntent().getIntExtra(EXTRA_PAGE, 0) == PAGE_SEARCH) {
            getSupportFragmentManager().beginTransaction().add(R.id.proxy_container, new SearchFragment()).commitAllowingStateLoss();
        } else if (savedInstanceState == null) {
            finish();
        }
    }
}
