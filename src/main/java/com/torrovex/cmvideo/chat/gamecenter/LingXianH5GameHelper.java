package com.torrovex.cmvideo.chat.gamecenter;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cm.common.webview.CMWebViewUtil;

public class LingXianH5GameHelper {
    /**
     * Called by the value callback when the script result is not "success".
     */
    public interface JsCallback {
        void onCallback();
    }

    /**
     * Asks the game page to close itself (its closeH5Game function); when the page does not
     * answer "success" (no such function, or it refuses), the callback closes it from outside.
     */
    public final void callJavaScriptCloseH5Game(WebView webView, final JsCallback callback) {
        CMWebViewUtil.callJavaScript(webView, "closeH5Game", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String result = value == null ? "" : value.replace("\"", "");
                if (!"success".equals(result) && callback != null) {
                    callback.onCallback();
                }
            }
        });
    }
}
