/*
 * Takes the target intent, the permission list and either a critical-flag array or a request code
 * through extras, asks the system once on a fresh start, and decides in
 * onRequestPermissionsResult. Below Android M permissions are granted at install, so the target
 * opens at once. In result mode this activity stays as a relay and copies the target's result code
 * and data to its caller before finishing.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for permissions before a screen opens, then opens it: the screen's intent waits here
 * while the system asks. It opens when every critical permission was granted (all of them, for a
 * screen opened for a result, whose result is passed back); otherwise nothing opens.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_INTENT = "extra_target_intent";
    private static final String EXTRA_PERMISSIONS = "extra_permissions";
    private static final String EXTRA_CRITICAL = "extra_critical";
    private static final String EXTRA_REQUEST_CODE = "extra_request_code";
    /**
     * Code for the permission prompt, kept apart from the caller's requestCode.
     */
    private static final int PERMISSION_REQUEST = 1;

    private Intent target;
    /**
     * -1 marks plain mode; any other value selects result mode for the whole flow.
     */
    private int requestCode = -1;

    public static void startWithPermissions(Context context, Intent intent, String[] permissions, boolean[] critical) {
        Intent i = new Intent(context, PermissionsActivity.class);
        i.putExtra(EXTRA_INTENT, intent);
        i.putExtra(EXTRA_PERMISSIONS, permissions);
        i.putExtra(EXTRA_CRITICAL, critical);
        // Starting an activity from a non-activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void startForResultWithPermissions(Activity activity, Intent intent, int requestCode, String[] permissions) {
        Intent i = new Intent(activity, PermissionsActivity.class);
        i.putExtra(EXTRA_INTENT, intent);
        i.putExtra(EXTRA_PERMISSIONS, permissions);
        i.putExtra(EXTRA_REQUEST_CODE, requestCode);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = getIntent().getParcelableExtra(EXTRA_INTENT);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With nothing to open or ask for it finishes with no result set, so a caller waiting for
        // a result gets RESULT_CANCELED.
        if (target == null || permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // A recreated activity does not ask again.
        if (savedInstanceState == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, PERMISSION_REQUEST);
            } else {
                openTarget();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        if (code != PERMISSION_REQUEST) {
            return;
        }
        boolean[] critical = getIntent().getBooleanArrayExtra(EXTRA_CRITICAL);
        // An empty answer, as when the prompt is interrupted, counts as denied.
        boolean granted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            // In result mode every permission is required; otherwise a missing flag array or an
            // index past its end counts as critical. Example: flags {true, false} with grants
            // {GRANTED, DENIED} opens the target.
            boolean required = requestCode != -1 || critical == null || i >= critical.length || critical[i];
            if (required && (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED)) {
                granted = false;
                break;
            }
        }
        if (granted) {
            openTarget();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void openTarget() {
        if (requestCode != -1) {
            // Stays open so onActivityResult can pass the target's result back.
            startActivityForResult(target, requestCode);
        } else {
            startActivity(target);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // The target's result code and data are passed back unchanged, whatever they are.
        setResult(resultCode, data);
        finish();
    }
}
