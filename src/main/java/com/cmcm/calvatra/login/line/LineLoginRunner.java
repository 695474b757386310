/*
 * Runs a LINE sign-in and turns its result into an account-server login. login() starts the LINE
 * login screen with request code 16, and onActivityResult() receives the answer. On success it
 * builds a LINE API client and starts GetProfileTask, which fills a copy of the current
 * AccountInfo with the access token and profile and hands it to doLogin(). onLogin() sends
 * levelName and refreshToken to UserManagerImpl and reports the outcome through
 * handleLoginResult(). The callback, activity and apiClient fields carry state between these
 * steps.
 */
package com.cmcm.calvatra.login.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager.UserManagerImpl;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.R;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.calvatra.login.util.LoginManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.a.a.d;
import com.linecorp.linesdk.a.a_2;
import com.linecorp.linesdk.a.c;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.api.a.a;
import com.linecorp.linesdk.api.a.b;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.lang.reflect.Proxy;

/**
 * Logs in through the LINE SDK, then passes the LINE access token to the account server.
 */

public class LineLoginRunner extends AbstractLoginRunner {
    private static String TAG6 = "LineloginRunner";
    /**
     * Replaced by a new builder on every successful LINE result.
     */
    LineApiClientBuilder apiClientBuilder = null;
    private Activity activity;
    /**
     * Set in onActivityResult before GetProfileTask starts, and read by that task on its
     * background thread.
     */
    private LineApiClient apiClient = null;

    public LineLoginRunner() {
        super();
        // The same type number, 110, is passed to handleLoginResult in onLogin.
        loginType = new ILoginRunner.LOGIN_TYPE(110);
    }

    @Override
    public final void login(Activity activity, AccountInfo loginInfo,
                            AsyncActionCallback callback, boolean forceLogin) {
        super.login(activity, loginInfo, callback, forceLogin);
        Intent loginIntent = LineLoginApi.a(activity
                , "YOUR_LINE_CHANNEL_ID");

        if (activity instanceof Activity) {
            // If the activity is already finishing, the login screen is not started, so no result
            // comes back to onActivityResult.
            if (!activity.isFinishing())
                activity.startActivityForResult(loginIntent, 16);
        }
        // The CANCEL and failure branches of onActivityResult report through this field, so it
        // must be set before a result arrives.
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onLogin(AccountInfo loginInfo) {

        // levelName is the field GetProfileTask fills with the LINE access token.
        String serverAuthCode = loginInfo.levelName;
        String deviceToken = loginInfo.refreshToken;

        String tag = this.getClass().getSimpleName();

        CmRawObject cmRawObject = null;
        int resultCode = 0;
        try {

            LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();
            // If no init sid is cached, no request is made and cmRawObject stays null, which gives
            // resultCode -1 below.
            if (null != loginInitSid)
                cmRawObject = UserManagerImpl.getInstance(ApplicationDelegate
                        .getContext().getApplicationContext())
                        .LineLoginWithExtra(loginInitSid.sid, loginInitSid.secret, serverAuthCode,
                                deviceToken, LoginDataHelper.getClientInfo(), LoginDataHelper.getDeviceInfo(), sessionId);

            if (cmRawObject != null) {
                resultCode = cmRawObject.getRet();
            } else {
                resultCode = -1;
            }
        } catch (CmLoginSdkException e) {
            // Clears the cached sid so the next attempt does not reuse the one that failed.
            LoginDataHelper.getInstance().resetLoginInitSid();
            e.printStackTrace();
            // The error code from the exception becomes the result code, and cmRawObject stays
            // null for handleLoginResult.
            resultCode = e.getExceptionRet();
            tag = LoginManager.TAG;
            String msg = " result = " + resultCode + "   "
                    + this.getClass().getSimpleName();
            logLoginError(loginInfo, e);
        }
        handleLoginResult(cmRawObject, 110,
                resultCode, loginInfo, "");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 16, the code login() uses, is handled; other codes are only logged.
        switch (requestCode) {
            case 16:
                // LINE Login Result
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                // Switches on result.b: SUCCESS builds the client, CANCEL and every other value
                // report code 2.
                switch (result.b) {
                    case SUCCESS: {
                        // Success
                        apiClientBuilder = new LineApiClientBuilder
                                (ApplicationDelegate.getContext().getApplicationContext()
                                        , "YOUR_LINE_CHANNEL_ID");
                        LineApiClientBuilder builder = apiClientBuilder;

                        if (!builder.e) {
                            c.a(builder.a);
                        }

                        // When builder.d is true, this object is used directly as apiClient.
                        b baseClient = new b(builder.b,
                                new com.linecorp.linesdk.a.a.b(builder.a, builder.c),
                                new d(builder.a, builder.c),
                                new a_2(builder.a, builder.b));

                        apiClient = baseClient;
                        // Wrap the client in a proxy unless the builder turned that off
                        if (!builder.d) {
                            // As the proxy's InvocationHandler, this object receives every method
                            // call made on apiClient through the LineApiClient interface.
                            final a.a_2 apiLoggingFilter = new a.a_2(baseClient, (byte) 0);
                            apiClient = (LineApiClient) Proxy.newProxyInstance(
                                    baseClient.getClass().getClassLoader(),
                                    new Class<?>[]{LineApiClient.class},
                                    apiLoggingFilter);
                        }


                        // The profile and token calls go over the network, so they run in an
                        // AsyncTask and not on the calling thread.
                        new GetProfileTask().execute();
                        break;
                    }
                    // A cancel is reported with the same code 2 and message as a failure, and only
                    // the log text differs.
                    case CANCEL: {
                        // Login canceled by user
                        callback.onResult(
                                2,
                                ApplicationDelegate
                                        .getContext().getResources()
                                        .getString(R.string.log_failed));
                        ApplicationDelegate.log(500, 6, "result : "
                                + result.toString());
                        break;
                    }
                    default: {
                        // Login FAILED!

                        callback.onResult(
                                2,
                                ApplicationDelegate
                                        .getContext().getResources()
                                        .getString(R.string.log_failed));
                        String msg = "result : " + result.toString();
                        ApplicationDelegate.log(500, 6, msg);

                        new StringBuilder().append("ERROR: ")
                                .append(result.c.toString());
                        break;
                    }
                }
                break;
            default:
                ApplicationDelegate.log(500, 6
                        , "requestCode : " + requestCode);

        }
    }

    /**
     * The class is an inner class, so it reads the outer instance's apiClient and calls its
     * doLogin().
     */
    public class GetProfileTask extends AsyncTask {

        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            // Blanks face and bigFaceUrl, so face keeps a value only when LINE returns a picture
            // URL.
            AccountInfo loginInfo = AccountManager.getInstance().getCurrentInfo().copy();
            loginInfo.face = "";
            loginInfo.bigFaceUrl = "";
            // Both network calls run here on the background thread; neither response is checked
            // for failure before getResponseData() is read.
            LineApiResponse<LineProfile> profile = apiClient.c();
            LineApiResponse<LineAccessToken> accessTokenLineApiResponse = apiClient.b();
            // Chained assignment: refreshCode and levelName both get the same access-token string.
            loginInfo.refreshCode = loginInfo.levelName = accessTokenLineApiResponse.getResponseData().a;
            LineProfile profile1 = profile.getResponseData();

            Uri pictureImageLargeUrl = profile1.c;
            if (pictureImageLargeUrl != null) {
                // Keeps only the encoded path of the picture URL and puts it after the fixed host.
                // For example, a path of /x/large gives that host followed by /x/large.
                loginInfo.face = "https://profile.line-scdn.net" + pictureImageLargeUrl.getEncodedPath();
            }

            // The display name becomes the nickname and profile1.b becomes the signature.
            loginInfo.nickname = profile1.a;
            loginInfo.signature = profile1.b;

            // doLogin runs on this background thread.
            doLogin(loginInfo);

            // onPostExecute does nothing with the returned response.
            return profile;
        }

        @Override
        protected void onPostExecute(Object result) {

        }

    }
}
