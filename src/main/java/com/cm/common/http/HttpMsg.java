/*
 * Holds the settings of one HTTP request in mutable fields, together with the HttpMsgListener that
 * receives its events. The settings are the url, method, headers, a text or binary body, timeouts,
 * retry count, priority and tag. Every listener event has an empty or forwarding default, so the
 * many event names run down chains that end in a few methods such as onStart, onConnecting,
 * onSending, onSent, onReceiving, onTextResponse, onDataResponse, onFailure and onRelease. The
 * real retry count, ip source, protocol and canceled flag can be written only from within the
 * package; the public side only reads them. Each instance takes a distinct id from a shared
 * counter when it is built.
 */
package com.cm.common.http;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HTTP request and the listener that receives its reply. HttpManager sends it: it calls
 * beforeRequestStart() (where a message builds its url and body), connects to getUrl(), writes the
 * text or binary body, and hands the reply to the listener as a string, bytes or a stream,
 * following getType().
 */
public class HttpMsg {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum ResponseType {
        STRING, BYTES, STREAM
    }

    /**
     * The events of one request. Every method has an empty default; the names that several
     * callers use for one event are chained, so a listener gets the event under the first name
     * of the chain that it overrides.
     */
    public interface HttpMsgListener {
        // queue
        default void onPrepare() {
        }

        default void onQueued() {
        }

        default void onDequeued() {
        }

        // start
        default void onBeforeRequestStart() {
        }

        /**
         * Forwards to onStart, so a listener may override either name. A listener that overrides
         * onRequestStart itself replaces the forward, and onStart is then not called unless it
         * calls the default.
         */
        default void onRequestStart() {
            onStart();
        }

        default void onStart() {
        }

        // connect
        default void onDnsStart() {
        }

        default void onDnsEnd() {
        }

        default void onTlsStart() {
        }

        default void onTlsEnd() {
        }

        /**
         * The connect-start chain runs onConnectStart, onConnect, onConnecting. A listener that
         * overrides only onConnecting gets the event whichever of the three names is fired.
         */
        default void onConnectStart() {
            onConnect();
        }

        default void onConnect() {
            onConnecting();
        }

        default void onConnecting() {
        }

        /**
         * Connected ends at onAfterConnect.
         */
        default void onConnected() {
            onAfterConnect();
        }

        default void onAfterConnect() {
        }

        // send
        default void onBeforeSend() {
            // The send-start chain runs onBeforeSend, onWriteStart, onSend, onSending. Overriding
            // only onSending catches all four names.
            onWriteStart();
        }

        default void onWriteStart() {
            onSend();
        }

        default void onSend() {
            onSending();
        }

        default void onSending() {
        }

        /**
         * The sent chain runs onRequestSent, onAfterSend, onWriteEnd, onSent.
         */
        default void onRequestSent() {
            onAfterSend();
        }

        default void onAfterSend() {
            onWriteEnd();
        }

        default void onWriteEnd() {
            onSent();
        }

        default void onSent() {
        }

        // receive
        default void onReadContent() {
            // The read-start chain runs onReadContent, onReadStart, onReceive, onReceiving.
            onReadStart();
        }

        default void onReadStart() {
            onReceive();
        }

        default void onReceive() {
            onReceiving();
        }

        default void onReceiving() {
        }

        /**
         * The counts are dropped on the way to onProgress(), so a listener that needs current and
         * total must override this overload itself.
         */
        default void onProgress(int current, int total) {
            onProgress();
        }

        default void onProgress() {
        }

        /**
         * Read end ends at onReceived.
         */
        default void onReadEnd() {
            onReceived();
        }

        default void onReceived() {
        }

        default void onRedirect() {
        }

        // replies
        default void onStringResponse(int code, HashMap<String, String> headers, int contentLength,
                                      String content, int retryCount) {
            // onStringResponse and onResponse(String) both end at onTextResponse, so overriding
            // onTextResponse catches a text reply fired under either name.
            onResponse(code, headers, contentLength, content, retryCount);
        }

        default void onResponse(int code, HashMap<String, String> headers, int contentLength,
                                String content, int retryCount) {
            onTextResponse(code, headers, contentLength, content, retryCount);
        }

        default void onTextResponse(int code, HashMap<String, String> headers, int contentLength,
                                    String content, int retryCount) {
        }

        default void onBytesResponse(int code, HashMap<String, String> headers, int contentLength,
                                     byte[] data, int retryCount) {
            // A byte reply ends at onDataResponse.
            onDataResponse(code, headers, contentLength, data, retryCount);
        }

        default void onDataResponse(int code, HashMap<String, String> headers, int contentLength,
                                    byte[] data, int retryCount) {
        }

        default void onStreamResponse(int code, HashMap<String, String> headers, int contentLength,
                                      InputStream stream, int retryCount) {
            // Goes to the InputStream overload of onResponse, not the String one; the two
            // overloads are told apart only by the type of the content argument.
            onResponse(code, headers, contentLength, stream, retryCount);
        }

        default void onResponse(int code, HashMap<String, String> headers, int contentLength,
                                InputStream stream, int retryCount) {
        }

        // failures
        default void onException(Exception e) {
            // Joins the failure chain at onError, skipping onFailure(Exception) and onFailed. It
            // then runs onError, onConnectError, onRequestError, onResponseError, onTransferError,
            // onReadError and finally onFailure().
            onError(e);
        }

        default void onTimeout(Exception e) {
            // A timeout is delivered twice: first as onTimeout() with no argument, then down the
            // whole failure chain from onFailure(e) to onFailure(). A listener overriding both
            // onTimeout() and onFailure() hears this one timeout in each.
            onTimeout();
            onFailure(e);
        }

        default void onTimeout() {
        }

        default void onServerError(Exception e) {
            // A server error enters the chain at the same point as the second half of
            // onTimeout(e).
            onFailure(e);
        }

        default void onFailure(Exception e) {
            onFailed(e);
        }

        default void onFailed(Exception e) {
            onError(e);
        }

        default void onError(Exception e) {
            onConnectError(e);
        }

        default void onConnectError(Exception e) {
            onRequestError(e);
        }

        default void onRequestError(Exception e) {
            onResponseError(e);
        }

        default void onResponseError(Exception e) {
            onTransferError(e);
        }

        default void onTransferError(Exception e) {
            onReadError(e);
        }

        default void onReadError(Exception e) {
            // The exception is dropped here. A listener that needs it overrides an earlier link;
            // for example, onError is reached from onException, onTimeout, onServerError and
            // onFailure(e) alike.
            onFailure();
        }

        default void onFailure() {
        }

        // retry and end
        default void onRetry(int length, int currentCount) {
            // The length and count are dropped on the way to onRetry().
            onRetry();
        }

        default void onRetry() {
        }

        default void onCancel() {
        }

        default void onFinish() {
            // Finish runs onComplete and then onRelease.
            onComplete();
        }

        default void onComplete() {
            onRelease();
        }

        default void onRelease() {
        }
    }

    /**
     * A listener that a message's own code extends, overriding only the events it needs.
     */
    public abstract static class AbstractHttpMsgListener implements HttpMsgListener {
        /**
         * Restates the interface's empty onCancel, so subclasses behave as with the default.
         */
        @Override
        public void onCancel() {
        }
    }

    /**
     * Shared by all messages, so the first message gets 1 and the next 2. getAndIncrement is
     * atomic, so messages built on different threads never share an id until the int counter wraps
     * past Integer.MAX_VALUE into negative values.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int mId = sNextId.getAndIncrement();
    private String mUrl;
    private Method mMethod = Method.GET;
    private ResponseType mType = ResponseType.STRING;
    /**
     * Insertion-ordered, so headers keep the order they were added in. Putting an existing key
     * again replaces its value but keeps its place.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * The text and binary bodies are separate fields; nothing here stops both from being set.
     */
    private String mReqTextData;
    private byte[] mReqBinaryData;
    private String mMultipartBoundary;
    private HttpMsgListener mListener;
    private String mTag;
    private int mRetryCount = 0;
    private int mPriority = 0;
    /**
     * Changed only through the package-private setter and kept apart from mRetryCount, which only
     * the public setter changes.
     */
    private int mRealRetryExecuteCount = 0;
    /**
     * Both timeouts start at 15000, and setTimeout always replaces the pair together.
     */
    private int mConnectTimeout = 15000;
    private int mReadTimeout = 15000;
    /**
     * Start as empty strings, not null; only code in this package can set them.
     */
    private String mIpFrom = "";
    private String mProtocol = "";
    /**
     * Volatile, so a cancel written on one thread is seen by another thread reading isCanceled. It
     * is package-private, so only code in this package can write it.
     */
    volatile boolean mCanceled = false;

    public HttpMsg(String url) {
        this.mUrl = url;
    }

    public int getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public Method getMethod() {
        return mMethod;
    }

    public void setMethod(Method method) {
        this.mMethod = method;
    }

    public ResponseType getType() {
        return mType;
    }

    public void setType(ResponseType type) {
        this.mType = type;
    }

    public void addHeaders(Map<String, String> headers) {
        // A null map is ignored; keys already present take the new values.
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, not a copy, so a caller's changes go straight into this message's
        // headers.
        return mHeaders;
    }

    public void setReqTextData(String text) {
        this.mReqTextData = text;
    }

    public String getReqTextData() {
        return mReqTextData;
    }

    public void setReqBinaryData(byte[] data) {
        this.mReqBinaryData = data;
    }

    public byte[] getReqBinaryData() {
        return mReqBinaryData;
    }

    /**
     * The binary body is then sent as multipart/form-data with this boundary.
     */
    public void enableMultipartMode(String boundary) {
        this.mMultipartBoundary = boundary;
    }

    public String getMultipartBoundary() {
        return mMultipartBoundary;
    }

    public void setListener(HttpMsgListener listener) {
        this.mListener = listener;
    }

    public HttpMsgListener getListener() {
        return mListener;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    /** A message of a higher priority leaves the queue before the ones waiting with a lower one. */
    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setRetryCount(int count) {
        this.mRetryCount = count;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getRealRetryExecuteCount() {
        return mRealRetryExecuteCount;
    }

    /**
     * Package-private, so callers outside the package can only read the count.
     */
    void setRealRetryExecuteCount(int count) {
        this.mRealRetryExecuteCount = count;
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        this.mConnectTimeout = connectTimeout;
        this.mReadTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public String getIpFrom() {
        return mIpFrom;
    }

    void setIpFrom(String ipFrom) {
        this.mIpFrom = ipFrom;
    }

    public String getProtocol() {
        return mProtocol;
    }

    void setProtocol(String protocol) {
        this.mProtocol = protocol;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Called on the sending thread just before the request goes out; a message builds its url,
     * headers and body here. Returning false drops the request.
     */
    public boolean beforeRequestStart() {
        return true;
    }

    /**
     * Called when HttpManager queues the message.
     */
    public void onMsgAddToQueue() {
    }
}
