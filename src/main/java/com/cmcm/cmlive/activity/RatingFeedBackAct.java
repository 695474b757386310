/*
 * Shows a text box with submit and close controls. Submitting non-blank text sends one rating
 * report and closes the screen, while close just finishes it. The rating arrives through the
 * intent extra that start sets.
 */
package com.cmcm.cmlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcm.homepage.util.RatingReport;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;

/**
 * Asks a user who rated the app below five stars what to improve; sending it reports the rating
 * as feedback given (action 4).
 */
public class RatingFeedBackAct extends BaseActivity {
    private static final String EXTRA_RATING = "extra_rating";
    private int rating;

    public static void start(Context context, int rating) {
        Intent intent = new Intent(context, RatingFeedBackAct.class);
        intent.putExtra(EXTRA_RATING, rating);
        // NEW_TASK is always added, so start also works from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_feedback);
        // Defaults to 0 when the extra is missing, and the report then carries that 0.
        rating = getIntent().getIntExtra(EXTRA_RATING, 0);
        final EditText input = (EditText) findViewById(R.id.rating_feedback_input);
        TextView submit = (TextView) findViewById(R.id.rating_feedback_submit);
        submit.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Blank or whitespace-only input keeps the screen open; the text only gates the
            // report, which carries the rating and account id.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            RatingReport.report(4, 0, rating, AccountManager.getInstance().getAccountId());
            finish();
        });
        findViewById(R.id.rating_feedback_close).setOnClickListener(v -> finish());
    }
}
