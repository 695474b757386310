/*
 * Shows an activity's rule screen. onCreate reads a template type, a title and a body text from
 * the launching intent, and puts the two strings into their text views when they are non-empty;
 * otherwise the layout's own text stays. onClick finishes the screen when the top back view is
 * tapped. It builds a join point before the switch so that its finally block hands every click to
 * the analytics aspect, even if finishing throws. Any throwable then leaves the method unchecked
 * through sneakyThrow.
 */
package com.cmcm.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.util.LogUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivityRuleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * -10 is also the getIntExtra default, so the value stays -10 when there is no intent or no
     * such extra.
     */
    private int activityTemplateType = -10;
    private TextView titleView;
    private TextView contentView;
    private String ruleTitle = "";
    /**
     * getStringExtra can replace these empty defaults with null; the TextUtils.isEmpty checks
     * below treat null and empty alike.
     */
    private String ruleContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_layout);

        titleView = (TextView) findViewById(R.id.activity_rule_title);
        contentView = (TextView) findViewById(R.id.activity_rule_content);

        Intent intent = getIntent();
        if (intent != null) {
            activityTemplateType = intent.getIntExtra("extra_activity_type", -10);
            ruleTitle = intent.getStringExtra("extra_activity_rule_title");
            ruleContent = intent.getStringExtra("extra_activity_rule_content");
        }
        new StringBuilder("start ").append(ActivityRuleActivity.class.getName()).append(", mActivityTemplateType=")
                .append(activityTemplateType);
        LogUtils.log();

        findViewById(R.id.activity_rule_top_back).setOnClickListener(this);
        if (!TextUtils.isEmpty(ruleTitle)) {
            titleView.setText(ruleTitle);
        }
        if (!TextUtils.isEmpty(ruleContent)) {
            contentView.setText(ruleContent);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.activity_rule_top_back:
                        finish();
                        break;
                }
            } finally {
                // Report the click to the analytics aspect
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw only ends the path without a return value;
            // the original throwable propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is cast at run time and checked
        // exceptions pass through without being declared.
        throw (T) thrown;
    }

    /**
     * Describes onClick's signature for the join point; it is built once in the static block
     * below.
     */
    private static final JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("ActivityRuleActivity.java", ActivityRuleActivity.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.market.ActivityRuleActivity", "android.view.View", "v", "", "void"),
                64);
    }
}
