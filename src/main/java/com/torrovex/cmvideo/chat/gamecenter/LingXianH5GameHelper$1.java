package com.torrovex.cmvideo.chat.gamecenter;

import android.text.TextUtils;
import android.webkit.ValueCallback;

// 自定义ValueCallback实现，处理H5相关逻辑
public final class LingXianH5GameHelper$1 implements ValueCallback {

    final LingXianH5GameHelper helper;

    final LingXianH5GameHelper.JsCallback callback;

    public LingXianH5GameHelper$1(LingXianH5GameHelper lingXianH5GameHelper, LingXianH5GameHelper.JsCallback jsCallback) {
        this.helper = lingXianH5GameHelper;
        this.callback = jsCallback;
    }

    /**
     * Calls back when the result is empty, the literal "null", or anything other than "success"
     * once quotes and whitespace are removed.
     */
    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        if (!TextUtils.isEmpty(str) && !str.equals("null")) {
            if (TextUtils.equals(str.trim().replace("\"", ""), "success")) {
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
