package com.cm.common.webview;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.cm.common.runtime.ApplicationDelegate;

import java.net.URI;
import java.util.List;

/**
 * 网页相关配置信息管理：对指定的网页设置相关配置信息
 */
public class CMWebConfigManager {
    
    /**
     * URL schemes this layer treats as known; the array is public and mutable, so any caller can
     * change it for everyone.
     */
    public static String[] schemes = new String[] {"http", "https", "calvatra", "file", "intent", "market", "mailto"};
    private static CMWebConfigManager instance = null;
    private List<CMWebConfig> configs;
    CMWebConfig defaultConfig = new CMWebConfig();
    
    private CMWebConfigManager() {
    }
    
    /**
     * Double-checked lazy creation; instance is not volatile, so the outer null check alone does
     * not order publication across threads.
     */
    public final static CMWebConfigManager getInstance() {
        if (instance == null) {
            synchronized (CMWebConfigManager.class) {
                if (instance == null) {
                    instance = new CMWebConfigManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns null for empty input, a string URI.create rejects, or a URI without a scheme such as
     * a relative path.
     */
    public static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        
        URI uri = null;
        try {
            uri = URI.create(url);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return null;
        }
        
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        
        return scheme;
    }
    
    /**
     * Unlike getScheme, a parsable URL with no host returns the whole input, e.g. "mailto:a@b"
     * comes back unchanged; null only for empty or unparsable input.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        
        URI uri = null;
        try {
            uri = URI.create(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (uri == null) {
            return null;
        }
        
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        } 
        
        return host;
    }

    /**
     * Matches the whole url against config.host ignoring case, so a full URL with a path never
     * matches a bare host. Empty input, no configs or no match all give the shared defaultConfig,
     * never null.
     */
    public final CMWebConfig findConfig(String url) {
        if (TextUtils.isEmpty(url)) {
            return defaultConfig;
        }
        
        if (configs == null || configs.isEmpty()) {
            return defaultConfig;
        }
        // Null entries are skipped; the first matching entry wins if hosts repeat.
        for (int i = 0; i < configs.size(); i++) {
            CMWebConfig config = configs.get(i);
            if (config == null) {
                continue;
            }
            
            if (url.equalsIgnoreCase(config.host)) {
                return config;
            }
        }
        
        return defaultConfig;
    }

    /**
     * Plain holder of WebSettings values keyed by host; every field is public and mutable,
     * including those of the shared default.
     */
    public static class CMWebConfig {
        public String host;
        
        /** Enable/disable dom storage */
        public boolean domStorageEnabled = true;
        
        public boolean blockNetworkImage = false;
        
        public boolean allowContentAccess = false;
        
        /** Enable/disable database storage API for displayed webpage */
        public boolean databaseEnabled = true;
        
        /** Enable/disable loading of images into the webview */
        public boolean loadsImagesAutomatically = true;
        
        /** Zoom the WebView out to fit to the screen */
        public boolean useWideViewPort = true;
        
        /** Enable/disable multiple windows */
        public boolean supportMultipleWindows = false;
        
        /** Enable/disable the saving of formdata */
        public boolean saveFormData = false;
        
        /** Enable/disable whether JavaScripts can open windows automatically.  */
        public boolean javaScriptCanOpenWindows = true;
        
        /** Enable/disable zoom controls  */
        public boolean builtInZoomControls = true;
        
        /** True if the Webview supports Zoom */
        public boolean supportZoom = true;
        
        /**
         * Read when each instance is built, so the application context must already be available
         * at that point.
         */
        public String cachePath = ApplicationDelegate.getAppContext().getCacheDir().getAbsolutePath();
        
        /** Set which cache algorithm to use.  Takes one of the parameters */
        public int cacheMode = WebSettings.LOAD_DEFAULT;
        
        /** Enables or disables the WebView zoom mechanisms described by zoom controls */
        public boolean displayZoomControls = true;
        
        /** Enable/disable the file accessing. The default is true */
        public boolean allowFileAccess = true;
        
        /** true if the control needs to receive the initial focus, otherwise false */
        public boolean needInitialFocus = false;
        
        public boolean domStorage = true;
        public boolean cacheEnabled = true;
        public WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        
    }
}
