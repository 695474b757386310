/*
 * The web view's request hooks call interceptRequest or interceptUrl. intercept filters by scheme,
 * ResourceInterceptor and file extension, then asks the cache alone first and the network second.
 * A cache hit is returned at once while revalidate fetches the same URL in the background and
 * compares MD5 digests of the two bodies. A null return means the web view loads the resource
 * itself. The OkHttp client is built on first use, once an application context exists.
 */
package com.zentevex.cmwebviewcache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.webview.IWebViewInterface;
import com.zentevex.cmwebviewcache.utils.MimeTypeMapUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves the web pages' static resources (scripts, styles, images, fonts) from a disk cache
 * ("webview_cache", through OkHttp's HTTP cache). A cached copy is answered at once and checked
 * with the server behind it; when the server's copy differs, the callback gets the new response
 * (the web view then reloads). An uncached resource is fetched and cached; what can't be fetched,
 * and what the app's ResourceInterceptor refuses, the web view loads itself.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst sInstance = new WebViewCacheInterceptorInst();
    /**
     * Matched against the extension MimeTypeMapUtils reads from the URL: ".../app.js" qualifies
     * and ".../index.html" does not.
     */
    private static final Set<String> CACHED_TYPES = new HashSet<>(Arrays.asList("js", "css", "png",
            "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf", "otf"));

    private OkHttpClient client;
    private ResourceInterceptor resourceInterceptor;
    /**
     * Written by onPageFinished and read by intercept from other threads, hence volatile.
     */
    private volatile String lastPageUrl;

    public static WebViewCacheInterceptorInst getInstance() {
        return sInstance;
    }

    public void setResourceInterceptor(ResourceInterceptor interceptor) {
        this.resourceInterceptor = interceptor;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request,
                                                IWebViewInterface.InterceptRequestCallback callback) {
        // Only GET requests are served from the cache.
        if (request == null || request.getUrl() == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(request.getUrl().toString(), request.getRequestHeaders(), callback);
    }

    public WebResourceResponse interceptUrl(String url, IWebViewInterface.InterceptRequestCallback callback) {
        return intercept(url, null, callback);
    }

    /** The finished page is the referer of the resources asked for without headers. */
    public void onPageFinished(WebView webView, String url) {
        lastPageUrl = url;
    }

    private boolean isCacheable(String url) {
        // Schemes other than http and https, such as data: or file:, are never cached.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        // A null interceptor allows everything. A set one can only narrow the extension list,
        // never widen it.
        if (resourceInterceptor != null && !resourceInterceptor.shouldIntercept(url)) {
            return false;
        }
        return CACHED_TYPES.contains(MimeTypeMapUtils.getFileExtension(url));
    }

    /**
     * Synchronized so that concurrent first requests build a single client and a single Cache on
     * the directory.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            Context context = ApplicationDelegate.getContext();
            if (context == null) {
                return null;
            }
            // The disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes.
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir(), "webview_cache"), 50L * 1024 * 1024))
                    .build();
        }
        return client;
    }

    private WebResourceResponse intercept(String url, Map<String, String> headers,
                                          IWebViewInterface.InterceptRequestCallback callback) {
        OkHttpClient c;
        if (!isCacheable(url) || (c = client()) == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        try {
            // OkHttp rejects a malformed URL here, and the web view then loads it itself.
            builder.url(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The web view's own headers are used as given. Without headers (interceptUrl), the last
        // finished page is sent as the Referer.
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        } else if (lastPageUrl != null) {
            builder.header("Referer", lastPageUrl);
        }
        try {
            // FORCE_CACHE reads the disk only. OkHttp answers 504 when nothing usable is stored,
            // isSuccessful rejects that, and the miss falls through to the network.
            Response cached = c.newCall(builder.cacheControl(CacheControl.FORCE_CACHE).build()).execute();
            if (cached.isSuccessful()) {
                byte[] body = readBody(cached);
                // The cached body is hashed before it is served so the background check has
                // something to compare against.
                revalidate(c, builder, md5(body), callback);
                return toWebResponse(url, cached, body);
            }
            // The miss response is closed before the second call.
            cached.close();
            // An empty CacheControl applies the usual HTTP cache rules, so a cacheable answer is
            // stored for the next FORCE_CACHE hit.
            Response fresh = c.newCall(builder.cacheControl(new CacheControl.Builder().build()).build()).execute();
            if (fresh.isSuccessful()) {
                return toWebResponse(url, fresh, readBody(fresh));
            }
            // A non-2xx answer is not served; the web view fetches the resource itself.
            fresh.close();
        } catch (IOException e) {
            // the web view loads it itself
        }
        return null;
    }

    private void revalidate(OkHttpClient c, Request.Builder builder, final String cachedMd5,
                            final IWebViewInterface.InterceptRequestCallback callback) {
        // Reuses the builder, so the URL and headers match the served request; FORCE_NETWORK
        // bypasses the stored copy.
        c.newCall(builder.cacheControl(CacheControl.FORCE_NETWORK).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body = readBody(response);
                // Equal digests mean the cached copy is current, and nothing is signalled. The
                // callback runs on OkHttp's background thread.
                if (response.isSuccessful() && !md5(body).equals(cachedMd5) && callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    private static byte[] readBody(Response response) throws IOException {
        // A missing body gives an empty array. The response is closed in every case, even when
        // reading throws.
        try {
            return response.body() == null ? new byte[0] : response.body().bytes();
        } finally {
            response.close();
        }
    }

    private static WebResourceResponse toWebResponse(String url, Response response, byte[] body) {
        String mime = MimeTypeMapUtils.getMimeType(url);
        // When the URL's extension gives no type, the Content-Type header is used without its
        // parameters. "text/css; charset=utf-8" becomes "text/css", and a missing header gives
        // application/octet-stream.
        if (mime == null) {
            String type = response.header("Content-Type", "application/octet-stream");
            int semicolon = type.indexOf(';');
            mime = semicolon > 0 ? type.substring(0, semicolon).trim() : type;
        }
        // The encoding is always given as UTF-8, whatever the server sent.
        return new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(body));
    }

    private static String md5(byte[] data) {
        try {
            // Used only to compare two bodies. Each digest byte becomes two lowercase hex digits,
            // 32 characters in all.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Used when MD5 is unavailable. Both sides of a comparison go through the same method,
            // so equal bodies still match.
            return String.valueOf(Arrays.hashCode(data));
        }
    }
}
