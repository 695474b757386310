/*
 * Both tests build a CMWebView on Robolectric's application. The first calls the chrome client's
 * onCloseWindow directly and counts the calls that reach the listener. The second turns off three
 * fields of the shared default config, loads a page and reads the resulting WebSettings. It also
 * checks settings that do not come from those fields, then restores the fields so later tests see
 * them set.
 */
package com.cm.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A page that closes its window (window.close()) tells the screen that shows it. A loaded page
 * gets the settings of its host's config, each from its own field.
 */
@RunWith(RobolectricTestRunner.class)
public class CMWebViewTest {
    @Test
    public void closingTheWindowReachesTheListener() {
        CMWebView webView = new CMWebView(RuntimeEnvironment.getApplication());
        // An array so the anonymous listener can change the count.
        final int[] closed = {0};
        webView.setListener(new CMWebViewListener() {
            @Override
            public void onCloseWindow() {
                closed[0]++;
            }
        });
        // Robolectric's shadow exposes the chrome client that the view installed, standing in for
        // the page calling window.close().
        Shadows.shadowOf(webView).getWebChromeClient().onCloseWindow(webView);
        assertEquals(1, closed[0]);
    }

    @Test
    public void aLoadedPageTakesEachSettingFromItsOwnConfigField() {
        // This is the shared default config, changed in place, which is why the finally block sets
        // it back.
        CMWebConfigManager.CMWebConfig config = CMWebConfigManager.getInstance().defaultConfig;
        config.allowFileAccess = false;
        config.domStorageEnabled = false;
        config.builtInZoomControls = false;
        try {
            CMWebView webView = new CMWebView(RuntimeEnvironment.getApplication());
            // The settings are read after a load, the point at which they are expected to be
            // applied.
            webView.loadUrl("http://127.0.0.1/page");
            WebSettings settings = webView.getSettings();
            assertFalse(settings.getAllowFileAccess());
            assertFalse(settings.getDomStorageEnabled());
            assertFalse(settings.getBuiltInZoomControls());
            // These do not depend on the three changed fields and keep their expected values.
            assertTrue(settings.supportZoom());
            assertTrue(settings.getUseWideViewPort());
            assertTrue(settings.getJavaScriptEnabled());
            assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        } finally {
            config.allowFileAccess = true;
            config.domStorageEnabled = true;
            config.builtInZoomControls = true;
        }
    }
}
