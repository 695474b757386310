/*
 * Shows a single CaptureFragment scanner and acts on each decoded result by the same URL rules as
 * QRCodeActivity. Own-domain user page links with a numeric s parameter open that user's page, and
 * other own-domain links and outside links are offered in a confirmation dialog. Hosts with the
 * blocked name, non-web text or parse errors give a failure toast and scanning resumes. Unlike
 * QRCodeActivity, no page tracking runs and no account or token parameters are added. The
 * scanAllowed flag is shared by the callback, onResume and the dialog's cancel button so only one
 * result is handled at a time.
 */
package com.cmcm.user.lib_zxing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.URLParser;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;

public class ScanActivity extends BaseActivity implements View.OnClickListener {
    ImageView       backButton = null;
    CaptureFragment captureFragment = null;
    /**
     * Closed when a result is accepted; reopened by onResume, by the cancel button or when a
     * result is rejected.
     */
    boolean scanAllowed = true;
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback()
    {
        @Override
        public final void onAnalyzeSuccess(String result) {
            // Results that arrive while one is being handled, for example while the dialog is
            // open, are dropped.
            if(!scanAllowed)
                return;

            scanAllowed = false;
            if(result != null)
            {

                try
                {
                    // Parse errors jump to the catch, after which the failure toast runs and
                    // scanning resumes.
                    URLParser paser = new URLParser(result.trim());
                    String http = paser.protocol;
                    String host = (paser.host == null ? "" : paser.host);
                    new StringBuilder("paser = ").append(paser).append(" host = ").append(host).append(" http = ").append(http);
                    if (TextUtils.equals("http", http) || TextUtils.equals("https", http))
                    {
                        // Hosts containing the configured flavor domain or the fixed live domain
                        // are treated as the app's own links.
                        if (host.contains(ServerAddressUtils.flavorDomain) || host.contains("frill.live"))
                        {
                            String query = (paser.query == null ? "" : paser.query);
                            boolean bOpenPersonalPage = false;
                            // numeric "s" parameter on the user page url opens that user's page
                            bOpenPersonalPage = paser.toString().contains(ServerAddressUtils.userPageUrl) && paser.getParam("s") != null && query.replace("s=", "").matches("[0-9]+");
                            // Example: query "s=777" strips to "777" and opens user 777's page,
                            // while "s=777&y=2" fails the digits-only test and goes to the dialog.
                            if (bOpenPersonalPage)
                            {
                                String accountID = paser.getParam("s");
                                // Scanning one's own code only closes the scanner.
                                if(AccountManager.getInstance().getAccountId().equals(accountID))
                                {
                                    // self
                                    finishWithTransition();
                                }
                                else
                                {
                                    AnchorAct.startWithVideo(ScanActivity.this, accountID, null, 0, true);
                                    finishWithTransition();
                                }
                            } else {
                                // The raw scanned text, not the parsed URL, is what the dialog
                                // will open.
                                showUrlDialog(result, getString(R.string.open_calvatra_url));
                            }
                        } else {
                            // The blocked name is checked in three casings; a match gets the
                            // failure toast and an immediate resume instead of a dialog.
                            if(!(host.contains("bigo") || host.contains("Bigo") || host.contains("BIGO")))
                            {
                                showUrlDialog(result, getString(R.string.open_external_url));
                            } else {
                                scanAllowed = true;
                                captureFragment.resumeScan();
                                ToastUtils.show(BloodEyeApplication.getInstance().getApplicationContext(), getString(R.string.scan_unable), Toast.LENGTH_SHORT);
                            }
                        }

                        // All http and https results stop here, so the code below handles only
                        // null, non-web or unparseable text.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            ToastUtils.show(BloodEyeApplication.getInstance().getApplicationContext(), getString(R.string.scan_unable), Toast.LENGTH_SHORT);
            scanAllowed = true;
            captureFragment.resumeScan();
        }

        @Override
        public final void onAnalyzeFailed() {
            // The gate is left as it was, since a failed decode never closed it.
            ToastUtils.show(BloodEyeApplication.getInstance().getApplicationContext(), getString(R.string.scan_unable), Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        backButton = (ImageView)findViewById(R.id.qr_act_back);
        backButton.setOnClickListener(this);
        captureFragment = new CaptureFragment();
        captureFragment.analyzeCallback = analyzeCallback;
        // The callback is set before the fragment is committed into fl_scan;
        // commitAllowingStateLoss lets the commit go ahead even if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan, captureFragment).commitAllowingStateLoss();
    }

    public static void start(Context context)
    {
        // A null context makes this a no-op; otherwise launch goes through PermissionUtil with the
        // camera permission list.
        if(context == null)
        {
            return;
        }
        Intent intent = new Intent(context, ScanActivity.class);
        PermissionUtil.startActivityWithPermissions(context, intent, PermissionUtil.cameraPermissions, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the gate on every return, including after the open button left it closed.
        scanAllowed = true;

    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.qr_act_back)
        {
            finishWithTransition();
        }

    }


    void showUrlDialog(final String url, String title)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(ScanActivity.this);
        builder.setTitle(title);
        // Non-cancelable, so only the two buttons close the dialog and the gate cannot stay closed
        // by a back press.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.open_external_url_open), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opening hands the URL to ActivityAct and finishes this screen.
                ActivityAct.launch(ScanActivity.this, url, false);
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.open_external_url_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancelling reopens the gate and restarts the camera before dismissing, as
                // nothing else resumes scanning while the activity stays visible.
                scanAllowed = true;
                captureFragment.resumeScan();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
