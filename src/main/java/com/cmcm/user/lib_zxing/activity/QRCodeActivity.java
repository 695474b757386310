/*
 * Hosts a two-page pager, one page built from QRCodeImageFrg and one a CaptureFragment camera
 * scanner, and acts on each decoded result. The scanner reports through analyzeCallback, which
 * parses the text as a URL. A link on the app's own domains either opens another user's page or is
 * offered in a dialog; for one payment URL, account, token, device, area and language parameters
 * are appended first. Outside links are offered in a confirmation dialog unless their host holds a
 * blocked name. The scanAllowed flag, shared by the callback, onResume and the dialog buttons,
 * lets one result be handled until scanning resumes.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.infoc.InfoCommonImpl;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.LocaleUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.URLParser;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.lib_zxing.adapter.QRCodePagerAdapter;
import com.cmcm.user.lib_zxing.view.QRCodeImageFrg;
import com.cmcm.user.lib_zxing.view.QRCodeUtil;
import com.cmcm.util.PermissionUtil;
import com.google.android.material.tabs.TabLayout;
import com.keniu.security.util.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class QRCodeActivity extends BaseActivity
{
    /**
     * Holds the image page at index 0 and the capture page at index 1; the page listener looks
     * pages up here by position to decide which page number to report.
     */
    List<Fragment> fragments = null;
    /**
     * Lets only the first onPageScrolled callback report a page view; it is cleared after that
     * report and never set again.
     */
    boolean         trackPageScroll = true;
    ViewPager       viewPager = null;
    QRCodePagerAdapter pagerAdapter = null;
    CaptureFragment captureFragment = null;
    TabLayout tabLayout = null;
    ImageView backButton = null;
    View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.qr_act_back)
            {
                finishWithTransition();
            }
        }
    };
    /**
     * Gate that drops results while one is being handled: cleared when a result is accepted, set
     * again by onResume, by the dialog's cancel button or when a result is rejected.
     */
    boolean scanAllowed = true;
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback()
    {
        @Override
        public final void onAnalyzeSuccess(String result) {
            // A result arriving while the previous one is still being handled, such as while its
            // dialog is open, is ignored.
            if(!scanAllowed)
                return;

            scanAllowed = false;
            if(result != null)
            {

                try
                {
                    // Any parse error lands in the catch below, so control falls through to the
                    // failure toast and a resumed scan.
                    URLParser paser = new URLParser(result.trim());
                    String http = paser.protocol;
                    String host = (paser.host == null ? "" : paser.host);
                    new StringBuilder("paser = ").append(paser).append(" host = ").append(host).append(" http = ").append(http);
                    // Only http and https links are acted on; any other scheme, or text without
                    // one, skips to the failure path after the catch.
                    if (TextUtils.equals("http", http) || TextUtils.equals("https", http))
                    {
                        // Hosts containing the configured flavor domain or the fixed live domain
                        // count as the app's own links.
                        if (host.contains(ServerAddressUtils.flavorDomain) || host.contains("frill.live"))
                        {
                            String query = (paser.query == null ? "" : paser.query);
                            boolean bOpenPersonalPage = false;
                            // numeric "s" parameter on the user page url opens that user's page
                            bOpenPersonalPage = paser.toString().contains(ServerAddressUtils.userPageUrl) && paser.getParam("s") != null && query.replace("s=", "").matches("[0-9]+");
                            // The test above passes only when the whole query is a numeric s
                            // parameter: query "s=12345" becomes "12345" and matches, so the user
                            // page opens, while "s=12345&x=1" leaves "12345&x=1", fails the
                            // digits-only test and goes to the dialog instead.
                            if (bOpenPersonalPage)
                            {
                                String accountID = paser.getParam("s");
                                // Scanning one's own code just closes the scanner without opening
                                // any page.
                                if(AccountManager.getInstance().getAccountId().equals(accountID))
                                {
                                    // self
                                    finishWithTransition();
                                }
                                else
                                {
                                    AnchorAct.startWithVideo(QRCodeActivity.this, accountID, null, 0, true);
                                    finishWithTransition();
                                }
                            } else {
                                // The auth token is requested before the payment branch below
                                // reads it with getToken.
                                SessionManager.getInstance().requestAuthToken();
                                // Only the VIP payment URL gets account id, token, device id, area
                                // and language appended; other own-domain links reach the dialog
                                // as paser.toString() with no extra parameters.
                                if (paser.toString().contains(ServerAddressUtils.vipPaypalUrl))
                                {
                                    paser.addParam("uid", AccountManager.getInstance().getAccountId());
                                    paser.addParam("token", SessionManager.getInstance().getToken());
                                    paser.addParam("deviceid", Commons.getImei(getApplicationContext()));
                                    paser.addParam("area", GlobalEnv.getArea());
                                    paser.addParam("lan", LocaleUtil.getLocale().getLanguage());
                                    new StringBuilder("finalUrl = ").append(paser.toString());
                                }

                                String finalUrl = paser.toString();
                                showUrlDialog(finalUrl, getString(R.string.open_calvatra_url));
                            }
                        } else {
                            // Outside hosts are offered in a dialog unless the host contains the
                            // blocked name in one of three casings; such a host gets the failure
                            // toast and scanning resumes at once without a dialog.
                            if(!(host.contains("bigo") || host.contains("Bigo") || host.contains("BIGO")))
                            {
                                showUrlDialog(result, getString(R.string.open_external_url));
                            } else {
                                scanAllowed = true;
                                captureFragment.resumeScan();
                                ToastUtils.show(BloodEyeApplication.getInstance().getApplicationContext(), getString(R.string.scan_unable), Toast.LENGTH_SHORT);
                            }
                        }
                        // Every http or https result stops here, so the failure toast below runs
                        // only for null, non-web or unparseable results.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Reopens the gate and restarts the camera so the user can try another code.
            ToastUtils.show(BloodEyeApplication.getInstance().getApplicationContext(), getString(R.string.scan_unable), Toast.LENGTH_SHORT);
            scanAllowed = true;
            captureFragment.resumeScan();
        }

        @Override
        public final void onAnalyzeFailed() {
            // Leaves scanAllowed and the scanner untouched, since a failed decode never closed the
            // gate.
            ToastUtils.show(BloodEyeApplication.getInstance().getApplicationContext(), getString(R.string.scan_unable), Toast.LENGTH_SHORT);
        }
    };

    public static void start(Context context)
    {

        // A null context makes this a no-op; otherwise the intent is handed to PermissionUtil
        // together with the camera permission list.
        if(context == null)
        {
            return;
        }

        Intent intent = new Intent(context, QRCodeActivity.class);
        PermissionUtil.startActivityWithPermissions(context, intent, PermissionUtil.cameraPermissions, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZXingLibrary.init(this);
        setContentView(R.layout.activity_qrcode);

        fragments = new ArrayList<Fragment>();
        fragments.add(new QRCodeImageFrg());

        captureFragment = new CaptureFragment();
        // The callback is attached before the fragment goes to the adapter, so it is in place
        // before the first result can arrive.
        captureFragment.analyzeCallback = analyzeCallback;
        fragments.add(captureFragment);

        pagerAdapter = new QRCodePagerAdapter(getSupportFragmentManager(), this, fragments);
        viewPager = (ViewPager)findViewById(R.id.qr_act_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffest, int positionOffestPixle)
            {
                // Page 1 is the image page and page 2 the capture page; showtype 0 marks this
                // one-time scroll report and showtype 1 each later selection.
                if(trackPageScroll)
                {
                    if(fragments.get(position) instanceof QRCodeImageFrg)
                    {
                        reportPageShow(1, 0);
                    }
                    if(fragments.get(position) instanceof CaptureFragment)
                    {
                        reportPageShow(2, 0);
                    }
                    trackPageScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                if(fragments.get(position) instanceof QRCodeImageFrg)
                {
                    reportPageShow(1, 1);
                }
                if(fragments.get(position) instanceof CaptureFragment)
                {
                    reportPageShow(2, 1);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        backButton = (ImageView)findViewById(R.id.qr_act_back);
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reopens the gate, including after the open button in the
        // dialog left it closed.
        scanAllowed = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // QRCodeUtil is released after the base class teardown when the activity is destroyed.
        QRCodeUtil.release();
    }

    /**
     * Each call builds a fresh tracer event carrying the account id, network type, page number and
     * show type, and reports it immediately.
     */
    static void reportPageShow(int page, int showType)
    {
        BaseTracer tracer = new BaseTracerImpl("kewl_personpage_qrcode").putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.put("data1", InfoCommonImpl.getNetworkType());
        tracer.put("page", page);
        tracer.put("showtype", showType);
        tracer.report();
    }

    /**
     * The title argument is shown as the dialog message; cancelable false means only the two
     * buttons close it.
     */
    void showUrlDialog(final String url, String title)
    {

        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(QRCodeActivity.this);
        builder.params.message = title;
        builder.params.cancelable = false;
        builder.setPositiveButton(getString(R.string.open_external_url_open), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opening hands the URL to ActivityAct and finishes this screen, so scanAllowed
                // stays false for the rest of its life.
                ActivityAct.launch(QRCodeActivity.this, url, false);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.open_external_url_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancelling reopens the gate and restarts the camera before dismissing, since
                // nothing else resumes scanning while the activity stays in front.
                scanAllowed = true;
                captureFragment.resumeScan();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
