package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.cmcm.cmlive.activity.fragment.WebViewFragmentEventCallback;
import com.cmcm.view.RoundRectWebView;
import com.keniu.security.util.MemoryDialog;

/**
 * A PK web page (the host's PK record) in a window over the room: its title bar with a back
 * button and the page. The window is built by the host control; back, cancelling or closing it
 * tells the callback that the page closed.
 */
public class PKWebViewDialog {
    public MemoryDialog dialog;
    public final Context context;
    public final String url;
    final WebViewFragmentEventCallback callback;
    public View titleLayout;
    public View backButton;
    public RoundRectWebView webView;

    public PKWebViewDialog(Context context, String url, WebViewFragmentEventCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    /** The page runs its scripts and keeps its storage, and its links open in the window. */
    public final void initWebView() {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    final void onClosed() {
        if (callback != null) {
            callback.onClose();
        }
    }

    /** The PK page's back button: the page closes. */
    public static final class BackClickListener implements View.OnClickListener {
        final PKWebViewDialog dialog;

        public BackClickListener(PKWebViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            dialog.onClosed();
        }
    }

    /** The PK page's window closed: its web view is let go. */
    public static final class ReleaseOnDismissListener implements DialogInterface.OnDismissListener {
        final PKWebViewDialog dialog;

        public ReleaseOnDismissListener(PKWebViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onDismiss(DialogInterface d) {
            if (dialog.webView != null) {
                dialog.webView.destroy();
                dialog.webView = null;
            }
        }
    }

    /** The PK page's window was cancelled (outside or back): the page closes. */
    public static final class CloseOnCancelListener implements DialogInterface.OnCancelListener {
        final PKWebViewDialog dialog;

        public CloseOnCancelListener(PKWebViewDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onCancel(DialogInterface d) {
            dialog.onClosed();
        }
    }
}
