/*
 * Performs the visitor device login. The password given to the constructor is sent with a trace
 * id, a timestamp in seconds and a signature, and the server reply is turned into a small result
 * code. On success the whole reply is kept as the result object and any password the server
 * returns is saved through SessionManager. On a server failure status the status is kept as an
 * Integer, and parseStatus reads either form back into the server status number.
 */
package com.cmcm.calvatra.login.visitor;

import android.text.TextUtils;

import com.cleanmaster.sdk.cmloginsdkjar.LoginSDKHelper;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.MD5Util;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorLoginMessage extends SessionManager.BaseSessionHttpMsg2 {

    private static final String TAG = VisitorLoginMessage.class.getSimpleName();

    /**
     * Sent as pwd, and also one of the signed values in buildSign.
     */
    private String visitorPwd;

    public VisitorLoginMessage(String visitorPwd, AsyncActionCallback callback) {
        super(true);
        this.visitorPwd = visitorPwd;

        setCallback(callback);
        setSenorsReport(true);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/sns/deviceLogin";
    }

    @Override
    public String getPostTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("pwd", visitorPwd);
        map.put("transaction_id", LoginSDKHelper.getInstance().getTraceId());
        map.put("data[from]", "301");
        // The timestamp is whole seconds, so 1700000123456 ms becomes "1700000123".
        map.put("timestamp", "" + System.currentTimeMillis() / 1000);
        // The sign is computed before it is put into the map, so it covers pwd, timestamp and
        // transaction_id but not itself. Those entries must be added first because buildSign reads
        // them from the map.
        String sign = buildSign(map);
        map.put("sign", sign);

        return SignatureGen.generate(map);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    // result codes: 1 success, 2 failed, 5 wrong password, 7 too frequent
    @Override
    public int onRawResultContent(String content) {
        int ret = 2;

        // An empty reply counts as a plain failure, code 2, and no result object is set.
        if (TextUtils.isEmpty(content)) {
            return ret;
        }

        try {
            JSONObject obj = new JSONObject(content);
            // getInt and getJSONObject throw when status or data is missing, and the catch below
            // maps that to code 2.
            int status = obj.getInt("status");
            if (status == 200) {
                JSONObject data = obj.getJSONObject("data");
                // A 200 reply without a token is still a failure and leaves the result object
                // unset.
                if (TextUtils.isEmpty(data.optString("token"))) {
                    LogHelper.d(TAG, "token isEmpty");
                    return 2;
                }
                String pwd = data.optString("pwd");
                if (!TextUtils.isEmpty(pwd)) {
                    LogHelper.d(TAG, "login success");
                    SessionManager.getInstance().setVisitorPwd(pwd);
                }
                // The raw reply is stored so that parseStatus can later read its status field.
                setResultObject(content);
                ret = 1;
            } else if (status == 12004) {
                LogHelper.d(TAG, "error pwd");
                setResultObject(status);
                ret = 5;
            } else if (status == 12053) {
                LogHelper.d(TAG, "too fast");
                setResultObject(status);
                ret = 7;
            } else {
                LogHelper.d(TAG, "failed status" + status);
                setResultObject(status);
                ret = 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = 2;
        }

        return ret;
    }

    /**
     * Collects seven values: SessionManager.sFlavorA, the encoded device info, the platform name,
     * pwd, timestamp, transaction_id and an empty string. Sorting makes the joined text
     * independent of insertion order.
     */
    private static String buildSign(Map<String, String> params) {
        List<String> signatureKeys = new ArrayList<>();
        signatureKeys.add(SessionManager.sFlavorA);
        signatureKeys.add(CommonsSDK.getDeviceInfoEncoded());
        signatureKeys.add("android");
        signatureKeys.add(params.get("pwd"));
        signatureKeys.add(params.get("timestamp"));
        signatureKeys.add(params.get("transaction_id"));
        signatureKeys.add("");

        Collections.sort(signatureKeys, new Comparator() {
            @Override
            public final int compare(Object left, Object right) {
                return ((String) left).compareTo((String) right);
            }
        });

        // sorted values joined with "|"
        String stringBuilder = "";
        // Puts '|' between items and none after the last, so sorted values "a", "b", "c" give
        // "a|b|c".
        for (int i = 0; i < signatureKeys.size(); i++) {
            stringBuilder += signatureKeys.get(i);
            if (i != signatureKeys.size() - 1) {
                stringBuilder += "|";
            }
        }

        LogHelper.d(TAG, "getSign");

        // The joined text and SessionManager.sFlavorB go to MD5Util.hmacSha256, and that result is
        // passed through MD5Util.md5Hex to form the sign.
        return MD5Util.md5Hex(MD5Util.hmacSha256(stringBuilder, SessionManager.sFlavorB));
    }

    /**
     * Returns the server status, not the code from onRawResultContent. An Integer result is
     * returned as is. A String is parsed and its status field read, giving 200 for a stored
     * successful reply. Null, other types, empty text, unparsable JSON or a reply without status
     * give 2.
     */
    public static int parseStatus(Object result) {
        int statues = 2;

        if (result instanceof Integer) {
            statues = (Integer) result;
        } else if (result instanceof String) {
            String content = (String) result;

            if (!TextUtils.isEmpty(content)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(content);
                    statues = json.optInt("status", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return statues;
    }

}
