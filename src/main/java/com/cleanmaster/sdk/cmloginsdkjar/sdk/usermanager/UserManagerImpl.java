/*
 * Sends each login-account call as a form POST and returns the JSON reply as a CmRawObject. Each
 * public method builds an ordered form through fields: the session pair, then the call's own
 * pairs, then the app version and trace id. post encodes that form, sends it to the live host's
 * PATH plus an action name, and parses the body. The caller then reads ret and data from the
 * CmRawObject. Failures surface as CmLoginSdkException: the HTTP status for a non-2xx answer,
 * BAD_REPLY for a body that is not JSON, and NETWORK_ERROR for an I/O failure. The connection runs
 * on the calling thread.
 */
package com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager;

import android.content.Context;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.LoginSDKHelper;
import com.cleanmaster.sdk.cmloginsdkjar.Request;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cmcm.http.check.HostDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Stand-in for the maker's login SDK client (the account server is not rebuilt): each call posts
 * its fields as a form to the configured host's /cmlogin/ path for it, and hands back the JSON
 * reply as a CmRawObject. A call that gets no JSON reply throws CmLoginSdkException with the HTTP
 * status, or NETWORK_ERROR when the server cannot be reached.
 */
public class UserManagerImpl {
    /**
     * Sits between host and action: host + "/cmlogin/" + "login" for cmLoginWithExtra.
     */
    public static final String PATH = "/cmlogin/";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile UserManagerImpl sInstance;

    private UserManagerImpl() {
    }

    public static UserManagerImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new UserManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * A LinkedHashMap keeps the order of puts, so the body lists sid, sid_key, the call's pairs,
     * then appver and trace_id. A repeated key keeps its first position but takes the later value,
     * so a call pair named appver or trace_id is overwritten by the values put last.
     */
    private static Map<String, String> fields(String sid, String sidKey, String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("sid", sid);
        map.put("sid_key", sidKey);
        // Takes the pairs two at a time. With an odd count the trailing key is dropped:
        // ("a","1","b") adds only a=1.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        map.put("appver", Request.getAppVersion());
        map.put("trace_id", LoginSDKHelper.getInstance().getTraceId());
        return map;
    }

    CmRawObject post(String action, Map<String, String> form) throws CmLoginSdkException {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Puts '&' before every pair but the first, giving "sid=..&sid_key=..".
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, and a null value is sent empty: a null
                // sid becomes "sid=".
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(HostDefine.getLiveHost() + PATH + action).openConnection();
            try {
                // Connecting and reading may each wait up to 15 seconds before an IOException ends
                // the call as NETWORK_ERROR.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                // The form goes out as the raw UTF-8 body, matching the Content-Type set above.
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                int code = conn.getResponseCode();
                // CmLoginSdkException is not an IOException, so the catch blocks below let it
                // through with the status as its code: a 404 gives ret 404. The finally block
                // still disconnects.
                if (code < 200 || code >= 300) {
                    throw new CmLoginSdkException(code, "account server answered " + code + " to " + action);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                // Reads the body in 4096-byte chunks until end of stream, so a reply of any length
                // is decoded whole below.
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                in.close();
                // An empty or non-JSON body throws JSONException here, which becomes BAD_REPLY.
                return CmRawObject.parse(buf.toString("UTF-8"));
            } finally {
                // Runs on success and on every failure after the connection was opened.
                conn.disconnect();
            }
        } catch (JSONException e) {
            // Raised for a body that is not a JSON object.
            throw new CmLoginSdkException(CmLoginSdkException.BAD_REPLY, e);
        } catch (IOException e) {
            // Covers a malformed host URL, a refused connection, timeouts and read failures, all
            // with the one code.
            throw new CmLoginSdkException(CmLoginSdkException.NETWORK_ERROR, e);
        }
    }

    /**
     * The device and client info go under the keys "device" and "client".
     */
    public CmRawObject cmIsAccountExist(String sid, String sidKey, String account, String deviceInfo,
                                        String clientInfo) throws CmLoginSdkException {
        return post("account/exist", fields(sid, sidKey, "account", account, "device", deviceInfo,
                "client", clientInfo));
    }

    public CmRawObject cmLoginWithExtra(String sid, String sidKey, String account, String password,
                                        String deviceSign, String extra, String clientInfo) throws CmLoginSdkException {
        return post("login", fields(sid, sidKey, "account", account, "password", password,
                "device_sign", deviceSign, "extra", extra, "client", clientInfo));
    }

    /**
     * Adds the verification code and session to the login fields, for the "register" action.
     */
    public CmRawObject cmRegistWithExtra(String sid, String sidKey, String account, String password,
                                         String deviceSign, String code, String extra, String clientInfo,
                                         String sessionId) throws CmLoginSdkException {
        return post("register", fields(sid, sidKey, "account", account, "password", password,
                "device_sign", deviceSign, "code", code, "extra", extra, "client", clientInfo,
                "session", sessionId));
    }

    public CmRawObject cmLoginWithIdentifyingCode(String sid, String sidKey, String account, String code,
                                                  String deviceSign, String extra, String clientInfo)
            throws CmLoginSdkException {
        return post("login/code", fields(sid, sidKey, "account", account, "code", code,
                "device_sign", deviceSign, "extra", extra, "client", clientInfo));
    }

    /**
     * The int type and subType are sent as decimal text, for example 2 becomes "2".
     */
    public CmRawObject cmSendMail(String sid, String sidKey, String token, int type, int subType, String app,
                                  String account, String extra, String sign) throws CmLoginSdkException {
        return post("mail/send", fields(sid, sidKey, "token", token, "type", String.valueOf(type),
                "sub_type", String.valueOf(subType), "app", app, "account", account, "extra", extra,
                "sign", sign));
    }

    public CmRawObject cmSendSms(String sid, String sidKey, String smsType, String account, String session,
                                 String language, String countryCode, String clientInfo) throws CmLoginSdkException {
        return post("sms/send", fields(sid, sidKey, "type", smsType, "account", account, "session", session,
                "lang", language, "country", countryCode, "client", clientInfo));
    }

    public CmRawObject cmCodeExist(String sid, String sidKey, String session, String code, String account,
                                   int type) throws CmLoginSdkException {
        // The type is sent as decimal text, and the reply's ret tells whether the code matched.
        return post("code/check", fields(sid, sidKey, "session", session, "code", code, "account", account,
                "type", String.valueOf(type)));
    }

    public CmRawObject cmSetPwdPassword(String sid, String sidKey, String session, String account,
                                        String password, String extra, String clientInfo) throws CmLoginSdkException {
        return post("password/set", fields(sid, sidKey, "session", session, "account", account,
                "password", password, "extra", extra, "client", clientInfo));
    }

    public CmRawObject cmBindMobile(String sid, String sidKey, String session, String accessToken, String openId,
                                    String deviceId) throws CmLoginSdkException {
        return post("mobile/bind", fields(sid, sidKey, "session", session, "access_token", accessToken,
                "open_id", openId, "device_id", deviceId));
    }

    public CmRawObject cmUnbindMobile(String sid, String sidKey, String session, String code, String account,
                                      String clientInfo) throws CmLoginSdkException {
        return post("mobile/unbind", fields(sid, sidKey, "session", session, "code", code, "account", account,
                "client", clientInfo));
    }

    /**
     * autoRegister goes as "1" or "0", since the form carries only text.
     */
    public CmRawObject thirdPartyLogin(String sid, String sidKey, String openId, String token, String code,
                                       boolean autoRegister, String source, String deviceId, String extra)
            throws CmLoginSdkException {
        return post("thirdparty/login", fields(sid, sidKey, "open_id", openId, "token", token, "code", code,
                "auto_register", autoRegister ? "1" : "0", "source", source, "device_id", deviceId,
                "extra", extra));
    }

    public CmRawObject facebookLoginWithExtra(String sid, String sidKey, String facebookId, String token,
                                              String extra, String sign, String sessionId) throws CmLoginSdkException {
        // The id is sent under "open_id", the key thirdPartyLogin uses for its openId.
        return post("facebook/login", fields(sid, sidKey, "open_id", facebookId, "token", token, "extra", extra,
                "sign", sign, "session", sessionId));
    }

    public CmRawObject twitterLoginWithExtra(String sid, String sidKey, String token, String secret, String extra,
                                             String param, String sessionId) throws CmLoginSdkException {
        return post("twitter/login", fields(sid, sidKey, "token", token, "secret", secret, "extra", extra,
                "param", param, "session", sessionId));
    }

    public CmRawObject LineLoginWithExtra(String sid, String sidKey, String authCode, String deviceToken,
                                          String clientExtra, String deviceExtra, String sessionId)
            throws CmLoginSdkException {
        // authCode and deviceToken go under "code" and "device_token", and the two extras under
        // "client" and "device".
        return post("line/login", fields(sid, sidKey, "code", authCode, "device_token", deviceToken,
                "client", clientExtra, "device", deviceExtra, "session", sessionId));
    }
}
