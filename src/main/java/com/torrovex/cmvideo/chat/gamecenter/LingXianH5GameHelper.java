package com.torrovex.cmvideo.chat.gamecenter;

public class LingXianH5GameHelper {
    /**
     * Called by the value callback when the script result is not "success".
     */
    public interface JsCallback {
        void onCallback();
    }
}
