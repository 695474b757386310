/*
 * Wraps the platform WebView so that every page load applies per-host settings, keeps timing
 * statistics, and routes client events through one internal listener. loadUrl rewrites the host
 * for the China region, opens a statistics record keyed by CMWebViewUtil.getAuthorityAndPath,
 * applies the matching CMWebConfigManager config, and then loads. Callbacks from the WebViewClient
 * and CMWebChromeClient reach mDefaultListener, which advances that record by step number, logs,
 * and forwards to the optional business listener. Records leave the map when recordWebShow reports
 * them or when destroy reports everything still pending. Certificate errors proceed only under a
 * config flag and a SHA-256 pin match, and web file-chooser requests finish only after the host
 * Activity forwards onActivityResult.
 */
package com.cm.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.util.OSVersionUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CMWebView extends WebView {
    private static final String TAG = "CMWebView";

    /**
     * Set by destroy before anything else; the reload posted by mReloadCallback reads it, so a
     * response arriving after destroy does not reload a torn-down view.
     */
    private boolean hasDestroy = false;

    /**
     * Request code passed to startActivityForResult by chooseLocationImage; onActivityResult and
     * isWebViewActivityResult react only to this value, so the host Activity must forward results
     * with the code unchanged.
     */
    public static final int CMWEBVIEW_IMAGE_FILECHOOSER_RESULTCODE = 11001;
    /**
     * file: Uri of the empty JPEG created for camera output; it becomes the result when the
     * chooser returns OK without its own data, and it is cleared after each delivered result.
     */
    private Uri mUploadImageUri;
    /**
     * Multi-Uri callback stored by onShowFileChooser and invoked at most once, by
     * onChooseLocationImageResult, which then nulls it.
     */
    private ValueCallback<Uri[]> mUploadCallback;
    /**
     * Single-Uri callback; when it is non-null, onChooseLocationImageResult serves it instead of
     * mUploadCallback.
     */
    private ValueCallback<Uri> mUploadCallbackBelowL;


    /**
     * Only the first occurrence in a URL is swapped for FIXED_DOMAIN, and only when
     * ApplicationDelegate reports the China region; see fixUrlInChina.
     */
    private static final String ORIGIN_DOMAIN = "www.streamhub.example";
    private static final String FIXED_DOMAIN = "sync.streamhub.example";

    /**
     * Hex SHA-256 digests of whole DER-encoded certificates; onReceivedSslError lets a load
     * proceed when the failing certificate matches any one entry. Each entry must be 64 hex
     * characters so that hexToBytes yields the 32 bytes of a SHA-256 digest; a malformed entry
     * never matches.
     */
    private static final String[] DOMAIN_CHECKSUM_CODE_SHA256 =
            {"DF51593E2879EF6BA929E7EA8754C02112D9333151B0B1C741ED58064710BF91"
                    , "26EECD738F81237A94C026B978DD9544ABBF0FF71FF309F9C113E5FBDA26D72A"
                    , "596DA21AD08E6EC1B54CC91A0A2F57B95FFE8D42C05DB5D29388720D8DA6BA30"
                    , "91F4253489B291063B9651DC771E9487735F8873E2A494E38ABAE222A49669B9"};


    private static final String[] DOMAIN_CHECKSUM_SHA1 =
            {"5981037B7570AA003A3E95C71CD5883C0E87849B"
                    , "316DBDAE7020110B2F44F581B8935A52B330F7FC"
                    , "BDD03B6BD1F61722B9608264BA6EC36D6705A05C"
                    , "5E32F03D3BFFF5F6CF7911F97ADC870BA758004C"};


    /**
     * Every constructor runs the same tail: the main-thread check, then setup, which installs the
     * clients. Field initializers such as mDefaultListener and mReloadCallback have already run
     * once super returns, so setup can reference them.
     */
    public CMWebView(Context context) {
        super(context);
        CMWebViewUtil.checkMainThread();
        setup();
    }

    public CMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CMWebViewUtil.checkMainThread();
        setup();
    }

    public CMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CMWebViewUtil.checkMainThread();
        setup();
    }

    /**
     * Exists only from API 21 because the four-argument WebView constructor it calls does.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CMWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        CMWebViewUtil.checkMainThread();
        setup();
    }

    // 注册 Web 交互事件
    private CMWebViewListener mListener = null;

    /**
     * May be null or replaced at any time; every forwarding call in mDefaultListener checks it
     * first, so a new listener takes effect from the next callback.
     */
    public void setListener(CMWebViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public WebSettings getSettings() {
        return super.getSettings();
    }

    /**
     * Config last applied by resetUrlSettings; onPageStarted compares its host with the new page's
     * host to decide whether settings must be applied again.
     */
    private CMWebConfigManager.CMWebConfig mCurrentWebConfig = CMWebConfigManager.getInstance().defaultConfig;

    /**
     * Picks the config for the URL's host, falling back to the default config when the URL is
     * empty or the host has no entry, then applies it. An empty or null URL, as from loadData,
     * only updates mCurrentWebConfig and the debugging switch, because the settings block below
     * requires a non-empty URL.
     */
    private void resetUrlSettings(String url){
        CMWebConfigManager webConfigManager = CMWebConfigManager.getInstance();

        // 根据 url 的 host 查找对应的 WebConfig，找不到时使用默认配置
        CMWebConfigManager.CMWebConfig webConfig = null;
        if(TextUtils.isEmpty(url)){
            webConfig = webConfigManager.defaultConfig;
        }else {
            webConfig = webConfigManager.findConfig(CMWebConfigManager.getHost(url));
            if(webConfig == null){
                webConfig = webConfigManager.defaultConfig;
            }
        }
        mCurrentWebConfig = webConfig;

        // 更新 chromium debug 开关
        if(mCurrentWebConfig != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setWebContentsDebuggingEnabled(mCurrentWebConfig.allowContentAccess);
            }
        }

        // 更新 settings 内容
        WebSettings websettings = super.getSettings();
        if(websettings != null){
            CMWebConfigManager tempWebConfigManage = CMWebConfigManager.getInstance();
            if (!TextUtils.isEmpty(url) && websettings != null)
            {
                String host = CMWebConfigManager.getHost(url);
                String scheme = CMWebConfigManager.getScheme(url);
                if (websettings != null)
                {
                    // Repeats the lookup done above; if neither a host config nor a default
                    // exists, it returns before touching any setting, leaving whatever the
                    // previous page applied.
                    CMWebConfigManager.CMWebConfig tempWebConfig = tempWebConfigManage.findConfig(host);
                    if(tempWebConfig == null){
                        tempWebConfig = tempWebConfigManage.defaultConfig;
                        if(tempWebConfig == null){
                            return;
                        }
                    }

                    // JavaScript is always on, and cross-origin access from file URLs is always
                    // off, whatever the config says.
                    websettings.setJavaScriptEnabled(true);
                    websettings.setAllowFileAccess(tempWebConfig.allowFileAccess);
                    websettings.setAllowFileAccessFromFileURLs(false);
                    websettings.setAllowUniversalAccessFromFileURLs(false);
                    websettings.setJavaScriptCanOpenWindowsAutomatically(tempWebConfig.javaScriptCanOpenWindows);
                    // App-cache values are written only when cacheEnabled is true; when it is
                    // false, values written for an earlier page stay in effect because nothing
                    // resets them.
                    if(tempWebConfig.cacheEnabled){
                        websettings.setAppCacheEnabled(tempWebConfig.cacheEnabled);
                        websettings.setAppCachePath(tempWebConfig.cachePath);
                        websettings.setCacheMode(tempWebConfig.cacheMode);
                    }
                    websettings.setDomStorageEnabled(tempWebConfig.domStorageEnabled);
                    websettings.setSupportZoom(tempWebConfig.supportZoom);
                    websettings.setBuiltInZoomControls(tempWebConfig.builtInZoomControls);
                    websettings.setDisplayZoomControls(tempWebConfig.displayZoomControls);
                    websettings.setUseWideViewPort(tempWebConfig.useWideViewPort);
                    websettings.setTextSize(WebSettings.TextSize.NORMAL);

                    // Layout algorithm and overview mode share the cacheEnabled condition rather
                    // than having a flag of their own.
                    if (tempWebConfig.cacheEnabled) {
                        websettings.setLayoutAlgorithm(tempWebConfig.layoutAlgorithm);
                        websettings.setLoadWithOverviewMode(true);
                    }
                    // From API 21 on, HTTPS pages may load HTTP sub-resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }

                    // For file: URLs with file access allowed, the same three values set above are
                    // written again, so the outcome matches the general path.
                    if (tempWebConfig.allowFileAccess && !TextUtils.isEmpty(scheme)
                            && "file".equalsIgnoreCase(scheme))
                    {
                        websettings.setJavaScriptEnabled(true);
                        websettings.setAllowFileAccessFromFileURLs(false);
                        websettings.setAllowUniversalAccessFromFileURLs(false);
                    }
                }
            }
        }
    }

    /**
     * Installs an anonymous WebViewClient and a CMWebChromeClient; both hand their events to
     * mDefaultListener, the single place that records statistics and calls the business listener.
     */
    private void setup() {
        setWebViewClient(new WebViewClient() {

            // 处理 intent / market / mailto 协议
            private boolean handleUrl(WebView view, String url, WebResourceRequest request)
            {
                // handleUrl returns true when it consumed the navigation. It tries, in order,
                // intent URLs, then market and mailto URLs, then the null hit-test case, and only
                // then asks mDefaultListener; a scheme branch that cannot launch anything falls
                // through to those later checks.
                if(TextUtils.isEmpty(url)){
                    return false;
                }

                if (url.startsWith("intent")) {

                    try {
                        // After parsing, the component and selector are cleared and
                        // CATEGORY_BROWSABLE is added, so the page cannot name an exact target and
                        // only activities that accept browsable intents can resolve it.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
                        if (!(view.getContext() instanceof Activity)) {
                            OSVersionUtils.isJellyBeanMRAndUpper();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        if (null != intent)
                        {
                            boolean success = false;

                            // Resolution is checked first, so startActivity is called only when at
                            // least one default-category activity can take the intent.
                            success = view.getContext()
                                    .getPackageManager().queryIntentActivities(intent,
                                            PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

                            // The browser_fallback_url extra is used only when no activity
                            // resolves; it loads in this same view, and the navigation counts as
                            // handled.
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if (!success && !TextUtils.isEmpty(fallbackUrl))
                            {
                                view.loadUrl(fallbackUrl);
                                return true;
                            }

                            if (success) {
                                view.getContext().startActivity(intent);
                                mDefaultListener.onFinish();
                                return true;
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ApplicationDelegate.log(TAG +"__shouldOverrideUrlLoadingWrapper2, exception=" + e.getMessage());
                    }

                }else if(url.startsWith("market") || url.startsWith("mailto")){
                    try {
                        Intent intent = new Intent();

                        if (!(view.getContext() instanceof Activity)) {
                            OSVersionUtils.isJellyBeanMRAndUpper();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));

                        boolean success = view.getContext()
                                .getPackageManager().queryIntentActivities(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

                        if (success) {
                            view.getContext().startActivity(intent);
                            mDefaultListener.onFinish();
                            return true;
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ApplicationDelegate.log(TAG + "__shouldOverrideUrlLoadingWrapper3, exception=" + e.getMessage());
                    }
                }

                // With no hit-test result, the view loads the URL itself and reports it handled,
                // so mDefaultListener and its redirect statistics step are skipped for this
                // navigation.
                if (null == view.getHitTestResult())
                {
                    ApplicationDelegate.log(TAG +"__shouldOverrideUrlLoadingWrapper2, HitTestResult null, url=" + url);
                    view.loadUrl(url);
                    return true;
                }

                // From API 24 the request form is passed on; request is null when this path is
                // reached from the String overload, and mDefaultListener's request version copes
                // with a null request. In both forms the WebViewClient default of false lets the
                // WebView load the URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    return mDefaultListener.shouldOverrideUrlLoading(view,request)
                            || super.shouldOverrideUrlLoading(view, url);
                }else {
                    return mDefaultListener.shouldOverrideUrlLoading(view, url)
                            || super.shouldOverrideUrlLoading(view, url);
                }
            }

            // Both overloads funnel into handleUrl; the String form passes a null request.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url, null);
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                return handleUrl(view, request.getUrl().toString(), request);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Skip resetting the settings if the url host matches the current config host
                boolean repeatAction = false;
                CMWebConfigManager.CMWebConfig webConfig = mCurrentWebConfig;
                if (!TextUtils.isEmpty(url)
                        && !TextUtils.isEmpty(webConfig.host)) {
                    String hostUrl = CMWebConfigManager.getHost(url);
                    if (!TextUtils.isEmpty(hostUrl) && webConfig.host.equalsIgnoreCase(hostUrl))
                    {
                        repeatAction = true;
                    }
                }
                if(!repeatAction){
                    resetUrlSettings(url);
                }

                mDefaultListener.onPageStarted(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mDefaultListener.onPageFinished(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                mDefaultListener.onReceivedError(view, errorCode, description, failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                mDefaultListener.onReceivedError(view, request, error);
                super.onReceivedError(view, request, error);
            }

            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse error) {
                mDefaultListener.onReceivedHttpError(view, request, error);
                super.onReceivedHttpError(view, request, error);
            }

            // mDefaultListener records and logs the error first. The load then proceeds only when
            // the current config exists with databaseEnabled set and the failing certificate's
            // SHA-256 equals one of DOMAIN_CHECKSUM_CODE_SHA256; any other case, including a null
            // error, cancels.
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                mDefaultListener.onReceivedSslError(view, handler, error);

                // 仅当证书的 SHA-256 与内置校验值一致时才继续加载
                if(null != mCurrentWebConfig && mCurrentWebConfig.databaseEnabled){
                    // The first matching digest calls proceed and returns, so this method calls
                    // exactly one of proceed or cancel on the handler.
                    for(int i=0; i<DOMAIN_CHECKSUM_CODE_SHA256.length; i++){
                        String checksum = DOMAIN_CHECKSUM_CODE_SHA256[i];

                        if(error != null){
                            if(isSSLCertOk(error.getCertificate(),  checksum)){
                                ApplicationDelegate.log(TAG +"__onReceivedSslError1, check success, error=" + error.toString());
                                handler.proceed();
                                return;
                            }
                        }
                    }

                    // Any error -> CANCEL
                    ApplicationDelegate.log(TAG +"__onReceivedSslError2, handler cancel, error=" + (error != null ? error.toString() : ""));
                    handler.cancel();

                }else {
                    handler.cancel();
                }

            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            // Delegates to mDefaultListener, which asks ApplicationDelegate's web-view interface
            // for a response; a null return lets the WebView fetch the resource normally.
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    return mDefaultListener.shouldInterceptRequest(view, request);
                }
                else
                {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // Older String form, also routed through mDefaultListener, which records step 4 before
            // asking the same interface.
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return mDefaultListener.shouldInterceptRequest(view, url);
            }
        });

        setWebChromeClient(new CMWebChromeClient());
    }

    // web view 默认监听
    private CMWebViewListener mDefaultListener = new CMWebViewListener(){

        // mDefaultListener is the hub that client callbacks reach: it logs, advances the
        // statistics record, forwards to mListener when set, and finally runs CMWebViewListener's
        // own implementation. Here the business listener's return value is ignored; only the base
        // result tells CMWebChromeClient whether the message was consumed.
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if(mListener != null){
                mListener.onConsoleMessage(consoleMessage);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        // Reached after handleUrl hands a URL to another app.
        @Override
        public void onFinish() {
            ApplicationDelegate.log(TAG +"__onFinish");
            if(mListener != null){
                mListener.onFinish();
            }
            super.onFinish();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 业务侧监听
            if(mListener != null){
                mListener.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        // Step 6 marks the page finished; finishCost and the URL chain entry are written only on
        // the first finish for the record.
        @Override
        public void onPageFinished(WebView view, String url) {
            // 业务侧监听
            if(mListener != null){
                mListener.onPageFinished(view, url);
            }

            recordCMWebViewStatStep(url, 6, "");
            super.onPageFinished(view, url);
        }

        // The URL is read only on API 21+, and statistics are written only on API 23+ with a
        // non-null error, because the WebResourceError getters need API 23. The business listener
        // also receives this form only on API 23+. Recording is keyed by the failing resource, so
        // a resource whose authority-and-path key has no open record is ignored by the recording
        // calls.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            StringBuilder sb = new StringBuilder();
            String url = "";
            if(request != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Uri uri = request.getUrl();
                if(uri != null){
                    url = uri.toString();
                    sb.append("url=").append(url);
                }
            }

            if(error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int errorCode = error.getErrorCode();
                CharSequence errorDescription = error.getDescription();
                String errorMsg = errorDescription != null ? errorDescription.toString() : "";

                sb.append(", errorCode=").append(errorCode)
                        .append(", errorMsg=").append(errorMsg);

                recordCMWebViewStatError(url, errorCode, sb.toString());
                recordCMWebViewStatStep(url, 5, "");
            }

            ApplicationDelegate.log(TAG +"__onReceivedError1, " + sb.toString());
            // 业务侧监听
            if(mListener != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mListener.onReceivedError(view, request, error);
            }
            super.onReceivedError(view, request, error);
        }

        // Pre-API-23 form: the failing URL, code and description are recorded as an error plus
        // step 5, then forwarded.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            StringBuilder sb = new StringBuilder();
            sb.append("url=").append(failingUrl)
                    .append(", errorCode=").append(errorCode)
                    .append(", errorMsg=").append(description);

            recordCMWebViewStatError(failingUrl, errorCode, sb.toString());
            recordCMWebViewStatStep(failingUrl, 5, "");

            ApplicationDelegate.log(TAG +"__onReceivedError2, " + sb.toString());
            // 业务侧监听
            if(mListener != null){
                mListener.onReceivedError(view, errorCode, description, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // HTTP errors are recorded like load errors, with the status code as errorCode and the
        // reason phrase as errorMsg, on API 23+ only.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            StringBuilder sb = new StringBuilder();
            String url = "";
            if(request != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Uri uri = request.getUrl();
                if(uri != null){
                    url = uri.toString();
                    sb.append("url=").append(url);
                }
            }

            if(errorResponse != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int errorCode = errorResponse.getStatusCode();
                String errorMsg = errorResponse.getReasonPhrase();

                sb.append(", errorCode=").append(errorCode)
                        .append(", errorMsg=").append(errorMsg);

                recordCMWebViewStatError(url, errorCode, sb.toString());
                recordCMWebViewStatStep(url, 5, "");
            }

            ApplicationDelegate.log(TAG +"__oonReceivedHttpError, " + sb.toString());
            // 业务侧监听
            if(mListener != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mListener.onReceivedHttpError(view, request, errorResponse);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        // Records the primary SSL error code as errorCode; the business listener is not called for
        // this event, and the proceed-or-cancel decision is made by the caller in setup.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if(error != null){
                String url = error.getUrl();
                recordCMWebViewStatError(url, error.getPrimaryError(), error.toString());
                recordCMWebViewStatStep(url, 5, "");
                ApplicationDelegate.log(TAG +"__onReceivedSslError, error=" + error.toString());
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 业务侧监听
            if(mListener != null){
                mListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // Treats the navigation as a redirect of the page being loaded: step 3 is recorded under
        // the view's original URL, the key loadUrl opened, and the new URL is appended to the
        // chain. ApplicationDelegate's interface then receives an onPageFinished for the new URL.
        // The business listener decides on API 24+; otherwise the base result is returned.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if(request != null){
                Uri uri = null;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    uri = request.getUrl();
                }

                if(uri != null){
                    String originUrl = view.getOriginalUrl();
                    String url = uri.toString();
                    recordCMWebViewStatStep(originUrl, 3, url);
                    ApplicationDelegate.getWebViewInterface().onPageFinished(view, url);
                }
            }
            if(mListener != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                return mListener.shouldOverrideUrlLoading(view, request);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        // Same redirect bookkeeping for the String form; here the business listener decides on any
        // API level when set.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String originUrl = view.getOriginalUrl();
            recordCMWebViewStatStep(originUrl, 3, url);
            ApplicationDelegate.getWebViewInterface().onPageFinished(view, url);
            if(mListener != null)
            {
                return mListener.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Step 4 stamps the first intercepted request. The interface receives mReloadCallback,
        // whose onResponse reloads this view; a null request falls back to the base result.
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if(request != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Uri uri = request.getUrl();
                    if(uri!=null){
                        String url = uri.toString();
                        recordCMWebViewStatStep(url, 4, "");
                    }
                }
                return ApplicationDelegate.getWebViewInterface().shouldInterceptRequest(request, mReloadCallback);
            }
            return super.shouldInterceptRequest(view, request);
        }

        // String form of the same step, asking the interface through shouldInterceptUrl.
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            recordCMWebViewStatStep(url, 4, "");
            return ApplicationDelegate.getWebViewInterface().shouldInterceptUrl(url, mReloadCallback);
        }

        // The base implementation runs before the business listener for custom-view events, the
        // reverse of the page callbacks.
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if(mListener != null)
            {
                mListener.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if(mListener != null)
            {
                mListener.onHideCustomView();
            }
        }

        // Only the business listener is told; nothing else happens on close.
        @Override
        public void onCloseWindow() {
            if(mListener != null)
            {
                mListener.onCloseWindow();
            }
        }
    };

    // Chrome client forwarding events to the default listener
    private class CMWebChromeClient extends android.webkit.WebChromeClient{

        /**
         * CMWebChromeClient passes chrome events into mDefaultListener; alerts and titles keep the
         * platform behaviour.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * A true result from mDefaultListener tells the WebView that the message was handled.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if(mDefaultListener.onConsoleMessage(consoleMessage)){
                return true;
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mDefaultListener.onProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            mDefaultListener.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            mDefaultListener.onHideCustomView();
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            mDefaultListener.onCloseWindow();
        }

        /**
         * The callback is stored before the chooser starts so that onChooseLocationImageResult can
         * answer it. A true return means the chooser activity was launched and the answer will
         * come through onActivityResult; a non-Activity context or a false result from
         * chooseLocationImage returns false.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallback = filePathCallback;
            Context context = webView.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return chooseLocationImage(activity);
            }
            return false;
        }
    }

    // 拦截请求的回调：收到响应后在主线程重新加载页面
    private IWebViewInterface.InterceptRequestCallback mReloadCallback = new IWebViewInterface.InterceptRequestCallback() {
        // shouldInterceptRequest runs off the main thread, so the reload is posted to
        // MainThreadHandler; it is skipped for a null response or once destroy has run.
        @Override
        public void onResponse(final Response response) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(response != null && !hasDestroy){
                        new StringBuilder().append("onReload webview: ").append(getUrl());
                        new StringBuilder().append("onReload response: ").append(response.toString());
                        CMWebView.this.reload();
                    }
                }
            });
        }
    };

    // 加载前开始统计并重置配置
    @Override
    public void loadUrl(String url) {
        // Each load runs in a fixed order: rewrite the URL, open a fresh record, stamp step 0
        // (startTime), apply settings, stamp step 1, hand off to WebView, stamp step 2. With a
        // start at 1000 ms, settings done at 1004 ms and the call returning at 1010 ms,
        // preloadCost is 4 and loadCost is 10. The record is keyed by the rewritten URL, so later
        // callbacks that see the rewritten address find it.
        url = fixUrlInChina(url);
        startCMWebViewStat(url);
        recordCMWebViewStatStep(url, 0, "");
        resetUrlSettings(url);
        recordCMWebViewStatStep(url, 1, "");
        super.loadUrl(url);
        recordCMWebViewStatStep(url, 2, "");
    }

    /**
     * Same sequence as loadUrl(String); the extra headers are passed straight to WebView.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        url = fixUrlInChina(url);
        startCMWebViewStat(url);
        recordCMWebViewStatStep(url, 0, "");
        resetUrlSettings(url);
        recordCMWebViewStatStep(url, 1, "");
        super.loadUrl(url, additionalHttpHeaders);
        recordCMWebViewStatStep(url, 2, "");
    }

    /**
     * Inline data has no URL, so the default config is selected and no statistics record is
     * opened.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        resetUrlSettings(null);
        super.loadData(data, mimeType, encoding);
    }

    /**
     * The base URL, not the data, selects the config; no statistics record is opened.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        resetUrlSettings(baseUrl);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Static helper that shows a one-button warning dialog whose message depends on the primary
     * SSL error code, with the raw code in the message for unlisted codes. Null arguments do
     * nothing, and any exception while building or showing the dialog is printed and ignored.
     */
    public static void showSSLErrorDialog(Context context, SslError error) {
        if (null == context || null == error) {
            return;
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("警告");

            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    builder.setMessage("证书日期无效!");
                    break;
                case SslError.SSL_EXPIRED:
                    builder.setMessage("证书过期!");
                    break;
                case SslError.SSL_INVALID:
                    builder.setMessage("证书无效-1!");
                    break;
                case SslError.SSL_UNTRUSTED:
                    builder.setMessage("证书不可信任!");
                    break;
                case SslError.SSL_NOTYETVALID:
                    builder.setMessage("证书无效-2!");
                    break;
                default:
                    builder.setMessage("证书校验失败:"
                            + error.getPrimaryError() + "!");
                    break;
            }
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the SHA-256 of the certificate's full DER encoding equals the hex
     * checksum. The certificate is round-tripped through SslCertificate.saveState, whose Bundle
     * holds the encoded bytes under "x509-certificate", and then parsed with the X.509
     * CertificateFactory. A null certificate, a missing byte array, a parse failure, or a checksum
     * that hexToBytes rejects (a null expected value) all give false.
     */
    public static boolean isSSLCertOk(SslCertificate sslCertificate, String checksum) {
        byte[] expected = hexToBytes(checksum);
        Bundle bundle = SslCertificate.saveState(sslCertificate);
        if (bundle == null) {
            return false;
        }
        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes == null) {
            return false;
        } else {
            try {
                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                Certificate cert = certFactory
                        .generateCertificate(new ByteArrayInputStream(bytes));
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] publicKey = md.digest(((X509Certificate) cert)
                        .getEncoded());
                // The digest covers the whole certificate, not only its key, so a reissued
                // certificate with the same key no longer matches.
                return Arrays.equals(publicKey, expected) ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }

        }
    }

    /**
     * Converts pairs of hex digits, in either case, into bytes. Empty or blank input returns null,
     * any non-hex character in the range read returns null, and with an odd length the last
     * character is ignored. Example: "0aF3" gives size 2; '0' then 'a' make 0x0A, and 'F' then '3'
     * make 15<<4 + 3 = 243, stored as the byte -13.
     */
    public static byte[] hexToBytes(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else if (str.trim().length() <= 0) {
            return null;
        } else {
            int size = str.length() / 2;
            char[] cArr = str.toCharArray();

            byte[] bytes = new byte[size];

            for (int i = 0; i < size; ++i) {
                char c;
                int a = 0;
                c = cArr[i * 2];
                if (c >= 'a' && c <= 'f') {
                    a = a + c - 'a';
                    a += 10;
                } else if (c >= 'A' && c <= 'F') {
                    a = a + c - 'A';
                    a += 10;
                } else if (c >= '0' && c <= '9') {
                    a = a + c - '0';
                } else {
                    return null;
                }
                a = a << 4;
                c = cArr[i * 2 + 1];
                if (c >= 'a' && c <= 'f') {
                    a = a + c - 'a';
                    a += 10;
                } else if (c >= 'A' && c <= 'F') {
                    a = a + c - 'A';
                    a += 10;
                } else if (c >= '0' && c <= '9') {
                    a = a + c - '0';
                } else {
                    return null;
                }
                bytes[i] = (byte)a;
            }

            return bytes;
        }
    }

    /**
     * hasDestroy is set first so that a reload already posted by mReloadCallback does nothing, and
     * pending records are reported before the platform view is torn down.
     */
    @Override
    public void destroy() {
        hasDestroy = true;
        reportAllPendingCMWebViewStat();
        super.destroy();
    }

    // 网页统计
    private Map<String/*AuthorityAndPath*/, CMWebViewStat> mCMWebViewStatMap = new ConcurrentHashMap<>();

    // 开始统计
    private void startCMWebViewStat(String url){
        // mCMWebViewStatMap is a ConcurrentHashMap because shouldInterceptRequest reaches it off
        // the main thread while other callbacks run on it. Starting a load replaces any record
        // with the same authority-and-path key, so loading a page again drops the older unreported
        // record; an empty URL opens nothing.
        if(TextUtils.isEmpty(url)){
            return;
        }

        ApplicationDelegate.log(TAG +"__loadUrl, url=" + url);
        CMWebViewStat webViewStat = new CMWebViewStat();
        webViewStat.url = url;
        String tempUrl = CMWebViewUtil.getAuthorityAndPath(url);
        mCMWebViewStatMap.put(tempUrl, webViewStat);
    }

    // 添加统计失败记录
    private void recordCMWebViewStatError(String url, int errorCode, String errorMsg){
        // Only the first error of a record notifies ApplicationDelegate; later errors just
        // overwrite errorCode and errorMsg. closeResult comes from checkPageSession over the
        // window from startTime to startTime plus lastStepCost (for example 1000 to 1350 ms when
        // the last step came 350 ms in), and errorType is 1 with a network and 2 without.
        String tempUrl = CMWebViewUtil.getAuthorityAndPath(url);
        CMWebViewStat webViewStat = mCMWebViewStatMap.get(tempUrl);
        if(webViewStat == null){
            return;
        }

        if(!webViewStat.hasError){
            webViewStat.hasError = true;
            boolean isSuccess = ApplicationDelegate.checkPageSession(webViewStat.url, webViewStat.startTime, (webViewStat.startTime + webViewStat.lastStepCost));
            webViewStat.closeResult = (isSuccess ? 1 : 0);
            webViewStat.errorType = (ApplicationDelegate.isNetworkAvailable() ? 1 : 2);
            ApplicationDelegate.onWebViewStatError(webViewStat);
        }
        webViewStat.errorCode = errorCode;
        webViewStat.errorMsg = errorMsg;
    }

    // 添加统计页面信息
    public void recordWebPerformance(String url, String performanceJson){
        // Fills timing fields from a JSON object of navigation-timing values. Each cost is the
        // difference of two fields, stored only when both are positive and the difference is
        // positive, then truncated to whole milliseconds. optDouble yields NaN for a missing key
        // and NaN > 0 is false, so a missing pair leaves its field untouched. For example,
        // requestStart 120.5 and responseEnd 380.9 give responseCost 260. Malformed JSON is
        // printed and leaves the record unchanged.
        String tempUrl = CMWebViewUtil.getAuthorityAndPath(url);
        CMWebViewStat webViewStat = mCMWebViewStatMap.get(tempUrl);
        if(webViewStat == null){
            return;
        }

        if(!TextUtils.isEmpty(performanceJson)){
            try {
                JSONObject jsonObject = new JSONObject(performanceJson);
                webViewStat.navigationType = jsonObject.optString("type");
                double domainLookupStart = jsonObject.optDouble("domainLookupStart");
                double domainLookupEnd = jsonObject.optDouble("domainLookupEnd");
                if(domainLookupStart > 0 && domainLookupEnd > 0){
                    double domainLookupTime = domainLookupEnd - domainLookupStart;
                    if(domainLookupTime > 0){
                        webViewStat.dnsCost = (long)domainLookupTime;
                    }
                }

                double connectStart = jsonObject.optDouble("connectStart");
                double connectEnd = jsonObject.optDouble("connectEnd");
                if(connectStart > 0 && connectEnd > 0){
                    double connectTime = connectEnd - connectStart;
                    if(connectTime > 0){
                        webViewStat.connectCost = (long)connectTime;
                    }
                }

                double requestStart = jsonObject.optDouble("requestStart");
                double responseEnd = jsonObject.optDouble("responseEnd");
                if(requestStart > 0 && responseEnd > 0){
                    double serviceTime = responseEnd - requestStart;
                    if(serviceTime > 0){
                        webViewStat.responseCost = (long)serviceTime;
                    }
                }

                double domInteractive = jsonObject.optDouble("domInteractive");
                double domComplete = jsonObject.optDouble("domComplete");
                if(domInteractive > 0 && domComplete > 0){
                    double parseTime = domComplete - domInteractive;
                    if(parseTime > 0){
                        webViewStat.domParseCost = (long)parseTime;
                    }
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the page as visibly shown: showCost is the time since step 0. The record is then
     * reported as a success and removed, so later calls for the same URL do nothing until it is
     * loaded again.
     */
    public void recordWebShow(String url){
        String tempUrl = CMWebViewUtil.getAuthorityAndPath(url);
        CMWebViewStat webViewStat = mCMWebViewStatMap.get(tempUrl);
        if(webViewStat == null){
            return;
        }

        webViewStat.showCost = System.currentTimeMillis() - webViewStat.startTime;

        reportCMWebViewStat(url, true);
    }

    // 页面统计
    // step: 0 开始加载, 1 配置完成, 2 调用加载, 3 重定向, 4 拦截请求, 5 出错, 6 页面完成
    public void recordCMWebViewStatStep(String url, int step, String redirectUrl){
        // Stamps a load milestone on the record for url. Step 0 sets startTime only while it is 0;
        // other steps keep only their first time, measured from startTime, and a cost of exactly 0
        // ms counts as unset, so a second call can overwrite it. Step 3 appends the redirect
        // target to urlChain on every call, while step 6 appends the page URL only the first time.
        // lastStep only moves forward: for steps 0, 1, 2, 4, 3 it ends at 4, with lastStepCost
        // from the step-4 call.
        if(TextUtils.isEmpty(url)){
            return;
        }

        String tempUrl = CMWebViewUtil.getAuthorityAndPath(url);
        CMWebViewStat webViewStat = mCMWebViewStatMap.get(tempUrl);
        if(webViewStat == null){
            return;
        }

        long now = System.currentTimeMillis();
        long cost = now - webViewStat.startTime;

        switch (step){
            case 0:{
                if(webViewStat.startTime == 0){
                    webViewStat.startTime = now;
                }
            }break;
            case 1:{
                if(webViewStat.preloadCost == 0){
                    webViewStat.preloadCost = cost;
                }
            }break;
            case 2:{
                if(webViewStat.loadCost == 0){
                    webViewStat.loadCost = cost;
                }
            }break;
            case 3:{
                if(webViewStat.redirectCost == 0){
                    webViewStat.redirectCost = cost;
                }

                webViewStat.lastUrl = redirectUrl;
                webViewStat.urlChain = webViewStat.urlChain + redirectUrl + ";";
            }break;
            case 4:{
                if(webViewStat.interceptCost == 0){
                    webViewStat.interceptCost = cost;
                }
            }break;
            case 5:{
                if(webViewStat.errorCost == 0){
                    webViewStat.errorCost = cost;
                }
            }break;
            case 6:{
                if(webViewStat.finishCost == 0){
                    webViewStat.finishCost = cost;

                    webViewStat.lastUrl = url;
                    webViewStat.urlChain = webViewStat.urlChain + url + ";";
                }
            }break;
            default:{
                // pass
            }break;
        }

        if(step > webViewStat.lastStep){
            webViewStat.lastStep = step;
            webViewStat.lastStepCost = cost;
        }
    }

    // 是否加载成功
    public boolean isLoadSuccessForUrl(String url){
        // True only while an unreported record exists for the URL and no error has been recorded
        // on it; once recordWebShow or destroy has removed the record, this returns false.
        if(TextUtils.isEmpty(url)){
            return false;
        }

        String tempUrl = CMWebViewUtil.getAuthorityAndPath(url);
        CMWebViewStat webViewStat = mCMWebViewStatMap.get(tempUrl);
        if(webViewStat == null){
            return false;
        }

        return !webViewStat.hasError;
    }

    // 网页统计上报
    private void reportCMWebViewStat(String url, boolean isShow){
        // remove makes reporting one-shot: a second call for the same key finds nothing. The
        // result is SUCCESS when called with isShow true and FAILURE otherwise, and preloaded
        // reflects CMWebViewPreLoad for the full URL.
        String tempUrl = CMWebViewUtil.getAuthorityAndPath(url);
        CMWebViewStat webViewStat = mCMWebViewStatMap.remove(tempUrl);
        if(webViewStat == null){
            return;
        }

        webViewStat.result = (isShow ? CMWebViewStat.Result.SUCCESS : CMWebViewStat.Result.FAILURE);
        CMWebViewPreLoad preLoad = CMWebViewPreLoad.getInstance();
        webViewStat.preloaded = (preLoad.isPreloaded(url) ? 1 : 0);
        ApplicationDelegate.reportWebViewStat(webViewStat);
    }

    // 页面销毁后，处理未处理的统计信息
    private void reportAllPendingCMWebViewStat(){
        // Reports every record still in the map once the view is destroyed. A record counts as
        // CANCEL unless it reached step 6, in which case it is FAILURE or SUCCESS according to
        // hasError. The preload check here receives the map key, the authority-and-path string,
        // rather than the full URL passed elsewhere. The map is cleared afterwards, so nothing is
        // reported twice.
        int size = mCMWebViewStatMap.size();
        if(size <= 0){
            return;
        }

        Set<Map.Entry<String, CMWebViewStat>> entrySet = mCMWebViewStatMap.entrySet();
        for (Map.Entry<String, CMWebViewStat> entry : entrySet) {
            if (entry == null) {
                continue;
            }

            String url = entry.getKey();
            CMWebViewStat webViewStat = entry.getValue();
            if(webViewStat == null){
                continue;
            }

            // 默认取消
            webViewStat.result = CMWebViewStat.Result.CANCEL;

            if(webViewStat.lastStep == 6){
                webViewStat.result = (webViewStat.hasError ? CMWebViewStat.Result.FAILURE : CMWebViewStat.Result.SUCCESS);
            }

            CMWebViewPreLoad preLoad = CMWebViewPreLoad.getInstance();
            webViewStat.preloaded = (preLoad.isPreloaded(url) ? 1 : 0);

            ApplicationDelegate.reportWebViewStat(webViewStat);
        }

        mCMWebViewStatMap.clear();
    }


    // 国内修改配置
    private String fixUrlInChina(String url) {
        // replaceFirst treats ORIGIN_DOMAIN as a regular expression, so each dot matches any
        // character, and only the first match in the whole string is rewritten, which may sit in a
        // query string when the host does not match. Empty input is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (ApplicationDelegate.isChinaRegion()) {
            url = url.replaceFirst(ORIGIN_DOMAIN, FIXED_DOMAIN);
        }
        return url;
    }

    // 大图选定
    private boolean chooseLocationImage(Activity activity) {
        // Both storage and camera permission are needed. If either is missing, both are requested
        // with request code 1 and the method returns false, so this chooser request ends without a
        // chooser.
        int permissionStorage = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasStoragePermission = permissionStorage == PackageManager.PERMISSION_GRANTED;

        int permissionCamera = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        boolean hasCameraPermission = permissionCamera == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePermission || !hasCameraPermission) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                    },
                    1
            );
        }
        if (hasStoragePermission && hasCameraPermission) {
            // Returns false when the external cache directory is unavailable or the webimages
            // folder cannot be created.
            File imageStorageDir = activity.getExternalCacheDir();

            if (imageStorageDir != null && imageStorageDir.exists()) {
                imageStorageDir = new File(imageStorageDir, "webimages");
                if (!imageStorageDir.exists()) {
                    if (!imageStorageDir.mkdir()) {
                        return false;
                    }
                }

                // An empty IMG_<current millis>.jpg is created up front so that camera apps can
                // write into it through EXTRA_OUTPUT; failure to create it returns false.
                File file = new File(imageStorageDir.getAbsolutePath() + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                if (!file.exists()) {
                    try {
                        if (!file.createNewFile()) {
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                mUploadImageUri = Uri.fromFile(file);
                // One explicit camera intent is built for each activity that handles
                // ACTION_IMAGE_CAPTURE, each pointed at the same output Uri, and they are offered
                // alongside the gallery picker in a single chooser.
                final List<Intent> cameraIntents = new ArrayList<Intent>();
                final PackageManager packageManager = activity.getPackageManager();
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (captureIntent.resolveActivity(packageManager) != null) {
                    List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                    for (ResolveInfo res : listCam) {
                        final Intent intent = new Intent(captureIntent);
                        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                        intent.setPackage(res.activityInfo.packageName);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUploadImageUri);
                        cameraIntents.add(intent);
                    }
                }
                final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("image/*");
                final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
                if (cameraIntents.size() > 0) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
                }
                // The result arrives through onActivityResult with
                // CMWEBVIEW_IMAGE_FILECHOOSER_RESULTCODE.
                activity.startActivityForResult(chooserIntent, CMWEBVIEW_IMAGE_FILECHOOSER_RESULTCODE);
                return true;
            }
            return false;
        }
        return false;
    }

    private void performGetAction(Activity activity) {
        // Create Multiple Intent to use different application what we have
        Intent photoPicker = new Intent(Intent.ACTION_GET_CONTENT);
        photoPicker.setType("image/*");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // create a chooser
        Intent chooser = Intent.createChooser(photoPicker, "Image Choose");
        // adding camera intent in option list
        Intent[] intentArray = new Intent[]{cameraIntent};

        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
    }


    /**
     * Delivers the chooser result to whichever upload callback is pending, then clears all three
     * fields so that each chooser session answers once. resultCode -1 is Activity.RESULT_OK; any
     * other code yields null for the callback.
     */
    private void onChooseLocationImageResult(Activity activity, int resultCode, Intent data) {

        if (mUploadCallback == null && mUploadCallbackBelowL == null) {
            return;
        }

        Uri imageUriResult = null;
        imageUriResult = (-1 != resultCode || null == data) ? null : data.getData();

        // For the single-Uri callback, an OK result without data falls back to the camera file's
        // Uri.
        if (mUploadCallbackBelowL != null) {
            if (imageUriResult == null && -1 == resultCode) {
                imageUriResult = mUploadImageUri;
            }
            mUploadCallbackBelowL.onReceiveValue(imageUriResult);
        } else if (mUploadCallback != null) {

            // For the array callback, clip-data items are collected first, but a non-null data
            // string then replaces them with that single Uri. For example, a result with two clip
            // items and no data string gives two Uris, while one with a data string gives one. An
            // OK result with no Uri at all falls back to the camera file.
            Uri[] results = null;

            if (-1 == resultCode) {
                if (data == null) {
                    results = new Uri[]{mUploadImageUri};
                }
                else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            if (results == null && -1 == resultCode) {
                results = new Uri[]{mUploadImageUri};
            }
            // A null array after a cancelled chooser tells the WebView that no file was chosen.
            mUploadCallback.onReceiveValue(results);
        }

        mUploadImageUri = null;
        mUploadCallback = null;
        mUploadCallbackBelowL = null;
    }

    /**
     * The host Activity must forward its onActivityResult here; other request codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (CMWEBVIEW_IMAGE_FILECHOOSER_RESULTCODE == requestCode) {
            onChooseLocationImageResult(activity, resultCode, data);
        }
    }

    /**
     * @return true if the request code belongs to the image chooser started by this view
     */
    public boolean isWebViewActivityResult(int requestCode) {
        return (CMWEBVIEW_IMAGE_FILECHOOSER_RESULTCODE == requestCode);
    }

}
