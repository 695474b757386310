/*
 * Asks a WebView game page to close itself through its closeH5Game script function, and calls the
 * JsCallback whenever the page's reply is not "success".
 */
package com.torrovex.cmvideo.chat.gamecenter;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cm.common.webview.CMWebViewUtil;

public class LingXianH5GameHelper {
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
                // Quotes are stripped so that a quoted reply still matches "success"; a null reply
                // becomes empty and so triggers the callback.
                String result = value == null ? "" : value.replace("\"", "");
                if (!"success".equals(result) && callback != null) {
                    callback.onCallback();
                }
            }
        });
    }

    // 自定义ValueCallback实现，处理H5相关逻辑
    public static final class CloseH5GameResultCallback implements ValueCallback {

        final LingXianH5GameHelper helper;

        final LingXianH5GameHelper.JsCallback callback;

        public CloseH5GameResultCallback(LingXianH5GameHelper helper, LingXianH5GameHelper.JsCallback callback) {
            this.helper = helper;
            this.callback = callback;
        }

        @Override
        public final void onReceiveValue(Object obj) {
            // The raw ValueCallback receives an Object, which is cast to String, so a non-String
            // value would throw here.
            String result = (String) obj;
            if (!TextUtils.isEmpty(result) && !result.equals("null")) {
                if (TextUtils.equals(result.trim().replace("\"", ""), "success")) {
                    return;
                }
                if (this.callback != null) {
                    this.callback.onCallback();
                }
            } else if (this.callback != null) {
                this.callback.onCallback();
            }
        }
    }
}
