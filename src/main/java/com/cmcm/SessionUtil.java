/*
 * Builds the session part of request URLs from the current account id, session token, network
 * type, country code and any SSO token, and hands out the letter SDK's common parameter map. It
 * also reacts to server result codes by logging the user out and opening a re-login or forbidden
 * screen. A single static flag links pauseSessionCheck and handleSessionError: pausing clears it,
 * a main-thread task restores it a minute later, and until then handleSessionError does nothing
 * and returns true. onSessionResult is only a pass-through to handleSessionError.
 */
package com.cmcm;

import com.cm.common.run.MainThreadHandler;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.letter.util.LetterUtilSDK;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.util.AccountUtil;
import com.ralviria.recordlib.service.util.LogHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionUtil {
    /**
     * Written by pauseSessionCheck and by its delayed task, read by handleSessionError; it starts
     * true, so checks are active until paused.
     */
    private static boolean sessionCheckEnabled = true;

    /**
     * Parameters are appended in a fixed order with one-argument URLEncoder.encode, which turns a
     * space into '+'; for example, account 42 and token "a b" begin the result with
     * "tuid=42&token=a+b".
     */
    public static String buildSessionQuery() {
        StringBuilder extraParas = new StringBuilder();
        // The account id is the only value here that is not URL-encoded.
        extraParas.append("tuid=" + AccountManager.getInstance().getAccountId());
        extraParas.append("&token=" + URLEncoder.encode(SessionManager.getInstance().getToken()));
        extraParas.append("&netst=" + CommonsSDK.getNetworkType());
        extraParas.append("&countryCode=" + URLEncoder.encode(GlobalEnv.getCountryCode()));

        LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
        // Without login info the query ends at countryCode and has no sso_token.
        if (loginInfo != null) {
            extraParas.append("&sso_token=" + URLEncoder.encode(loginInfo.ssoToken));
        }
        return extraParas.toString();
    }

    public static HashMap<String, String> getLetterCommonParams() {
        return LetterUtilSDK.buildCommonParams();
    }

    /**
     * Returns the same map as getLetterCommonParams, so either name can be used.
     */
    public static HashMap<String, String> getCommonParams() {
        return getLetterCommonParams();
    }

    /** What SessionManager's messages post ahead of their own parameters: the session query. */
    public static String getUserId() {
        return buildSessionQuery();
    }

    /**
     * True means checks are paused and nothing was handled; false covers every other path.
     */
    public static boolean onSessionResult(String url, int resultCode, String rawResponse) {
        return handleSessionError(url, resultCode, rawResponse);
    }

    /** The old session ends before a new login: its token is dropped. */
    public static void clearSession() {
        SessionManager.getInstance().setToken("");
    }

    /**
     * Suspends session checks for one minute.
     */
    public static void pauseSessionCheck() {
        // A call made while already paused returns here, so it schedules no second task and does
        // not push back the restore time.
        if (!sessionCheckEnabled) {
            return;
        }
        sessionCheckEnabled = false;
        StringBuilder builder = new StringBuilder();
        builder.append("000000000stopSessionCheck: ").append(sessionCheckEnabled);
        // The restore task runs on the main thread after 60000 ms and sets the flag back to true.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                SessionUtil.sessionCheckEnabled = true;
                StringBuilder builder1 = new StringBuilder();
                builder1.append("1111111SessionCheck: ").append(sessionCheckEnabled);
            }
        }, 60000);
    }

    /**
     * Returns true only while session checks are paused; otherwise handles the known
     * session error codes by logging out and returns false.
     */
    public static boolean handleSessionError(String url, int resultCode, String rawResponse) {

        if (!sessionCheckEnabled) {
            return true;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("doSessionCheck: ").append(url).append(" ").append(resultCode);

        // Only 201, 402, 410 and 444 trigger a logout; any other code reaches the final return
        // false with no action.
        switch (resultCode) {
            case 201:
                // The copy is taken before logoutBasedOnErrCode so the re-login screen gets the
                // account as it stood before the logout call.
                AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
                LogHelper.d("SessionUtil", "startLogin LIVING_AT_OTHER_PLACE url = " + url + " rawResponse = " + rawResponse);
                AccountUtil.logoutBasedOnErrCode(2, resultCode);
                VideoListActivity.showSessionErrorLogin(BloodEyeApplication.getAppContext(), 12, 18, 11, null, accountInfo);
                return false;

            case 402:
                LogHelper.d("SessionUtil", "startLogin TOKEN_ERROR url = " + url + " rawResponse = " + rawResponse + " isAccountLogIn = " + AccountManager.getInstance().isLoggedIn());
                // 402 and 410 do nothing when no account is logged in, while 201 and 444 log out
                // without this check.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    return false;
                }

                accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
                AccountUtil.logoutBasedOnErrCode(2, resultCode);
                VideoListActivity.showSessionErrorLogin(BloodEyeApplication.getAppContext(), 13, 66, 11, null, accountInfo);
                return false;

            case 410:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    return false;
                }

                accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
                LogHelper.d("SessionUtil", "startLogin TOKEN_EXPIRE url = " + url + " rawResponse = " + rawResponse + " isAccountLogIn = " + AccountManager.getInstance().isLoggedIn());
                AccountUtil.logoutBasedOnErrCode(2, resultCode);
                VideoListActivity.showSessionErrorLogin(BloodEyeApplication.getAppContext(), 14, 514, 11, null, accountInfo);
                return false;
            case 444:
                UserForbidBO userForbidBO = new UserForbidBO();
                try {
                    // If rawResponse is not JSON or has no "data" object, the JSONException is
                    // caught and the screen gets whatever fields were set before the failure, and
                    // logout still happens.
                    JSONObject dataObject = new JSONObject(rawResponse).getJSONObject("data");
                    userForbidBO.uid = dataObject.optString("uid");
                    userForbidBO.nickname = dataObject.optString("nickname");
                    userForbidBO.lastTime = dataObject.optLong("lasttime");
                    userForbidBO.type = dataObject.optInt("type");
                    userForbidBO.descType = dataObject.optInt("desctype");
                    userForbidBO.text = dataObject.optString("text");
                    userForbidBO.shortId = dataObject.optString("short_id");
                    userForbidBO.face = dataObject.optString("face");
                    // When present, forbid_info overrides the top-level type and text; for
                    // example, top-level type 1 with forbid_info type 3 leaves type 3. Without it,
                    // subType and images are never set.
                    JSONObject forbidInfo = dataObject.optJSONObject("forbid_info");
                    if (forbidInfo != null) {
                        userForbidBO.type = forbidInfo.optInt("type");
                        userForbidBO.subType = forbidInfo.optInt("sub_type");
                        userForbidBO.text = forbidInfo.optString("warningmsg");
                        JSONArray images = forbidInfo.optJSONArray("images");
                        List<String> imageList = new ArrayList<>();
                        // A missing or empty images array still yields an empty list rather than
                        // leaving images unset.
                        if (images != null && images.length() > 0) {
                            for (int i = 0; i < images.length(); i++) {
                                imageList.add(images.optString(i));
                            }
                        }
                        userForbidBO.images = imageList;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogHelper.d("SessionUtil", "startLogin USER_FORBIDEN url = " + url + " rawResponse = " + rawResponse);
                AccountUtil.logoutBasedOnErrCode(2, resultCode);
                // Unlike the other codes, this screen gets the parsed forbid details and no
                // account snapshot.
                VideoListActivity.showForbiddenLogin(BloodEyeApplication.getAppContext(), 15, 34, 6, null, null, userForbidBO);
                return false;
        }

        return false;
    }

}
