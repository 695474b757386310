/*
 * Wraps an HttpMsg so that each network callback first records a timestamp or step number, then
 * forwards to the listener the caller set. Every constructor except the one taking only a method
 * installs statListener with the base class, as does every setListener call; the caller's listener
 * is kept in originalListener. On a string or bytes response, failure or timeout, it sends an HTTP
 * stat report when a report flag is on. Every response, failure and timeout also sends a retry
 * report if a retry happened, and tells the session callback whether the URL worked.
 */
package com.cmcm.live.utils;

import android.text.TextUtils;

import com.cm.common.http.HttpMsg;
import com.cm.common.http.RespErrCodeException;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.account.ISessionCallback;
import com.cmcm.user.account.SessionManager;

import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class StatHttpMsg extends HttpMsg {
    /**
     * Set only by reset at connect start, so the durations in report are measured from the start
     * of the connection attempt.
     */
    private long mStartTick;
    private long mTLSStartTick;
    private long mTLSEndTick;
    private long mConnectedTick;
    private long mReadContentTick;
    private long mEndTick;
    private long mContentLength;
    /**
     * reset does not touch the DNS ticks, so they keep the values recorded during the DNS phase.
     */
    private long mDnsStartTick;
    private long mDnsEndTick;
    /**
     * The forwarding listener the base class sees. It writes the tick fields and mStep of the
     * enclosing message, then calls originalListener, so setListener must have run before any
     * callback that forwards.
     */
    private HttpMsgListener statListener = new HttpMsgListener() {
        // Set once onRetry reports a count above zero, and never cleared afterwards. From then on,
        // each success, failure or timeout of this message also sends a retry report.
        private boolean retried = false;

        @Override
        public final void onException(Exception e) {
            originalListener.onException(e);
        }

        @Override
        public final void onDnsStart() {
            mDnsStartTick = System.currentTimeMillis();
            // mStep holds the last phase reached: 1 for DNS, 2 for connect, 3 for TLS and 4 for
            // reading content. report sends it, so a failed request shows where it stopped.
            mStep = 1;
        }

        @Override
        public final void onDnsEnd() {
            mDnsEndTick = System.currentTimeMillis();
        }

        @Override
        public final void onTlsStart() {
            mStep = 3;
            mTLSStartTick = System.currentTimeMillis();
        }

        @Override
        public final void onTlsEnd() {
            mTLSEndTick = System.currentTimeMillis();
        }

        @Override
        public final void onConnectStart() {
            // reset runs first so that every tick except the DNS ones restarts at the connect
            // time. The step is set after reset.
            reset();
            mStep = 2;
            originalListener.onConnectStart();
        }

        @Override
        public final void onConnected() {
            mConnectedTick = System.currentTimeMillis();
            originalListener.onConnected();
        }

        @Override
        public final void onRequestSent() {
        }

        @Override
        public final void onReadContent() {
            mReadContentTick = System.currentTimeMillis();
            mStep = 4;
            originalListener.onReadContent();
        }

        @Override
        public final void onReadEnd() {
            originalListener.onReadEnd();
        }

        @Override
        public final void onFinish() {
        }

        @Override
        public final void onStringResponse(int code, HashMap<String, String> headers,
                                           int contentLength, String content,
                                           int retryCount) {
            // The end tick and length are stored before report, which reads them. On this path
            // report's last parameter receives the retry count; failure passes 1 and timeout
            // passes 2.
            mEndTick = System.currentTimeMillis();
            mContentLength = (long) contentLength;
            report(true, null, content, retryCount);
            originalListener.onStringResponse(code, headers, contentLength, content, retryCount);
            if (retried) {
                reportRetry(true, 0, "");
            }
            ISessionCallback callback = SessionManager.getInstance().callback;
            if (callback != null) {
                callback.updateSession(getUrl(), true);
            }
        }

        @Override
        public final void onStreamResponse(int code,
                                           HashMap<String, String> headers, int contentLength,
                                           InputStream inputs, int retryCount) {
            // Unlike the string and bytes paths, a stream response sends no stat report and does
            // not set mEndTick.
            originalListener.onStreamResponse(code, headers, contentLength, inputs, retryCount);
            if (retried) {
                reportRetry(true, 0, "");
            }
            ISessionCallback callback = SessionManager.getInstance().callback;
            if (callback != null) {
                callback.updateSession(getUrl(), true);
            }
        }

        @Override
        public final void onBytesResponse(int code,
                                          HashMap<String, String> headers, int contentLength,
                                          byte[] data, int retryCount) {
            mEndTick = System.currentTimeMillis();
            mContentLength = (long) contentLength;
            // Byte responses pass empty content, so gdelay stays 0.
            report(true, null, "", retryCount);
            originalListener.onBytesResponse(code, headers, contentLength, data, retryCount);
            if (retried) {
                reportRetry(true, 0, "");
            }
            ISessionCallback callback = SessionManager.getInstance().callback;
            if (callback != null) {
                callback.updateSession(getUrl(), true);
            }
        }

        @Override
        public final void onRetry(int length, int currentCount) {
            originalListener.onRetry(length, currentCount);
            if (currentCount > 0) {
                retried = true;
            }
        }

        @Override
        public final void onFailure(Exception e) {
            // The retry error code starts at 1021. It takes errCode from a RespErrCodeException,
            // or becomes 2014 for an UnknownHostException. Example: an unknown host after a retry
            // sends success false, code 2014 and the exception's text.
            report(false, e, "", 1);
            if (retried) {
                String content = "";
                int errorCode = 1021;
                if (e != null) {
                    content = e.toString();
                    if (e instanceof RespErrCodeException) {
                        errorCode = ((RespErrCodeException) e).errCode;
                    } else if (e instanceof UnknownHostException) {
                        errorCode = 2014;
                    }
                }
                reportRetry(false, errorCode, content);
            }
            originalListener.onFailure(e);
            ISessionCallback callback = SessionManager.getInstance().callback;
            if (callback != null) {
                callback.updateSession(getUrl(), false);
            }
        }

        @Override
        public final void onTimeout(Exception e) {
            // A null exception is replaced with one reading timeout for the stat report. The
            // listener still receives the original, possibly null, exception.
            report(false, e != null ? e : new Exception("timeout"), "", 2);
            if (retried) {
                reportRetry(false, 124, "timeout");
            }
            originalListener.onTimeout(e);
            ISessionCallback callback = SessionManager.getInstance().callback;
            if (callback != null) {
                callback.updateSession(getUrl(), false);
            }
        }
    };
    /**
     * Both reporting flags start off. mbNeedReport can be set by the constructor or setReport;
     * mbNeedSensorsReport only by setSenorsReport.
     */
    private boolean mbNeedReport = false;
    private boolean mbNeedSensorsReport = false;
    public boolean mEncrypt = false;
    private int mStep;
    private HttpMsgListener originalListener;

    /**
     * Does not install statListener; timing starts only once setListener is called.
     */
    public StatHttpMsg(String method) {
        super(method);
    }

    public StatHttpMsg(boolean need_report) {
        // Uses an empty method and no encryption.
        this("", need_report, false);
    }

    public StatHttpMsg(boolean need_report, boolean http_method) {
        this("", need_report, http_method);
    }

    public StatHttpMsg(String method, boolean need_report, boolean need_encrypt) {
        super(method);
        mbNeedReport = need_report;
        mEncrypt = need_encrypt;
        // Installs the wrapper right away, while originalListener is still null.
        super.setListener(statListener);
    }

    public void setReport(boolean report) {
        mbNeedReport = report;
    }

    public void setSenorsReport(boolean report) {
        mbNeedSensorsReport = report;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        mEncrypt = needEncrypt;
    }

    @Override
    public void setListener(HttpMsgListener listener) {
        // The wrapper is what the base class sees, and calling again only replaces the forwarding
        // target.
        originalListener = listener;
        super.setListener(statListener);
    }

    private void reset() {
        // The chained assignment gives all six ticks the same time. Any phase that never happens
        // after this then adds 0 to its difference in report.
        mTLSEndTick = mTLSStartTick = mStartTick = mConnectedTick = mReadContentTick = mEndTick =
                System.currentTimeMillis();
        mContentLength = 0;
    }

    private void reportRetry(boolean success, int errorCode, String errorText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("success", String.valueOf(success));
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_text", errorText);
        ApplicationDelegate.getCommonInfo().reportEvent("kewl_http_retry_report", params, false, true);
    }

    /**
     * 上传流量统计
     */
    public void report(boolean success, Exception e, String content, int dnsType) {
        // Both blocks read gdelay the same way, only on success with non-empty content, as an int
        // from a JSON object. A missing key gives 0, and content that is not JSON is printed and
        // leaves 0. Example: content {"gdelay":35} gives gdelay 35.
        if (mbNeedReport) {
            long gdelay = 0;
            if (success && !TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    gdelay = (long) json.optInt("gdelay");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Total time is mEndTick minus mStartTick, connect time is mConnectedTick minus
            // mStartTick, and read time is mEndTick minus mReadContentTick. DNS and TLS times come
            // from their own tick pairs. A null or empty IP source or protocol is sent as an empty
            // string.
            ApplicationDelegate.getCommonInfo().reportHttpStat(getUrl(),
                    success,
                    mStartTick, mEndTick, mEndTick - mReadContentTick, mContentLength,
                    mEndTick - mStartTick, mConnectedTick - mStartTick, e,
                    getId(), getRealRetryExecuteCount(),
                    TextUtils.isEmpty(getIpFrom()) ? "" : getIpFrom(),
                    TextUtils.isEmpty(getProtocol()) ? "" : getProtocol(),
                    mStep,
                    mDnsEndTick - mDnsStartTick,
                    mTLSEndTick - mTLSStartTick,
                    gdelay,
                    dnsType);
        }

        // Sends the same values to a second report, and both reports can fire for one response
        // when both flags are on.
        if (mbNeedSensorsReport) {
            long gdelay = 0;
            if (success && !TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    gdelay = (long) json.optInt("gdelay");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            ApplicationDelegate.getCommonInfo().reportSensorsHttpStat(getUrl(),
                    success,
                    mStartTick, mEndTick, mEndTick - mReadContentTick, mContentLength,
                    mEndTick - mStartTick, mConnectedTick - mStartTick, e,
                    getId(), getRealRetryExecuteCount(),
                    TextUtils.isEmpty(getIpFrom()) ? "" : getIpFrom(),
                    TextUtils.isEmpty(getProtocol()) ? "" : getProtocol(),
                    mStep,
                    mDnsEndTick - mDnsStartTick,
                    mTLSEndTick - mTLSStartTick,
                    gdelay,
                    dnsType);
        }
    }

    /**
     * A non-static inner class, so creating one needs an enclosing StatHttpMsg instance. As a
     * RuntimeException it needs no throws clause.
     */
    public class DecryptException extends RuntimeException {

        public DecryptException(String message) {
            super(message);
        }

    }
}
