/*
 * Holds the session state that the app's HTTP calls need, and a base class for the request
 * messages that carry it. SessionManager is a singleton: it keeps the auth token (persisted in
 * ConfigManager), the visitor password (persisted in ServiceConfigManager) and a public callback
 * that supplies the user id and session key and receives session failures. Subclasses of
 * BaseSessionHttpMsg2 supply a URL, parameters and a content parser. Before sending,
 * beforeRequestStart builds the URL, session headers, body and optional signature. On response,
 * the default listener may decrypt the body, parses it as JSON, and runs doSessionCheck plus the
 * risk and guest checks before the subclass parser. Each outcome reaches the message's
 * AsyncActionCallback as one integer code.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.http.HttpMsg;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.MD5Util;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.StatHttpMsg;
import com.cmcm.live.utils.UrlGetBuilder;
import com.cmcm.livemecommon.R;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.CipherUtil;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is created eagerly. Everything else in the file reaches the session
 * through getInstance(), including the inner message classes.
 */
public class SessionManager {
    public static final String sFlavorA = CalvaTraCommonFlavor.getPrimaryFlavor();
    public static final String sFlavorB = CalvaTraCommonFlavor.getSecondaryFlavor();
    /**
     * This field is public and may be null. Every use in this file checks it for null first, and
     * it is read at the moment of use rather than captured, so it can be set or replaced at any
     * time.
     */
    public ISessionCallback callback;
    private String visitorPwd = "";
    private String token = "";

    /**
     * The instance is built when the class initializes, so the constructor's token load and
     * possible deferred check run on the first access to SessionManager.
     */
    private static SessionManager sInstance = new SessionManager();

    public static SessionManager getInstance() {
        return sInstance;
    }

    private SessionManager() {
        // The token is loaded from ConfigManager key "_tk", which is the same key that setToken
        // writes and getToken falls back to.
        this.token = ConfigManager.getInstance().getString("_tk", "");
        // A logged-in account with no stored token is treated like status 410, so the callback can
        // react as it would to a server-side session failure.
        if (TextUtils.isEmpty(this.token) && AccountManager.getInstance().isLoggedIn()) {
            // The check is posted rather than run inline. The callback is read only when the
            // runnable runs, so one registered after getInstance() returns can still receive the
            // 410. If none is set by then, the check does nothing.
            MainThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    SessionManager.this.doSessionCheck("", 410, "");
                }
            });
        }
    }

    /**
     * This method returns true to let a response continue. For 200 it returns true with no
     * logging. For 201, 402, 410 and 444 it notifies the callback and returns false. Any code in
     * the long list below falls through to true, so callers handle that status themselves. Every
     * other code returns false silently. Example: 404 returns true, and onResponse later maps it
     * to result 4. Status 500 returns false, and onResponse reports 2.
     */
    public final boolean doSessionCheck(String url, int i, String rawResponse) {
        if (i != 200) {
            LogHelper.d("SessionManager", "doSessionCheck: url = " + url + ", status = " + i + ", rawResponse = " + rawResponse);
        }
        // A 200 status skips the switch entirely and reaches the final return true.
        if (i != 200) {
            switch (i) {
                case 201:
                case 402:
                case 410:
                case 444:
                    if (callback != null) {
                        callback.onSessionResult(url, i, rawResponse);
                    }
                    return false;
                case 221:
                case 222:
                case 223:
                case 224:
                case 231:
                case 301:
                case 403:
                case 404:
                case 405:
                case 406:
                case 407:
                case 408:
                case 413:
                case 431:
                case 432:
                case 433:
                case 451:
                case 452:
                case 453:
                case 454:
                case 455:
                case 456:
                case 688:
                case 801:
                case 888:
                case 1005:
                case 1006:
                case 1008:
                case 1101:
                case 1102:
                case 1241:
                case 2006:
                case 2442:
                case 2451:
                case 3001:
                case 4001:
                case 4002:
                case 4003:
                case 4100:
                case 5001:
                case 5002:
                case 5003:
                case 12004:
                case 12053:
                case 12054:
                case 35210:
                case 35211:
                case 35212:
                case 35213:
                case 35214:
                case 35215:
                case 35221:
                case 35231:
                case 35232:
                case 41311:
                case 41312:
                case 41313:
                case 41314:
                case 50001:
                case 50002:
                case 50003:
                case 50004:
                case 50008:
                case 50009:
                case 50010:
                case 50800:
                case 50801:
                case 50802:
                case 51000:
                case 52000:
                case 3000001:
                    // Listed codes are not session failures here. They break out of the switch and
                    // the method returns true.
                    break;
                default:
                    // 500 and unlisted codes fail without notifying the callback
                    return false;
            }
        }
        return true;
    }

    public final void requestAuthToken() {
        AuthTokenHttpMsg msg = new AuthTokenHttpMsg();
        HttpManager.send(msg);
    }

    /** Asks the server for a fresh token (the auth-token request). */
    public final void onSessionInvalid() {
        // This method does not start a request. It only asks the callback to clear the session,
        // and it does nothing when no callback is registered.
        if (this.callback != null) {
            this.callback.clearSession();
        }
    }

    /**
     * The value is both kept in memory and persisted under "_tk", so it survives a restart and is
     * reloaded by the constructor or by getToken.
     */
    public final void setToken(String t) {
        this.token = t;
        ConfigManager.getInstance().putString("_tk", this.token);
    }

    public final String getToken() {
        // This is a lazy reload. It matters when the in-memory value is empty, for example when
        // setToken was called with an empty string and the store was written later by other code.
        if (TextUtils.isEmpty(this.token)) {
            this.token = ConfigManager.getInstance().getString("_tk", this.token);
        }
        return this.token;
    }

    /**
     * The method reads data.token only when the top-level status is 200. Any other status, an
     * empty input, unparseable JSON or a missing "data" object yields "". A missing "token" key
     * inside data also gives "", because optString defaults to an empty string.
     */
    public static String parseToken(String respData) {
        if (TextUtils.isEmpty(respData)) {
            return "";
        }
        try {
            JSONObject response = new JSONObject(respData);
            int status = response.optInt("status");
            if (status == 200) {
                JSONObject data = response.getJSONObject("data");
                // The parameter is reused to hold the result, so the input string is not needed
                // after parsing.
                respData = data.optString("token");
            } else {
                respData = "";
            }
            return respData;
        } catch (Exception e) {
            // malformed response yields no token
            return "";
        }
    }

    /**
     * This works the same way as parseToken, but reads data.access_token. Example:
     * {"status":200,"data":{"access_token":"x"}} returns "x", and {"status":401} returns "".
     */
    public static String parseAccessToken(String respData) {
        if (TextUtils.isEmpty(respData)) {
            return "";
        }
        try {
            JSONObject response = new JSONObject(respData);
            int status = response.optInt("status");
            if (status == 200) {
                JSONObject data = response.getJSONObject("data");
                return data.optString("access_token");
            }
            return "";
        } catch (Exception e) {
            // malformed response yields no token
            return "";
        }
    }

    /**
     * The log records only whether the value is empty, never the password itself. The value is
     * persisted under "visitor_temp_pwd" in ServiceConfigManager, not in ConfigManager.
     */
    public final void setVisitorPwd(String pwd) {
        LogHelper.d("SessionManager", "setVisitorPwd = " + (TextUtils.isEmpty(pwd) ? "empty" : "***"));
        this.visitorPwd = pwd;
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setString("visitor_temp_pwd", this.visitorPwd);
    }

    public final String getVisitorPwd() {
        // When the field is empty, the method reloads from the persisted store. An empty persisted
        // value leaves it as "".
        if (TextUtils.isEmpty(this.visitorPwd)) {
            this.visitorPwd = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString("visitor_temp_pwd", "");
        }
        LogHelper.d("SessionManager", "getVisitorPwd = " + (TextUtils.isEmpty(this.visitorPwd) ? "empty" : "***"));
        return this.visitorPwd;
    }

    /**
     * A new map is built on each call. "t" is the current time in milliseconds, so two requests
     * never share a cached timestamp. "smid" is "" when no callback is set.
     */
    public final Map<String, String> getSessionHeaders() {
        Map<String, String> map = new HashMap();
        map.put("d", CommonsSDK.getDeviceId(ApplicationDelegate.getContext()));
        map.put("t", System.currentTimeMillis() + "");
        map.put("xd", CommonsSDK.getExtraDeviceId());
        map.put("smid", this.callback == null ? "" : this.callback.getSessionKey());
        return map;
    }

    /**
     * This is the concrete message that requestAuthToken sends. It is uncompressed, has a no-op
     * callback, and adds no GET parameters or custom POST text. The POST body is therefore just
     * getPostSessionData().
     */
    final class AuthTokenHttpMsg extends BaseSessionHttpMsg2 {
        public AuthTokenHttpMsg() {
            // False is passed as bSupportCompress to the StatHttpMsg constructor.
            super(false);
            setCallback(null);
            // build() is a deprecated no-op that returns true. The real assembly happens later in
            // beforeRequestStart.
            build();
        }

        public final String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/user/authToken";
        }

        protected final Map<String, String> getGetTextParam() {
            return null;
        }

        protected final String getPostTextParam() {
            return null;
        }

        /**
         * Any parsed body yields result code 1. The only possible exception is a top-level status
         * of 404, which onResponse turns into 4 first. With the no-op callback, the code goes
         * nowhere.
         */
        protected final int onRawResultContent(String rawResponse) {
            return 1;
        }
    }

    /**
     * This is the base for session-aware requests. Subclasses provide getBaseUrl, GET parameters,
     * POST text and onRawResultContent. Protected flags choose POST or GET, signing, status
     * checking and debug logging before beforeRequestStart runs.
     */
    public abstract static class BaseSessionHttpMsg2 extends StatHttpMsg {
        /**
         * This starts as the raw response body. After the risk and guest checks pass, it is
         * replaced by the decrypted or plain content. On earlier failures the callback receives
         * the raw, possibly still encrypted, text.
         */
        public Object mResultObj;
        private boolean canBatch = false;
        private int batchType = 0;
        private int batchRetry = 0;
        private boolean canWait = true;
        private String sessionTag = "";
        protected boolean reportAvailableStat;
        protected long mBeginTime;
        /**
         * The field starts as a no-op, so listener code can call mCb.onResult without a null
         * check.
         */
        public AsyncActionCallback mCb = new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
            }
        };
        /**
         * When true, this enables timing and URL logs. mBeginTime is set only in this mode, so the
         * interval logs depend on it.
         */
        protected boolean mDEBUG = false;
        protected boolean mUsePostMethod = true;
        protected boolean mAddSignature = false;
        /**
         * When true, the top-level "status" is run through doSessionCheck before the subclass sees
         * the response.
         */
        protected boolean mneedCheck = true;

        /**
         * This is zero until onMsgAddToQueue runs. beforeRequestStart skips the queue-time report
         * while it is zero.
         */
        private long startQueueTime = 0;
        private boolean isBatch = false;

        public abstract String getBaseUrl();

        @Deprecated
        protected abstract Map<String, String> getGetTextParam();

        protected abstract String getPostTextParam();

        protected abstract int onRawResultContent(String content);

        /**
         * Both constructors install the shared response listener. Any subclass that replaces it
         * with setListener loses decryption, status checks and the callback mapping.
         */
        public BaseSessionHttpMsg2(boolean bSupportCompress) {
            super(bSupportCompress);
            setDefaultListener();
        }

        public BaseSessionHttpMsg2(boolean bSupportCompress, boolean IgnoreTGCookie) {
            super(bSupportCompress, IgnoreTGCookie);
            setDefaultListener();
        }

        @Deprecated
        public final boolean build() {
            return true;
        }

        /**
         * A null argument installs a fresh no-op instead of storing null, which keeps mCb
         * non-null.
         */
        public void setCallback(AsyncActionCallback callback) {
            if (callback != null) {
                this.mCb = callback;
            } else {
                this.mCb = new AsyncActionCallback() {
                    @Override
                    public void onResult(int resultCode, Object arg1) {
                    }
                };
            }
        }

        public AsyncActionCallback getCallBack() {
            return this.mCb;
        }

        protected void log(String msg) {
            StringBuilder append = new StringBuilder().append(getId()).append(" tag=").append(hashCode())
                    .append(", ").append(msg);
        }

        protected void show(String msg) {
        }

        public void onError(Exception e) {
        }

        public int onResultContent(String msg) {
            return onRawResultContent(msg);
        }

        @Deprecated
        protected void userGETMethod() {
            // Switching to GET makes beforeRequestStart send the parameters from the URL builder
            // instead of a POST body.
            this.mUsePostMethod = false;
        }

        protected final void addSignature() {
            // Signing adds "sig" to the POST body, or calls UrlGetBuilder.sign for GET, when
            // beforeRequestStart runs. It must be set before the request starts.
            this.mAddSignature = true;
        }

        public void onMsgAddToQueue() {
            // The batch flag resets whenever the message is queued, so setBatch(true) only takes
            // effect if it is called after queueing.
            this.isBatch = false;
            this.startQueueTime = System.currentTimeMillis();
        }

        protected void setNeedCheckStatus(boolean need) {
            this.mneedCheck = need;
        }

        private void setDefaultListener() {
            setListener(new HttpMsg.AbstractHttpMsgListener() {
                @Override
                public final void onPrepare() {
                }

                @Override
                public final void onQueued() {
                }

                @Override
                public final void onDequeued() {
                }

                // On a transport error, the subclass hook runs first. The callback then gets
                // result 2 with the exception text, or "" if the exception is null.
                @Override
                public final void onError(Exception e) {
                    if (BaseSessionHttpMsg2.this.mDEBUG) {
                        StringBuilder append = new StringBuilder("BaseSessionHttpMsg2.onError ")
                                .append(BaseSessionHttpMsg2.this.toString()).append(", ").append(e.toString());
                    }
                    BaseSessionHttpMsg2.this.onError(e);
                    BaseSessionHttpMsg2.this.mCb.onResult(2, e != null ? e.toString() : "");
                }

                @Override
                public final void onFailed(Exception e) {
                    BaseSessionHttpMsg2.this.mCb.onResult(2, e.toString());
                }

                @Override
                public final void onResponse(int respCode, HashMap<String, String> hashMap, int contentLen,
                                    String content, int responseFlag) {
                    JSONObject json;
                    // The raw body is saved before any decryption, which is why the early failure
                    // callbacks below pass the undecrypted text.
                    BaseSessionHttpMsg2.this.mResultObj = content;
                    int status = 200;

                    // mEncrypt comes from StatHttpMsg. When it is set, only a 2xx response can
                    // succeed. Any other code leaves success false and ends with result 10.
                    if (BaseSessionHttpMsg2.this.mEncrypt) {
                        boolean success = false;
                        Exception e = null;
                        if (respCode >= 200 && respCode < 300) {
                            try {
                                JSONObject object = new JSONObject(content);
                                String responseHeader = object.optString("t");
                                String compressData = object.optString("ct");
                                // The AES key and IV are each a fixed prefix plus the last five
                                // characters of "t". Example: a "t" of "abc1234567" uses the
                                // suffix "34567" for both. A missing "t", or one shorter than five
                                // characters, counts as a decrypt failure.
                                if (!TextUtils.isEmpty(responseHeader) && responseHeader.length() >= 5) {
                                    responseHeader = responseHeader.substring(responseHeader.length() - 5,
                                            responseHeader.length());
                                    String compressPassword = "sER0Sb9BBHS" + responseHeader;
                                    String initVector = "yRIdN4vYmJy" + responseHeader;
                                    // The body in "ct" is decrypted with AES/CBC/NoPadding and
                                    // then read as gzip. That means the decrypted bytes must form
                                    // a valid gzip stream, or GZIPInputStream throws and the
                                    // decrypt fails.
                                    byte[] decryptData = CipherUtil.decrypt(compressData, "AES", "AES/CBC/NoPadding",
                                            compressPassword, initVector);
                                    InputStream inputStream = new ByteArrayInputStream(decryptData);
                                    GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                                    int bufferSize = 1024;
                                    byte[] buffer = new byte[bufferSize];
                                    ByteArrayOutputStream decryptContent = new ByteArrayOutputStream();
                                    // The gzip stream is read in 1024-byte chunks until read
                                    // returns -1. The bytes are then decoded as UTF-8 to replace
                                    // content.
                                    while (true) {
                                        int len = gzipInputStream.read(buffer);
                                        if (len == -1) {
                                            break;
                                        }
                                        decryptContent.write(buffer, 0, len);
                                    }
                                    success = true;
                                    content = decryptContent.toString("UTF-8");
                                } else {
                                    success = false;
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                e = e2;
                                success = false;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                e = e3;
                                success = false;
                            }
                        }
                        // A failed decrypt returns 10 with the raw body. It also reports the
                        // caught exception, or, when none was thrown (non-2xx status or short
                        // "t"), a DecryptException naming the HTTP code.
                        if (!success) {
                            if (CommonConflict.isDebug) {
                                ToastUtils.show(ApplicationDelegate.getContext(), "decrypt error", 0);
                            }
                            BaseSessionHttpMsg2.this.mCb.onResult(10, BaseSessionHttpMsg2.this.mResultObj);
                            BaseSessionHttpMsg2 baseSessionHttpMsg2 = BaseSessionHttpMsg2.this;
                            baseSessionHttpMsg2.report(false, e == null ?
                                    baseSessionHttpMsg2.new DecryptException(
                                            "unknown decrypt exception, response code : " + respCode) : e, "", 1);
                            return;
                        }
                    }

                    try {
                        // A body that is not a JSON object ends with result 2 and never reaches
                        // doSessionCheck or the subclass parser.
                        json = new JSONObject(content);
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                        BaseSessionHttpMsg2.this.showSessionFailed(content);
                        BaseSessionHttpMsg2.this.mCb.onResult(2, BaseSessionHttpMsg2.this.mResultObj);
                        return;
                    }
                    if (BaseSessionHttpMsg2.this.mneedCheck) {
                        try {
                            // If "status" is missing or not an int, getInt throws. The catch below
                            // swallows it and status stays at its default of 200, so the response
                            // continues as if it succeeded.
                            status = json.getInt("status");
                            // When doSessionCheck returns false, the response ends with result 2.
                            // For 201, 402, 410 and 444, the session callback has already been
                            // notified by then.
                            if (!SessionManager.getInstance().doSessionCheck(BaseSessionHttpMsg2.this.getBaseUrl(), status, content)) {
                                if (BaseSessionHttpMsg2.this.mDEBUG) {
                                    BaseSessionHttpMsg2.this.log(BaseSessionHttpMsg2.this.getBaseUrl() + " failed onResponse.interval " + " status= " + status);
                                    BaseSessionHttpMsg2.this.log(" onResponse.interval respData = " + content);
                                }
                                BaseSessionHttpMsg2.this.showSessionFailed(content);
                                BaseSessionHttpMsg2.this.mCb.onResult(2, BaseSessionHttpMsg2.this.mResultObj);
                                return;
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    if (BaseSessionHttpMsg2.this.mDEBUG) {
                        BaseSessionHttpMsg2 baseSessionHttpMsg22 = BaseSessionHttpMsg2.this;
                        StringBuilder append = new StringBuilder().append(BaseSessionHttpMsg2.this.getBaseUrl())
                                .append(" onResponse.interval: ");
                        double currentTimeMillis = (double) (System.currentTimeMillis() - BaseSessionHttpMsg2.this.mBeginTime);
                        Double.isNaN(currentTimeMillis);
                        baseSessionHttpMsg22.log(append.append(currentTimeMillis / 1000.0d).append("s").append("  status= ").append(status).toString());
                        BaseSessionHttpMsg2.this.log(" onResponse.interval respData = " + content);
                    }
                    // The risk check reads data.status, not the top-level status. A value of
                    // 50800, 50801 or 50802 shows a toast and ends with result 2.
                    if (BaseSessionHttpMsg2.this.checkRiskStatus(json)) {
                        // A top-level status of 4100 ends with result 12. Whether a toast appears
                        // depends on the URL and the account's privilege.
                        if (!BaseSessionHttpMsg2.this.checkGuestStatus(json, BaseSessionHttpMsg2.this.getBaseUrl())) {
                            if (BaseSessionHttpMsg2.this.mDEBUG) {
                                BaseSessionHttpMsg2.this.log(BaseSessionHttpMsg2.this.getUrl() + " checkGuestStatus false respData = " + content);
                            }
                            KewlLiveLogger.log(BaseSessionHttpMsg2.this.getUrl() + " checkGuestStatus false respData = " + content);
                            BaseSessionHttpMsg2.this.mCb.onResult(12, BaseSessionHttpMsg2.this.mResultObj);
                            return;
                        }
                        // The result object becomes the usable (decrypted) content before the
                        // subclass parses it, so the subclass and callback see the same text.
                        BaseSessionHttpMsg2.this.setResultObject(content);
                        int code = BaseSessionHttpMsg2.this.onRawResultContent(content);

                        // A top-level 404 overrides whatever code the subclass returned, though
                        // onRawResultContent has still run.
                        if (status == 404) {
                            BaseSessionHttpMsg2.this.mCb.onResult(4, BaseSessionHttpMsg2.this.mResultObj);
                            return;
                        } else if (code == 2) {
                            BaseSessionHttpMsg2.this.showSessionFailed(content);
                        }
                        BaseSessionHttpMsg2.this.mCb.onResult(code, BaseSessionHttpMsg2.this.mResultObj);
                    } else {
                        if (BaseSessionHttpMsg2.this.mDEBUG) {
                            BaseSessionHttpMsg2.this.log(BaseSessionHttpMsg2.this.getUrl() + " checkRiskStatus false respData = " + content);
                        }
                        KewlLiveLogger.log(BaseSessionHttpMsg2.this.getUrl() + " checkRiskStatus false respData = " + content);
                        BaseSessionHttpMsg2.this.mCb.onResult(2, BaseSessionHttpMsg2.this.mResultObj);
                    }
                }

                @Override
                public final void onBeforeRequestStart() {
                }

                @Override
                public final void onRequestStart() {
                    if (BaseSessionHttpMsg2.this.mDEBUG) {
                        BaseSessionHttpMsg2 baseSessionHttpMsg2 = BaseSessionHttpMsg2.this;
                        StringBuilder append = new StringBuilder().append(BaseSessionHttpMsg2.this.getBaseUrl()).append(" requestStart.interval: ");
                        double currentTimeMillis = (double) (System.currentTimeMillis() - BaseSessionHttpMsg2.this.mBeginTime);
                        Double.isNaN(currentTimeMillis);
                        baseSessionHttpMsg2.log(append.append(currentTimeMillis / 1000.0d).append("s").toString());
                    }
                }

                @Override
                public final void onAfterConnect() {
                    if (BaseSessionHttpMsg2.this.mDEBUG) {
                        BaseSessionHttpMsg2 baseSessionHttpMsg2 = BaseSessionHttpMsg2.this;
                        StringBuilder append = new StringBuilder().append(BaseSessionHttpMsg2.this.getBaseUrl()).append(" afterConnect.interval: ");
                        double currentTimeMillis = (double) (System.currentTimeMillis() - BaseSessionHttpMsg2.this.mBeginTime);
                        Double.isNaN(currentTimeMillis);
                        baseSessionHttpMsg2.log(append.append(currentTimeMillis / 1000.0d).append("s").toString());
                    }
                }

                @Override
                public final void onBeforeSend() {
                }

                @Override
                public final void onSending() {
                }

                @Override
                public final void onAfterSend() {
                    if (BaseSessionHttpMsg2.this.mDEBUG) {
                        BaseSessionHttpMsg2 baseSessionHttpMsg2 = BaseSessionHttpMsg2.this;
                        StringBuilder append = new StringBuilder().append(BaseSessionHttpMsg2.this.getBaseUrl()).append(" afterSend.interval: ");
                        double currentTimeMillis = (double) (System.currentTimeMillis() - BaseSessionHttpMsg2.this.mBeginTime);
                        Double.isNaN(currentTimeMillis);
                        baseSessionHttpMsg2.log(append.append(currentTimeMillis / 1000.0d).append("s").toString());
                    }
                }

                // Cancellation reports result 5 with a null object after the base listener's own
                // handling.
                @Override
                public final void onCancel() {
                    super.onCancel();
                    AsyncActionCallback cb = BaseSessionHttpMsg2.this.getCallBack();
                    if (cb != null) {
                        cb.onResult(5, null);
                    }
                }
            });
        }

        /**
         * The method returns false only for top-level status 4100. Privileged accounts requesting
         * a URL that contains "live/beamAccess" or "home/getprofile" get no guest toast; every
         * other 4100 response shows one. A parse error is swallowed and treated as passing.
         */
        private boolean checkGuestStatus(JSONObject response, String url) {
            try {
                if (getResponseStatus(response) == 4100) {
                    // these urls skip the guest toast
                    if (AccountManager.getInstance().hasPrivilege() && !TextUtils.isEmpty(url)
                            && (url.contains("live/beamAccess") || url.contains("home/getprofile"))) {
                        if (this.mDEBUG) {
                            log("checkGuestStatus: no toast " + url);
                        }
                    } else {
                        showRiskTip(R.string.guest_waring);
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * The method returns false for data.status of 50800 (freeze), 50801 (other) or 50802 (high
         * frequency), showing the matching string resource. Everything else passes, including a
         * missing data object, which reads as 200.
         */
        private boolean checkRiskStatus(JSONObject response) {
            try {
                switch (getResponseDataStatus(response)) {
                    case 50800:
                        showRiskTip(R.string.risk_freeze);
                        return false;
                    case 50801:
                        showRiskTip(R.string.risk_other);
                        return false;
                    case 50802:
                        showRiskTip(R.string.risk_highfrequency);
                        return false;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        private void showSessionFailed(String respData) {
        }

        /**
         * The toast is posted to the main thread, because the response callback that calls this
         * may not run there.
         */
        private void showRiskTip(final int resId) {
            MainThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    ToastUtils.showResource(ApplicationDelegate.getAppContext(), resId, 0);
                }
            });
        }

        /**
         * The default is 200 when the response is null, has no "data" object, or data has no int
         * "status". Any of those counts as a normal status for the risk check.
         */
        private int getResponseDataStatus(JSONObject response) {
            if (response != null) {
                try {
                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj != null) {
                        return dataObj.optInt("status", 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 200;
                }
            }
            return 200;
        }

        /**
         * This reads the top-level "status" with 200 as the default. The guest check uses it, and
         * a missing status is never read as 4100.
         */
        private int getResponseStatus(JSONObject response) {
            if (response != null) {
                try {
                    return response.optInt("status", 200);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 200;
                }
            }
            return 200;
        }

        /**
         * Each entry is added to the URL builder. A null or empty map adds nothing, which is how
         * AuthTokenHttpMsg sends no query parameters.
         */
        protected void fillGetParam(UrlGetBuilder b, Map<String, String> m) {
            if (m != null && m.size() > 0) {
                for (String key : m.keySet()) {
                    b.add(key, m.get(key));
                }
            }
        }

        public void setResultObject(Object o) {
            this.mResultObj = o;
        }

        public Object getResultObj() {
            return this.mResultObj;
        }

        /**
         * Headers are rebuilt for each request, so each send carries a fresh "t" timestamp and the
         * current session key.
         */
        protected void addSessionHeader() {
            Map<String, String> headers = SessionManager.getInstance().getSessionHeaders();
            addHeaders(headers);
        }

        /**
         * The POST body starts with whatever the session callback returns as the user id, or ""
         * when no callback is set.
         */
        protected String getPostSessionData() {
            if (SessionManager.getInstance().callback == null) {
                return "";
            }
            return SessionManager.getInstance().callback.getUserId();
        }

        /**
         * This runs before the request is sent and assembles everything from the subclass hooks.
         * An empty base URL throws. Session headers are added on every request, and the URL is set
         * before the method-specific body is built.
         */
        public boolean beforeRequestStart() {
            if (this.mDEBUG) {
                this.mBeginTime = System.currentTimeMillis();
                log("build " + getBaseUrl() + " at " + getClass().getSimpleName());
            }
            String baseUrl = getBaseUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                throw new NullPointerException("bad getBaseUrl");
            }
            UrlGetBuilder b = new UrlGetBuilder(baseUrl, true);
            fillGetParam(b, getGetTextParam());
            addSessionHeader();
            setUrl(b.toString());
            if (this.mUsePostMethod) {
                setMethod(HttpMsg.Method.POST);
                String text = getPostSessionData();
                String custom = getPostTextParam();
                if (!TextUtils.isEmpty(custom)) {
                    // Custom text is joined after the session data with "&". Example: session data
                    // "a=1" and custom "b=2" give "a=1&b=2". Empty session data gives "&b=2".
                    text = text + "&" + custom;
                }
                if (this.mAddSignature) {
                    // The signature covers the body parameters merged with the URL builder's
                    // parameters. putAll lets URL values win on duplicate keys. The MD5 of the
                    // built query plus signSalt is then appended as "sig".
                    HashMap<String, String> params = SignatureGen.parseParams(text);
                    params.putAll(b.params);
                    text = text + "&sig=" + MD5Util.md5Hex(UrlGetBuilder.buildQuery(params) + UrlGetBuilder.signSalt);
                }
                if (this.mDEBUG) {
                    StringBuilder append2 = new StringBuilder(" this = ").append(this);
                    StringBuilder append3 = new StringBuilder(" textParam == ").append(text)
                            .append(" \r\n getBaseUrl() == ").append(getBaseUrl());
                }
                setReqTextData(text);
            } else {
                setMethod(HttpMsg.Method.GET);
                if (this.mAddSignature) {
                    // For GET, the builder signs its own parameters, so the URL must be rebuilt
                    // after signing. The request text is then built from the same parameters.
                    b.sign();
                    setUrl(b.toString());
                }
                setReqTextData(SignatureGen.buildParamString(b.params));
            }
            long queueTime = System.currentTimeMillis() - this.startQueueTime;
            // Queue time is reported only after onMsgAddToQueue has stamped startQueueTime, and
            // only on roughly one call in a hundred. A clock value ending in 300 gives 300 % 1000
            // = 300, then 300 % 100 = 0, so it reports. A clock value ending in 301 does not.
            if (queueTime > 0 && this.startQueueTime != 0 && System.currentTimeMillis() % 1000 % 100 == 0) {
                Map<String, String> map = new HashMap();
                map.put("url", baseUrl);
                map.put("queue_time", String.valueOf(queueTime));
                map.put("can_batch", "" + this.canBatch);
                // is_batch is reported only for messages that may batch. For any other message it
                // is forced to "false".
                map.put("is_batch", this.canBatch ? "" + this.isBatch : "false");
                map.put("area", AccountManager.getInstance().getCurrentInfo().area);
                ApplicationDelegate.getStatReporter().reportEvent("kewl_http_msg_time", map, false, true);
            }
            return true;
        }

        public boolean isReportAvailableStat() {
            return this.reportAvailableStat;
        }

        public void setReportAvailableStat(boolean reportAvailableStat) {
            this.reportAvailableStat = reportAvailableStat;
        }

        public boolean isCanBatch() {
            return this.canBatch;
        }

        public void setCanBatch(boolean canBatch) {
            this.canBatch = canBatch;
        }

        public int getBatchType() {
            return this.batchType;
        }

        public void setBatchType(int batchType) {
            this.batchType = batchType;
        }

        public int getBatchRetry() {
            return this.batchRetry;
        }

        public void setBatchRetry(int batchRetry) {
            this.batchRetry = batchRetry;
        }

        public Map<String, String> getGetTextParamPub() {
            return getGetTextParam();
        }

        public String getPostTextParamPub() {
            return getPostTextParam();
        }

        public boolean isBatch() {
            return this.isBatch;
        }

        public void setBatch(boolean isBatch) {
            this.isBatch = isBatch;
        }

        public boolean isCanWait() {
            return this.canWait;
        }

        public void setCanWait(boolean canWait) {
            this.canWait = canWait;
        }

        /**
         * Waiting for a session is allowed only when a session tag is set and batching is enabled.
         * An empty tag always gives false.
         */
        public boolean canSessionWait() {
            return !TextUtils.isEmpty(this.sessionTag) && this.canBatch;
        }

        public String getSessionTag() {
            return this.sessionTag;
        }

        public void setSessionTag(String sessionTag) {
            this.sessionTag = sessionTag;
        }
    }
}
