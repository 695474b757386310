package com.cmcm.user.lib_zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.tabs.TabLayout;

import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.keniu.security.util.MyAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A scanned user page of the app's own server, whose configured host has a port (as this machine's
 * 8080), opens that user's anchor page: the server's domain is its host name, without the port.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeOwnPageTest {
    @Test
    public void aScannedUserPageOfTheOwnServerOpensTheUser() {
        assertNotEquals(-1, Uri.parse(ServerAddressUtils.userPageUrl).getPort());
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        qr.analyzeCallback.onAnalyzeSuccess(ServerAddressUtils.userPageUrl + "s=2001");
        Intent opened = shadowOf(qr).getNextStartedActivity();
        assertEquals(AnchorAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("uid"));
    }

    /** A scanned web link that the user chooses to open in the dialog opens in the app's web page. */
    @Test
    public void aScannedLinkOpensWhenTheUserTapsOpen() {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        qr.analyzeCallback.onAnalyzeSuccess("http://example.com/news/page.html");
        ((MyAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent opened = shadowOf(qr).getNextStartedActivity();
        assertEquals(ActivityAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://example.com/news/page.html", opened.getStringExtra("url"));
    }

    @Test
    public void theScannersTabIsTitled() {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        TabLayout tabs = qr.findViewById(R.id.tabLayout);
        assertEquals(qr.getString(R.string.scan_qr_code), tabs.getTabAt(1).getText().toString());
    }
}
