/*
 * Hosts a list of either visitor history or share history, as chosen by the PageType extra from
 * startVisit or startShare. onCreate requires that extra, sets the left title text for it, and
 * adds a MsgVisitListFra carrying the same page type under the key page_type. Options-menu
 * selections go through the same aspect wrapping used for click tracking, with the aspect called
 * in a finally block.
 */
package com.cmcm.letter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.view.fragment.MsgVisitListFra;
import com.cmcm.letter.view.fragment.MsgVisitListFra.PageType;
import com.cmcm.live.R;
import com.sensorsdata.analytics.android.runtime.MenuItemSelectedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MsgVisitListActivity extends BaseActivity {
    private PageType pageType;//分享记录/访问记录

    /**
     * Both starters put the PageType enum as a Serializable extra, which onCreate reads back with
     * getSerializableExtra.
     */
    public static void startVisit(Activity activity) {
        Intent intent = new Intent(activity, MsgVisitListActivity.class);
        intent.putExtra("page_type", PageType.VISIT);
        activity.startActivity(intent);
    }

    public static void startShare(Activity activity) {
        Intent intent = new Intent(activity, MsgVisitListActivity.class);
        intent.putExtra("page_type", PageType.SHARE);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_visit);
        pageType = (PageType) getIntent().getSerializableExtra("page_type");
        // A start that did not go through startVisit or startShare has no page_type, and onCreate
        // fails at once with IllegalArgumentException.
        if (pageType == null) {
            throw new IllegalArgumentException("bad PAGE_TYPE param");
        }
        findViewById(R.id.title_text).setVisibility(View.GONE);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        // The left title area acts as the back control; the default title and right-side views are
        // hidden.
        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView leftTitle = (TextView) findViewById(R.id.title_left);
        leftTitle.setVisibility(View.VISIBLE);
        if (pageType == PageType.VISIT) {
            leftTitle.setText(R.string.msg_visitor_history);
        } else if (pageType == PageType.SHARE) {
            leftTitle.setText(R.string.msg_share_history);
        }
        MsgVisitListFra vf = new MsgVisitListFra();
        Bundle arguments = new Bundle();
        // Any type other than VISIT is passed on as SHARE, so the fragment only ever receives one
        // of these two values.
        if (pageType == PageType.VISIT) {
            arguments.putSerializable("page_type", PageType.VISIT);
        } else {
            arguments.putSerializable("page_type", PageType.SHARE);
        }
        vf.setArguments(arguments);
        // commitAllowingStateLoss lets the add go ahead even if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.content, vf, "visit").commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, item);
            try {
                int id = item.getItemId();

                // The settings item is consumed with no action; all other items go to the default
                // handling.
                if (id == R.id.action_settings){
                    return true;
                }

                return super.onOptionsItemSelected(item);
            } finally {
                MenuItemSelectedAspectj.aspectOf().onOptionsItemSelectedAOP(point);
            }
        } catch (Throwable thrown) {
            // rethrows whatever the aspect or the handler threw, unchanged
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final JoinPoint.StaticPart clickStaticPart;
    static {
        // Built once at class load to describe onOptionsItemSelected to the menu aspect.
        Factory factory = new Factory("MsgVisitListActivity.java", MsgVisitListActivity.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.cmcm.letter.view.activity.MsgVisitListActivity", "android.view.MenuItem", "item", "", "boolean"), 110);
    }
}
