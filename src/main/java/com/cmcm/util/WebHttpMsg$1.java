package com.cmcm.util;

import com.cm.common.http.HttpMsg;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Bridges HttpMsg events to the owning WebHttpMsg callback: result code 1 carries the parsed
 * response object, code 2 carries an error string or null.
 */
final class WebHttpMsg$1 implements HttpMsg.HttpMsgListener {
    final WebHttpMsg this$0;

    WebHttpMsg$1(WebHttpMsg webHttpMsg) {
        this.this$0 = webHttpMsg;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFailure() {
        // A plain failure has no exception, so the callback gets code 2 with a null message.
        this.this$0.mCb.onResult(2, null);
    }

    @Override
    public final void onResponseError(Exception exception) {
        this.this$0.mCb.onResult(2, exception.toString());
    }

    @Override
    public final void onConnectError(Exception exception) {
        this.this$0.mCb.onResult(2, exception.toString());
    }

    /**
     * Stream, byte and progress events are ignored, so only string responses reach the callback.
     */
    @Override
    public final void onStreamResponse(int code, HashMap<String, String> hashMap, int length, InputStream stream, int extra) {
    }

    @Override
    public final void onRequestError(Exception exception) {
        this.this$0.mCb.onResult(2, exception.toString());
    }

    @Override
    public final void onResponse(int code, HashMap<String, String> hashMap, int length, String response, int extra) {
        // The response must be stored first, because the success callback hands over mResultObj
        // rather than the raw string.
        this.this$0.setResultObject(response);
        this.this$0.mCb.onResult(1, this.this$0.mResultObj);
    }

    @Override
    public final void onConnecting() {
    }

    @Override
    public final void onBytesResponse(int code, HashMap<String, String> hashMap, int length, byte[] bytes, int extra) {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onSending() {
    }

    @Override
    public final void onSent() {
    }

    @Override
    public final void onReceiving() {
    }

    @Override
    public final void onReceived() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onProgress(int current, int total) {
    }
}
