/*
 * Runnable that performs a back step for the listener's fragment: it goes back in the web view's
 * history when it can, otherwise it closes the page.
 */
package com.cmcm.cmlive.activity.fragment;

final class BackPressTask implements Runnable {

    final BackClickListener listener;

    BackPressTask(final BackClickListener params) {
        this.listener = params;
    }

    @Override
    public final void run() {
        if (null != this.listener.fragment.webView && this.listener.fragment.webView.canGoBack()) {
            this.listener.fragment.webView.goBack();
        } else {
            this.listener.fragment.closePage();
        }
    }
}
