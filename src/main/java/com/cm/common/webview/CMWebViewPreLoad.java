/*
 * Preloads queued URLs one at a time in a single hidden web view, and stores the time of each
 * successful load so that pages loaded within the last expireHours are skipped and isPreloaded can
 * answer later. enqueueUrls appends to urlQueue and, if nothing is loading, builds a fresh web
 * view and starts the first URL that is due; the progress listener then works through the rest of
 * the queue. The queue and the state fields are shared with that listener, so calls must come from
 * the main thread, and container and context must be set before the first enqueue.
 */
package com.cm.common.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.sp.SharedPreferencesStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CMWebViewPreLoad {
    public static final String LOG_TAG = "CMWebViewPreLoad";
    
    public ViewGroup container;
    public Context context;
    public boolean enabled; // 默认关闭功能
    /** 预加载有效期, 小时为单位 */
    public int expireHours = 24;
    
    CMWebView webView;
    LinkedList<String> urlQueue = new LinkedList<String>();
    String currentUrl;
    int lastProgress;
    /**
     * True from the first loadUrl until the listener finds the queue empty; while it is true,
     * enqueueUrls only appends and leaves the listener to reach the new URLs.
     */
    boolean loading;
    
    private CMWebViewPreLoad() {
    }

    public static CMWebViewPreLoad getInstance() {
        return InstanceHolder.instance;
    }

    final static class InstanceHolder {
        private final static CMWebViewPreLoad instance;
        static {
            instance = new CMWebViewPreLoad();
        }
    }

    public final void enqueueUrls(List<String> urls) {
        CMWebViewUtil.checkMainThread();
        
        if (!enabled) {
            return;
        }
        
        if (urls == null || urls.isEmpty()) {
            return;
        }
        
        urlQueue.addAll(urls);
        
        // webView is already loading something
        if (loading) {
            return;
        }
        
        String url = popNextUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Any earlier web view is detached and destroyed, so one preloader exists at a time and
        // each batch after an idle period starts on a fresh instance.
        try {
            if (webView != null) {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
            webView = new CMWebView(context);
            webView.requestFocus();
            
            // 设置WebView背景透明
            webView.setBackgroundColor(0x00000000);
            
            webView.setListener(new CMWebViewListener() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Acts only on the step to 100, so repeated 100 reports for one page record
                    // and advance once; lastProgress is updated below after every report.
                    if (progress == 100 && lastProgress != 100) {
                        if (!TextUtils.isEmpty(currentUrl)) {
                            boolean loadSuccess = webView.isLoadSuccessForUrl(currentUrl);
                            if (loadSuccess) {
                                // currentUrl holds the scheme, authority and path form that
                                // popNextUrl returned, so this key matches what isExpired and
                                // isPreloaded read.
                                SharedPreferencesStore.getInstance().kv.encode("PRELOAD_" + currentUrl, System.currentTimeMillis());
                            } else {
                                ApplicationDelegate.log(LOG_TAG + "__loadUrl failure, url=" + currentUrl);
                            }
                        }
                        
                        String url = popNextUrl();
                        if (!TextUtils.isEmpty(url)) {
                            currentUrl = url;
                            
                            try {
                                webView.loadUrl(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The queue is drained, so the state is reset and the next enqueueUrls
                            // builds a new web view and starts loading again.
                            urlQueue.clear();
                            currentUrl = null;
                            loading = false;
                            lastProgress = 0;
                        }
                    }
                    
                    lastProgress = progress;
                }
            });
            
            // Attached at 1x1 and made invisible, so the page loads inside a real view hierarchy
            // without being seen.
            ViewGroup.LayoutParams bbtWindowLayoutParams = new ViewGroup.LayoutParams(1, 1);
            container.addView(webView, bbtWindowLayoutParams);
            webView.setVisibility(View.INVISIBLE);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            if (webView != null) {
                webView.loadUrl(url);
                currentUrl = url;
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void enqueueUrl(String url) {
        CMWebViewUtil.checkMainThread();
        
        if (!enabled) {
            return;
        }
        
        if (TextUtils.isEmpty(url)) {
            return;
        }
        
        List<String> urls = new ArrayList<String>();
        urls.add(url);
        enqueueUrls(urls);
    }

    /**
     * Needs only a recorded success time greater than zero; expiry is not checked here, so a page
     * loaded long ago still counts. The authority and path form serves only as an emptiness check.
     */
    public final boolean isPreloaded(String url) {
        if (!enabled) {
            return false;
        }
        
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String shortUrl = CMWebViewUtil.getAuthorityAndPath(url);
        if (TextUtils.isEmpty(shortUrl)) {
            return false;
        }
        
        // Reads the scheme, authority and path form as the key, the same form that writes use.
        long lastTime = SharedPreferencesStore.getInstance().getLong("PRELOAD_" + CMWebViewUtil.getSchemeAuthorityAndPath(url), 0L);
        return lastTime > 0;
    }
    
    /** 取出下一个需要(重新)预加载的URL，跳过未过期的URL */
    final String popNextUrl() {
        // Skips URLs that are still fresh or whose normalized form is empty, and returns "" once
        // the queue runs out; e.g. for the queue [a, b], where a succeeded an hour ago, it returns
        // b's normalized form and leaves the queue empty.
        while (true) {
            if (urlQueue == null || urlQueue.isEmpty()) {
                return "";
            }
            
            String url = CMWebViewUtil.getSchemeAuthorityAndPath(urlQueue.pop());
            if (isExpired(url)) {
                return url;
            }
        }
    }
    
    private boolean isExpired(String shortUrl) {
        if (TextUtils.isEmpty(shortUrl)) {
            return false;
        }
        
        // A missing key reads as 0, so for a URL that was never loaded the elapsed time is the
        // whole current epoch time and the URL counts as due.
        long lastTime = SharedPreferencesStore.getInstance().getLong("PRELOAD_" + shortUrl, 0L);
        long elapsedHours = System.currentTimeMillis() - lastTime;
        if (elapsedHours > expireHours * 3600000) {
            return true;
        }
        
        return false;
    }
    
}
