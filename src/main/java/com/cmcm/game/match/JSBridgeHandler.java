package com.cmcm.game.match;

import android.webkit.WebView;

import com.cmcm.game.match.message.GameMatchConstants;

public class JSBridgeHandler {
    private final WebView webView;
    GameMatchConstants.MatchSuccessBean matchInfo;
    final JsHandler jsHandler;

    /**
     * Case-sensitive prefix test; a null url throws NullPointerException.
     */
    public static boolean isBridgeUrl(String url) {
        return url.startsWith("jsbridge://");
    }

    public JSBridgeHandler(WebView webView, JsHandler jsHandler) {
        this.webView = webView;
        this.jsHandler = jsHandler;
    }

    public interface JsHandler {
        void onExitCallbackRegistered();
        void sendGameInfo();
        void onGameResult(int result, int reason);
        void onMicToggled(boolean mute);
        void onUserInfoRequested(String openid);
    }
}
