/*
 * Shows the About screen: a title bar with back navigation, the app version, a max memory figure,
 * and a list of entries that mostly open web pages. onCreate wires every view, and the entries
 * handled by the activity's own onClick map either to AboutWebViewActivity page codes or to a
 * direct action. Two hidden tap counters, on the blank title-right text and on debug_switch, flip
 * flags stored in ServiceConfigManager. The test switch entry's visibility is read from the stored
 * test_switch_show flag at start and written back whenever the debug taps flip it.
 */
package com.cmcm.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.infoc.Commons;
import com.cm.common.util.ToastUtils;
import com.cm.crash.Env;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.AboutWebViewActivity;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;

/**
 * About Activity
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logoView;

    /**
     * Time of the previous debug_switch tap in epoch milliseconds, compared against a 200 ms
     * window.
     */
    long lastClickTime;
    /**
     * Time of the previous title-right tap, compared against a 300 ms window.
     */
    long lastShortVideoClickTime;
    /**
     * Each counts quick taps after the first; a slow tap resets it to 0, and so does reaching its
     * target.
     */
    int clickCount = 0;
    int shortVideoClickCount = 0;
    /**
     * Entry that opens TestSwitchAct; shown at start from the stored flag and flipped by the
     * debug_switch taps.
     */
    View testSwitchView;

    /**
     * Kept so the debug toggle can store the entry's visibility; it is null-checked before each
     * use.
     */
    ServiceConfigManager serviceConfigManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(com.vk.sdk.R.id.title);

        // The left area acts as the back button by finishing the activity.
        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleText = (TextView) findViewById(R.id.title_left);
        tvTitleText.setText(R.string.about_us);
        tvTitleText.setVisibility(View.VISIBLE);
        // The title is shown in the left text, so the centered title view is hidden.
        TextView tvText = (TextView) findViewById(R.id.title_text);
        tvText.setVisibility(View.GONE);

        TextView tvRight = (TextView) findViewById(R.id.title_right);
        tvRight.setVisibility(View.VISIBLE);
        // Blank text keeps the right title view visible and tappable without a label; it is the
        // hidden short video toggle.
        tvRight.setText("        ");
        // Two quick taps toggle the short video switch
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps within 300 ms of the previous one count. Taps at 0, 200 and 400 ms
                // give counts 0, 1 and 2, so the third quick tap flips the flag and restarts the
                // count.
                if (System.currentTimeMillis() - lastShortVideoClickTime < 300) {
                    shortVideoClickCount++;

                    if (shortVideoClickCount == 2) {
                        // Reads the stored value (default false), shows the toast for the new
                        // state, then writes the inverse.
                        boolean isShortVideoOpen = ServiceConfigManager.getInstance(BloodEyeApplication.getContext())
                                .getBoolean("shortvideo_open", false);

                        if (isShortVideoOpen) {
                            ToastUtils.show(AboutActivity.this, "Short Video is closed", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(AboutActivity.this, "Short Video is open", Toast.LENGTH_SHORT);
                        }

                        ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).setShortvideoOpen(!isShortVideoOpen);

                        shortVideoClickCount = 0;
                    }
                } else {
                    shortVideoClickCount = 0;
                }
                // Stamped on every tap, so each window is measured from the latest tap, not from
                // the first.
                lastShortVideoClickTime = System.currentTimeMillis();
            }
        });

        TextView versionTv = (TextView) findViewById(R.id.id_version);
        versionTv.setText(Commons.getFullVersion());

        testSwitchView = findViewById(R.id.test_switch);
        serviceConfigManager = ServiceConfigManager.getInstance(this);

        // The entry becomes visible here only when test_switch_show is true; otherwise it keeps
        // its layout visibility.
        if (serviceConfigManager != null) {
            boolean canShowTestSwitch = serviceConfigManager.getBoolean("test_switch_show", false);
            if (canShowTestSwitch && testSwitchView.getVisibility() != View.VISIBLE) {
                testSwitchView.setVisibility(View.VISIBLE);
            }
        }

        testSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestSwitchAct.start(AboutActivity.this);
            }
        });

        findViewById(R.id.update).setOnClickListener(this);
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.eula).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.official_web).setOnClickListener(this);
        findViewById(R.id.contest_rules).setOnClickListener(this);

        // The violation policy entry is shown and given a listener only for a restricted account
        // in the main product.
        if (GlobalEnv.isRestricted(AccountManager.getInstance().getCurrentInfo().restricted) && CommonsSDK.isMainProduct()) {
            View v = findViewById(R.id.violation_policy);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
        }

        logoView = (ImageView) findViewById(R.id.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.community_policy).setOnClickListener(this);

        findViewById(R.id.item_guide_line).setOnClickListener(this);
        findViewById(R.id.item_advocate).setOnClickListener(this);
        findViewById(R.id.item_parents_guide).setOnClickListener(this);

        // Ten quick taps toggle the test switch entry
        findViewById(R.id.debug_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the short video toggle with a 200 ms window: the first tap resets
                // the count, so eleven taps each under 200 ms apart reach 10 and flip the test
                // switch entry.
                if (System.currentTimeMillis() - lastClickTime < 200) {
                    clickCount++;

                    if (clickCount == 10) {
                        testSwitchView.setVisibility(testSwitchView.getVisibility() == View.VISIBLE
                                ? View.GONE
                                : View.VISIBLE);
                        clickCount = 0;

                        if (serviceConfigManager != null) {
                            // Stores the new visibility so the check in onCreate shows or hides
                            // the entry the same way on the next visit.
                            serviceConfigManager.setTestSwitchShow(testSwitchView.getVisibility() == View.VISIBLE);
                        }
                    }
                } else {
                    clickCount = 0;
                }
                lastClickTime = System.currentTimeMillis();
            }
        });

        TextView memMaxTv = (TextView) findViewById(R.id.tv_max_mem);
        StringBuilder memMaxText = new StringBuilder();
        // Divided by 1024*1024 and shown as MB with integer division, so 268435456 shows as 256MB
        // and any remainder is dropped.
        long maxMem = com.cmcm.live.utils.Commons.getMemoryInfo() / (1024 * 1024);
        memMaxText.append("max mem : ").append(maxMem).append("MB");
        memMaxTv.setText(memMaxText.toString());
    }

    @Override
    public void onClick(View v) {
        // Each document entry opens AboutWebViewActivity with its own numeric page code;
        // official_web instead opens the about-us URL in an external viewer.
        switch (v.getId()) {
            case R.id.official_web:
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ServerAddressUtils.getAboutUsUrl()));
                // NEW_TASK starts the viewer in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.terms:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 1);
                break;
            case R.id.privacy:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 3);
                break;
            case R.id.eula:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 2);
                break;
            case R.id.violation_policy:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 6);
                break;
            case R.id.community_policy:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 4);
                break;
            case R.id.contest_rules:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 5);
                break;
            case R.id.item_guide_line:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 7);
                break;
            case R.id.item_advocate:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 8);
                break;
            case R.id.item_parents_guide:
                AboutWebViewActivity.launch(BloodEyeApplication.getContext(), 9);
                break;
            case R.id.update:
                // The update entry only calls removeValue with the package name from Env; no
                // screen is opened.
                com.cmcm.live.utils.Commons.removeValue(BloodEyeApplication.getContext(), Env.getPackageName2());
                break;
        }
    }
}
