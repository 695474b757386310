/*
 * Static helpers for the web view code: URL normalization that drops the query and fragment, a
 * main-thread guard, JavaScript calls on a WebView, and a one-time background purge of Service
 * Worker directories under the app data folder. The purge is gated by app-level switches and a
 * stored cleared flag. clearServiceWorkerCacheAsync finds the data directory, then
 * clearServiceWorkerDirs walks it and hands each matching directory to deleteRecursively.
 */
package com.cm.common.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.http.check.HostPreference;

import java.io.File;
import java.util.concurrent.Executor;

public class CMWebViewUtil {
    
    private static boolean enabled = true;

    public static String getAuthorityAndPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            String shortUrl = Uri.EMPTY.buildUpon().authority(uri.getAuthority()).path(uri.getPath()).build().toString();
            return shortUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static String getSchemeAuthorityAndPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        
        try {
            Uri uri = Uri.parse(url);
            String shortUrl = Uri.EMPTY.buildUpon().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath()).build().toString();
            return shortUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Checks that the calling thread is the UI thread.  Otherwise, throws an {@link
     * IllegalStateException}.
     */
    public static void checkMainThread() {
        // On a thread without a looper, myLooper is null, so that thread fails this check too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Only the main thread can create web view.");
        }
    }
    
    /**
     * 递归方式删除
     * 
     * @param file 如果是目录则删除此目录，如果是文件则直接删除
     */
    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            ApplicationDelegate.log("CMWebView_Clear:delFile =" + file.getAbsolutePath());
            file.delete();
        } else if (file.isDirectory()) {
            // 递归删除
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
        }
        // Runs for both branches; a directory is deleted only after its children, because
        // File.delete removes only empty directories.
        ApplicationDelegate.log("CMWebView_Clear:delDir =" + file.getAbsolutePath());
        file.delete();
    }
    
    /**
     * 异步动态清除ServiceWorker相关缓存
     * 
     * @param executor 线程池
     * @param force 是否忽略已清理标记
     */
    public static void clearServiceWorkerCacheAsync(Executor executor, boolean force) {
        if (executor == null) {
            return;
        }
        if (!ApplicationDelegate.isWebViewCacheClearEnabled()) {
            return;
        }
        // The stored flag is read only when neither force nor the app-wide force switch is set;
        // either one makes the purge run again.
        if (!force && !ApplicationDelegate.isForceClearWebViewCache()) {
            // 已经清理过则不再处理
            if (HostPreference.getPreferences().getInt(HostPreference.KEY_SERVICE_WORKER_CLEARED, 0) == 1) {
                return;
            }
        }
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 标记为已清理
                        HostPreference.setServiceWorkerCleared(1);
                        
                        Context context = ApplicationDelegate.getContext();
                        if (context != null) {
                            File dataDir = null;
                            // Context.getDataDir exists from API 24; older releases work out the
                            // folder from the files directory.
                            if (Build.VERSION.SDK_INT >= 24) {
                                //api24的打开方式
                                dataDir = context.getDataDir();
                            } else {
                                // 低版本由files目录推算
                                dataDir = getDataDir(context);
                            }
                            //清理webview的缓存
                            clearServiceWorkerDirs(dataDir);
                        }
                    } catch (Exception e) {
                        HostPreference.setServiceWorkerCleared(0);
                        ApplicationDelegate.log("CMWebView_Clear:exception =" + e.getMessage());
                    }
                }
            });
            
        }
        
    }

    /**
     * 在数据目录下递归查找并删除名为Service Worker的目录
     */
    static void clearServiceWorkerDirs(File appDataDir) {
        if (appDataDir == null || !appDataDir.exists()) {
            return;
        }
        if (appDataDir.isDirectory()) {
            // 递归删除
            File[] files = appDataDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // The whole path is tested and only directories are visited; a match is
                    // removed with all its contents and not searched further, while other
                    // directories are searched recursively.
                    if (files[i].getAbsolutePath().contains("Service Worker")) {
                        ApplicationDelegate.log("CMWebView_Clear:Service Worker =" + files[i].getAbsolutePath());
                        deleteRecursively(files[i]);
                    } else {
                        clearServiceWorkerDirs(files[i]);
                    }
                }
            }
            
        }
        
    }

    /** Call javascript function 
     * @param params 拼接为 functionName(param1,param2...) 的参数 */
    public static void callJavaScript(WebView webView, String functionName, ValueCallback<String> callback, final String... params) {
        if (webView == null) {
            return;
        }
        // Params are joined as given, with commas and no quoting, so callers pass JavaScript
        // literals: ("show", "1", "'a'") builds "javascript:show(1,'a');", and with no params the
        // call is "javascript:show();".
        String totalParam = "";
        if (params.length > 0) {
            StringBuilder parmBuilder = new StringBuilder();
            for (String param : params) {
                parmBuilder.append(param);
                parmBuilder.append(",");
            }
            totalParam = parmBuilder.toString();
            if (!TextUtils.isEmpty(totalParam) && totalParam.endsWith(",")) {
                totalParam = totalParam.substring(0, totalParam.length() - 1);
            }
        }
        final String functionAndParams = "javascript:" + functionName + "(" + totalParam + ");";
        // evaluateJavascript exists from API 19; on older releases the script runs through
        // loadUrl, which returns no result, so the callback gets a fixed message at once.
        if (Build.VERSION.SDK_INT < 19) {
            webView.loadUrl(functionAndParams);
            //sdk<19，evaluateJavascript不支持回调，此处兼容匹配
            if (callback != null) {
                callback.onReceiveValue("not support callback");
            }
        } else {
            webView.evaluateJavascript(functionAndParams, callback);
        }
    }
    
    private static File getDataDir(Context context) {
        File filesDir = context.getFilesDir();
        if(filesDir != null) {
            ApplicationDelegate.log("CMWebView_Clear:filesDir =" + filesDir.getAbsolutePath());
            String staticPath = filesDir.getPath();
            // Cuts at the last "files", so "/data/user/0/pkg/files" gives "/data/user/0/pkg/"; a
            // path without "files", or a null files dir, gives null, and clearServiceWorkerDirs
            // then does nothing.
            if(!TextUtils.isEmpty(staticPath) && staticPath.contains("files")) {
                int index = staticPath.lastIndexOf("files");
                File dataDir = new File(staticPath.substring(0, index));
                ApplicationDelegate.log("CMWebView_Clear:dataDir =" + dataDir.getAbsolutePath());
                return dataDir;
            }
        }
        
        return null;
    }
}
