package com.cm.common.webview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page that closes its window (window.close()) tells the screen that shows it. */
@RunWith(RobolectricTestRunner.class)
public class CMWebViewTest {
    @Test
    public void closingTheWindowReachesTheListener() {
        CMWebView webView = new CMWebView(RuntimeEnvironment.getApplication());
        final int[] closed = {0};
        webView.setListener(new CMWebViewListener() {
            @Override
            public void onCloseWindow() {
                closed[0]++;
            }
        });
        Shadows.shadowOf(webView).getWebChromeClient().onCloseWindow(webView);
        assertEquals(1, closed[0]);
    }
}
