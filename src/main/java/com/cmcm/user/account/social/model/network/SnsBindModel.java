/*
 * Holds the request messages for the social and email binding API. Most of them extend the session
 * message base and point at the API host plus a /bind path. Each one supplies either a URL-encoded
 * POST body or a GET parameter map, and turns the JSON reply into 1 for success or 2 for failure.
 * parseResultCode is shared by most replies and checks only that status is 200; the gold request
 * has its own mapping that also looks at data.gold. Each public constructor stores its inputs and
 * registers the callback before calling build(). YoutubeChannelMsg is different: it is a plain
 * HttpMsg that sends a GET to a URL given by the caller and reports results through its own
 * listener.
 */
package com.cmcm.user.account.social.model.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpMsg;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.account.social.presenter.util.TransferUtil;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsBindModel {


    /**
     * Asks /bind/get for the bindings of one account, sending only its uid in the POST body, and
     * marks the request as batchable.
     */
    public static class SnsGetMsg extends SessionManager.BaseSessionHttpMsg2 {
        private AccountInfo accountInfo = null;

        public SnsGetMsg(@NonNull final AccountInfo account, @NonNull AsyncActionCallback callback) {
            super(true);
            this.accountInfo = account;
            setCallback(callback);
            setCanBatch(true);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/bind/get";
        }

        @Override
        public String getPostTextParam() {
            StringBuilder post = new StringBuilder();
            try {
                // UTF-8 is a charset every Java runtime must support, so this catch should not
                // fire in practice; if it does, the body is empty.
                post.append("uid=" + URLEncoder.encode(this.accountInfo.uid, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
            return post.toString().trim();
        }

        @Override
        public int onRawResultContent(String res) {
            return parseResultCode(res);
        }

        @Override
        public Map<String, String> getGetTextParam() {
            // Returns no query map; the request data travels only in the POST body.
            return null;
        }

    }

    /**
     * Changes a binding on /bind/edit. The show and bindStatus strings are sent as given, next to
     * the account's type, uid and token.
     */
    public static class SnsEditMsg extends SessionManager.BaseSessionHttpMsg2 {
        private String show;
        private String bindStatus;
        private SnsAccountBO account = null;

        public SnsEditMsg(@NonNull String show, @NonNull String bindStatus, @NonNull SnsAccountBO account, @NonNull AsyncActionCallback callback) {
            super(true);
            this.show = show;
            this.bindStatus = bindStatus;
            this.account = account;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/bind/edit";
        }

        @Override
        public String getPostTextParam() {
            StringBuilder post = new StringBuilder();
            try {
                // The bind type comes from the account's snsName through TransferUtil.toBindType.
                // Pairs are joined with "&" and the last has none, giving a body like
                // "bind_type=..&bind_uid=..&bind_token=..&isshow=..&bind_status=..".
                post.append("bind_type=" + URLEncoder.encode(TransferUtil.toBindType(account.snsName), "UTF-8") + "&");
                post.append("bind_uid=" + URLEncoder.encode(account.snsUid, "UTF-8") + "&");
                post.append("bind_token=" + URLEncoder.encode(account.snsAccessToken, "UTF-8") + "&");
                post.append("isshow=" + URLEncoder.encode(this.show, "UTF-8") + "&");
                post.append("bind_status=" + URLEncoder.encode(this.bindStatus, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
            return post.toString().trim();
        }

        @Override
        public int onRawResultContent(String res) {
            return parseResultCode(res);
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }
    }

    /**
     * Reports a linked account's profile to /bind/report: uid, user name, type, link, token, work,
     * school and interest.
     */
    public static class SnsReportMsg extends SessionManager.BaseSessionHttpMsg2 {
        private AccountInfo accountInfo = null;
        private SnsAccountBO account = null;

        public SnsReportMsg(@NonNull final AccountInfo accountInfo,
                            @NonNull SnsAccountBO account, @NonNull AsyncActionCallback callback) {
            super(true);
            this.accountInfo = accountInfo;
            this.account = account;
            setCallback(callback);
            setCanBatch(true);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/bind/report";
        }

        @Override
        public String getPostTextParam() {
            StringBuilder post = new StringBuilder();
            // A null account gives an empty body instead of a NullPointerException on the field
            // reads below.
            if (account == null) {
                return "";
            }
            try {
                // URLEncoder.encode throws NullPointerException on a null string, and only the
                // encoding exception is caught here. So every account field read in this block
                // must be non-null, or the call fails.
                post.append("bind_uid=" + URLEncoder.encode(account.snsUid, "UTF-8") + "&");
                post.append("bind_uname=" + URLEncoder.encode(account.userName, "UTF-8") + "&");
                post.append("bind_type=" + URLEncoder.encode(TransferUtil.toBindType(account.snsName), "UTF-8") + "&");
                post.append("bind_url=" + URLEncoder.encode(account.snsLink, "UTF-8") + "&");
                post.append("bind_token=" + URLEncoder.encode(account.snsAccessToken, "UTF-8") + "&");
                post.append("work=" + URLEncoder.encode(account.work, "UTF-8") + "&");
                post.append("school=" + URLEncoder.encode(account.school, "UTF-8") + "&");
                post.append("interest=" + URLEncoder.encode(account.interest, "UTF-8") + "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
            return post.toString().trim();
        }

        @Override
        public int onRawResultContent(String res) {
            return parseResultCode(res);
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }
    }

    /**
     * Asks /bind/getcode to send a verification code to the given mail address. The callback is
     * assigned straight to mCb rather than through setCallback.
     */
    public static class SendEmailBindVerifiMsg extends SessionManager.BaseSessionHttpMsg2 {
        private String email;

        public SendEmailBindVerifiMsg(final String email, AsyncActionCallback callback) {
            super(false);
            this.email = email;
            this.mCb = callback;
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/bind/getcode";
        }

        @Override
        public String getPostTextParam() {
            // Returns a null body; the address and account id go in the query map instead.
            return null;
        }

        @Override
        public int onRawResultContent(String res) {
            return parseResultCode(res);
        }

        @Override
        public Map<String, String> getGetTextParam() {
            Map<String, String> map = new HashMap<>();
            // The tuid is read from AccountManager each time the map is built, so it reflects the
            // account signed in at that moment.
            map.put("tuid", AccountManager.getInstance().getAccountId());
            map.put("mail", this.email);
            return map;
        }
    }

    /**
     * Sends the mail address and the code the user entered to /bind/checkcode, together with the
     * current account id.
     */
    public static class EmailBindVerifiMsg extends SessionManager.BaseSessionHttpMsg2 {

        private String email;
        private String code;

        public EmailBindVerifiMsg(final String email, final String code, AsyncActionCallback callback) {
            super(false);
            this.email = email;
            this.code = code;
            this.mCb = callback;
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/bind/checkcode";
        }

        @Override
        public String getPostTextParam() {
            return null;
        }

        @Override
        public int onRawResultContent(String res) {
            return parseResultCode(res);
        }

        @Override
        public Map<String, String> getGetTextParam() {
            Map<String, String> map = new HashMap<>();
            map.put("tuid", AccountManager.getInstance().getAccountId());
            map.put("mail", this.email);
            map.put("code", this.code);
            return map;
        }
    }

    public static class GetEmialBindGoldMsg extends SessionManager.BaseSessionHttpMsg2 {

        /**
         * Unlike the public message constructors, this one neither sets a callback nor calls
         * build().
         */
        protected GetEmialBindGoldMsg() {
            super(false);
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/bind/mailgold";
        }

        @Override
        public String getPostTextParam() {
            return null;
        }

        @Override
        public int onRawResultContent(String res) {

            // Gives 1 only when status is 200 and data.gold is above zero. For example,
            // {"status":"200","data":{"gold":50}} gives 1; the same reply with gold 0, any other
            // status, or a JSONException all give 2.
            try {
                JSONObject obj = new JSONObject(res);
                boolean success = Integer.parseInt(obj.getString("status")) == 200;
                if (success) {
                    JSONObject jsonData = obj.getJSONObject("data");
                    int gold = jsonData.getInt("gold");
                    if (gold > 0) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return 2;
            }
            return 2;
        }

        @Override
        public Map<String, String> getGetTextParam() {
            Map<String, String> map = new HashMap<>();
            map.put("tuid", AccountManager.getInstance().getAccountId());
            return map;
        }

    }

    // 1 when the server reports status 200, otherwise 2
    private static synchronized int parseResultCode(String res) {
        // Starts at 2 and changes to 1 only when status parses to 200. The value is read with
        // getString and then parsed, so both "200" and 200 in the JSON give 1. A non-numeric
        // status throws NumberFormatException, which the JSONException catch does not handle.
        int code = 2;
        try {
            JSONObject obj = new JSONObject(res);
            int status = Integer.parseInt(obj.getString("status"));
            if (status == 200) {
                code = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = 2;
        }
        return code;
    }


    /**
     * Posts tuid and userId to /bind/getinsimg. Both package-private fields must hold non-null
     * values before the body is built, because URLEncoder.encode throws on null.
     */
    public static class InsMediaMsg extends SessionManager.BaseSessionHttpMsg2 {
        String tuid;
        String userId;

        protected InsMediaMsg() {
            super(false);
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/bind/getinsimg";
        }

        @Override
        public String getPostTextParam() {
            StringBuilder post = new StringBuilder();
            try {
                post.append("tuid=" + URLEncoder.encode(tuid, "UTF-8") + "&");
                post.append("userid=" + URLEncoder.encode(userId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
            return post.toString().trim();
        }

        @Override
        public int onRawResultContent(String res) {
            return parseResultCode(res);
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }
    }

    /**
     * Sends a GET to an arbitrary URL outside the session API and passes the raw reply to the
     * caller's callback.
     */
    public static class YoutubeChannelMsg extends HttpMsg {

        String url;
        AsyncActionCallback callback;

        public YoutubeChannelMsg(String url, AsyncActionCallback callback) {
            super(url);
            this.url = url;
            this.callback = callback;

            // A null or empty url throws NullPointerException with the message "empty url". The
            // check runs after super(url), so the superclass has already received the value.
            if (TextUtils.isEmpty(this.url)) {
                throw new NullPointerException("empty url");
            }
            setUrl(url);
            setMethod(Method.GET);
            setListener(new AbstractHttpMsgListener() {
                // The callback is called only from onResponse, onError and onFailure; every other
                // lifecycle hook is empty.
                @Override
                public final void onStart() {

                }

                @Override
                public final void onCancel() {

                }

                @Override
                public final void onResponse(int statusCode, HashMap<String, String> headers,
                              int retCode, String response, int responseSize) {
                    try {
                        // A null body counts as failure and gives 2 with null data.
                        if (response != null) {
                            // only checks that the response parses as JSON
                            JSONObject jsonObject = new JSONObject(response);
                            // The callback gets the raw response text, not the parsed object, so
                            // callers must parse it again.
                            YoutubeChannelMsg.this.callback.onResult(1, response);
                        } else {
                            YoutubeChannelMsg.this.callback.onResult(2, null);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON also gives 2 with null data.
                        e.printStackTrace();
                        YoutubeChannelMsg.this.callback.onResult(2, null);
                    }
                }

                @Override
                public final void onError(Exception e) {
                    // Both error paths report 2 with null data, the same as a bad response, so
                    // callers cannot tell these cases apart.
                    YoutubeChannelMsg.this.callback.onResult(2, null);

                }

                @Override
                public final void onFailure(Exception e) {
                    YoutubeChannelMsg.this.callback.onResult(2, null);
                }

                @Override
                public final void onConnect() {

                }

                @Override
                public final void onSend() {

                }

                @Override
                public final void onReceive() {

                }

                @Override
                public final void onRetry() {

                }

                @Override
                public final void onRedirect() {

                }

                @Override
                public final void onTimeout() {

                }

                @Override
                public final void onFinish() {

                }

            });
        }
    }

}
