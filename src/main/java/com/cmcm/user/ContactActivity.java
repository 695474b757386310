/*
 * Shows the contact screen: a back-only title bar, two rows labelled with the support address and
 * a FAQ row. Tapping a row either composes a mail to that address, tagged by subject, or opens the
 * FAQ page. Tracking events are reported on opening and on each row click.
 */
package com.cmcm.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;

@SuppressWarnings("deprecation")
public class ContactActivity extends BaseActivity implements View.OnClickListener {
    private TextView contentTextView;
    private TextView eventTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        View view = findViewById(R.id.left_area);
        // The left title area only finishes the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.this.finish();
            }
        });
        TextView leftTextView = (TextView) findViewById(R.id.title_left);
        leftTextView.setText(R.string.about_contact);
        leftTextView.setVisibility(View.VISIBLE);
        TextView txtTextView = (TextView) findViewById(R.id.title_text);
        txtTextView.setVisibility(View.GONE);
        TextView rightTextView = (TextView) findViewById(R.id.title_right);
        rightTextView.setVisibility(View.GONE);

        findViewById(R.id.content).setOnClickListener(this);
        findViewById(R.id.event).setOnClickListener(this);
        findViewById(R.id.layout_faq).setOnClickListener(this);

        contentTextView = (TextView) findViewById(R.id.item_about_content_tv);
        eventTextView = (TextView) findViewById(R.id.item_about_event_tv);

        // Each row's text is its label, a space and the support address.
        contentTextView.setText(getString(R.string.contact_content).concat(" ").concat(Commons.getSupportEmail()));
        eventTextView.setText(getString(R.string.contact_event).concat(" ").concat(Commons.getSupportEmail()));

        // Logs "1" marks opening the screen, with both button fields left empty.
        new BaseTracerImpl("kewl_customer_feedback").putString("userid2", AccountManager.getInstance().getAccountId()).putString("logs", "1").putString("page1", "2").putString("pagebutton1", "").putString("pagebutton2", "").report();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed() || v == null) {
            return;
        }

        // A SENDTO intent is built for every click, but it is started only if some activity
        // resolves it. The FAQ branch launches its own page and leaves this intent without mailto
        // data.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String support_email = Commons.getSupportEmail();
        switch (v.getId()) {
            case R.id.content: {
                String[] gmail_email = {support_email};
                // Both mail rows set the same mailto address and recipient and differ only in the
                // subject tag, "#content" or "#event".
                intent.setData(Uri.parse(String.format("mailto:%s", support_email)));
                intent.putExtra(Intent.EXTRA_EMAIL, gmail_email);
                intent.putExtra(Intent.EXTRA_SUBJECT, "#content");
                trackClick(1);
            }
            break;
            case R.id.event: {
                String[] gmail_email = {support_email};
                intent.setData(Uri.parse(String.format("mailto:%s", support_email)));
                intent.putExtra(Intent.EXTRA_EMAIL, gmail_email);
                intent.putExtra(Intent.EXTRA_SUBJECT, "#event");
                trackClick(2);
            }
            break;
            case R.id.layout_faq: {
                ActivityAct.launchWithTitle(this, ActivityAct.FAQ_URL, getString(R.string.contact_us_feedback_title));
                trackClick(3);
            }
            break;
            default:
                break;
        }

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Logs "2" marks a click, and pagebutton1 is 1 for content, 2 for event and 3 for FAQ.
     */
    private static void trackClick(int which) {
        BaseTracer newtracer = new BaseTracerImpl("kewl_customer_feedback").putString("userid2", AccountManager.getInstance().getAccountId()).putString("logs", "2").putString("page1", "2");
        newtracer.putInt("pagebutton1", which);
        newtracer.putString("pagebutton2", "").report();
    }

}
