/*
 * Routes a guest to the host's login guide and, as a dialog, shows guide text for a guide-type
 * string. The static open path returns when the activity is finishing or destroyed. Otherwise it
 * parses the type, reports it with code 3, and hands the string to the host. The dialog instance
 * sizes its window in onCreate, sets its text after the first show, and reports code 1 when shown
 * and code 2 when the go button is tapped.
 */
package com.cmcm.user.login.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

public class LoginGuideDialog extends MemoryDialog implements View.OnClickListener {

    private TextView contentView;
    private String guideType;
    private boolean closeable;

    protected LoginGuideDialog() {
        super(null);
    }

    /**
     * show this dialog
     */
    public static void open(Activity from, String guide) {
        openIfAvailable(from, guide);
    }

    public static void openIfAvailable(Activity context, String guide) {
        if (context == null) {
            return;
        }
        if (!canShow(context)) {
            return;
        }

        // The report uses the parsed number, so a missing or non-numeric guide is reported as 0.
        int guideType = parseIntOrDefault(guide);
        ApplicationDelegate.getHost().reportLoginGuide(guideType, 3);

        // Empty or null guide strings reach the host as "0".
        guide = TextUtils.isEmpty(guide) ? "0" : guide;

        ApplicationDelegate.getHost().openLoginGuide(context, guide);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_login_guide);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed width of 303dp converted to pixels, with the height wrapping its content.
        lp.width = DimenUtils.dpToPx(303);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        this.contentView = (TextView) findViewById(R.id.guide_content);

        View login = findViewById(R.id.btn_go);
        login.setOnClickListener(this);

        View closeView = findViewById(R.id.close_btn);
        closeView.setOnClickListener(this);
        // closeable is read only here, so it must be set before the first show. INVISIBLE hides
        // the button but keeps its space.
        closeView.setVisibility(closeable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void show() {
        // super.show() runs first because the first show triggers onCreate, which looks up
        // contentView. Before that, contentView is null.
        super.show();
        if (this.contentView != null) {
            this.contentView.setText(getGuideText(TextUtils.isEmpty(guideType) ? "0" : guideType));
        }
        ApplicationDelegate.getHost().reportLoginGuide(parseIntOrDefault(this.guideType), 1);
    }

    /**
     * Maps guide types to strings: "2", "6", "7", "0" and any unlisted value give the normal text.
     * Because Java switches on a String, a null argument throws NullPointerException.
     */
    public static String getGuideText(String guideType) {
        String guideText;
        switch (guideType) {
            case "2":
            case "6":
            case "7":
            case "0":
                guideText = ApplicationDelegate.getContext().getString(R.string.guest_login_guide_normal);
                break;
            case "9":
            case "5":
                guideText = ApplicationDelegate.getContext().getString(R.string.guest_login_guide_gift);
                break;
            case "8":
            case "4":
            case "10":
                guideText = ApplicationDelegate.getContext().getString(R.string.guest_login_guide_chat);
                break;
            case "3":
                guideText = ApplicationDelegate.getContext().getString(R.string.guest_login_guide_message);
                break;
            case "13":
                guideText = ApplicationDelegate.getContext().getString(R.string.guest_login_guide_broadcast);
                break;
            case "14":
                guideText = ApplicationDelegate.getContext().getString(R.string.guest_login_guide_recharge);
                break;
            default:
                guideText = ApplicationDelegate.getContext().getString(R.string.guest_login_guide_normal);
                break;
        }
        return guideText;
    }

    /**
     * The guide goes only over a screen that is still up.
     */
    static boolean canShow(Activity context) {
        return !context.isFinishing() && !context.isDestroyed();
    }

    private static int parseIntOrDefault(String num) {
        // Any parse failure, including null, empty, non-numeric or out-of-int-range input, leaves
        // 0. Example: "13" gives 13, "abc" gives 0.
        int guideType = 0;
        try {
            guideType = Integer.parseInt(num);
        } catch (Exception ignored) {
        }
        return guideType;
    }

    @Override
    public void onClick(View v) {
        // The close button and unknown ids fall through to dismiss(). The go button reports and
        // returns, leaving the dialog open.
        switch (v.getId()) {
            case R.id.close_btn:

                break;
            case R.id.btn_go:
                ApplicationDelegate.getHost().reportLoginGuide(parseIntOrDefault(this.guideType), 2);
                return;
            default:
                break;
        }

        dismiss();
    }

}
