/*
 * Runs a Facebook login for the app and turns its outcome into calls on a FaceBookLoginCallBack.
 * startLogin initializes the SDK and, when asked to, logs out and starts a login with the
 * public_profile permission. setLoginCallback creates a fresh CallbackManager and registers a
 * FacebookLoginCallback with it. onActivityResult forwards one activity result through that
 * manager and then drops it, so setLoginCallback has to run before each login whose result should
 * arrive. On success the callback fetches the user's id and name through a Graph "me" request and
 * hands an SnsAccountBO, together with adjusted account info, to the caller.
 */
package com.cmcm.calvatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.calvatra.login.facebook.FacebookLogin;
import com.cmcm.calvatra.login.util.FlavorUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginFlavorImpl implements FlavorUtils.FlavorDelegate {
    /**
     * Created fresh in setLoginCallback and cleared after one forwarded result in
     * onActivityResult.
     */
    private CallbackManager callbackManager = null;

    @Override
    public final void startLogin(Activity ctx, boolean need) {
        // On first use the SDK is initialized with the application context rather than the
        // activity.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(ApplicationDelegate.getContext());
        }
        // With need false, only initialization happens and no login starts. Logging out first
        // forces a fresh login. A logout failure is reported with codes 500 and 2 plus the
        // message, and the login still goes ahead.
        if (need) {
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationDelegate.report(500, 2, "logout : " + e.getMessage());
            }
            LoginManager.getInstance().logInWithReadPermissions(ctx, Arrays.asList("public_profile"));
        }
    }

    @Override
    public final void setLoginCallback(boolean rt, FacebookLogin.FaceBookLoginCallBack cb) {
        callbackManager=CallbackManager.Factory.create();
        // the profile is always fetched after login
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(true, cb));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is null before setLoginCallback runs and after one result has been
        // forwarded, so results in those states are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            callbackManager = null;
        }
    }

    /**
     * Maps SDK login outcomes onto FaceBookLoginCallBack: onSuccess with the profile, or onError
     * with code 1 for a null profile, 2 for success without a profile fetch, 3 for a cancel and 4
     * for an SDK error.
     */
    final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        FacebookLogin.FaceBookLoginCallBack callback = null;
        private boolean fetchProfile = true;

        public FacebookLoginCallback(boolean fetch, FacebookLogin.FaceBookLoginCallBack cb) {
            this.fetchProfile = fetch;
            this.callback = cb;
        }

        @Override
        public final void onSuccess(final LoginResult result) {
            if (this.fetchProfile) {
                // Making the returned token current lets later SDK calls use it.
                if (result.getAccessToken() != null) {
                    AccessToken.setCurrentAccessToken(result.getAccessToken());
                }

                GraphRequest request = GraphRequest.newMeRequest(
                        result.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public final void onCompleted(JSONObject object,
                                                          GraphResponse response) {
                                if (object != null) {
                                    // Works on copy() of the current account info, blanks
                                    // extraInfo and bigFaceUrl, and stores the token string in
                                    // levelName.
                                    final AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
                                    info.extraInfo = "";
                                    info.bigFaceUrl = "";
                                    AccessToken token = result.getAccessToken();
                                    if (token != null) {
                                        info.levelName = token.getToken();
                                    }

                                    SnsAccountBO sns = new SnsAccountBO();
                                    sns.snsName = "Facebook";
                                    // optString yields an empty string when a field is absent, so
                                    // a missing id or name gives empty values rather than an
                                    // exception.
                                    sns.snsUid = object.optString("id");
                                    sns.userName = object.optString("name");
                                    sns.snsAccessToken = (token != null ? token.getToken() : "");

                                    if (FacebookLoginCallback.this.callback != null) {
                                        FacebookLoginCallback.this.callback.onSuccess(sns, info);
                                    }
                                } else if (FacebookLoginCallback.this.callback != null) {
                                    FacebookLoginCallback.this.callback.onError(1, new FacebookException("GraphRequest return null"));
                                }
                            }
                        });
                // The fields parameter limits the "me" request to id and name, the two values read
                // in onCompleted. executeAsync returns at once, and onCompleted runs later.
                Bundle bundle = new Bundle();
                bundle.putString("fields","id,name");
                request.setParameters(bundle);
                request.executeAsync();
                return;
            }
            // Reached only when fetchProfile is false. The token is still made current, but the
            // caller is told through onError with code 2.
            if (result.getAccessToken() != null) {
                AccessToken.setCurrentAccessToken(result.getAccessToken());
            }
            if (this.callback != null) {
                this.callback.onError(2, null);
            }
        }

        @Override
        public final void onCancel() {
            if (this.callback != null) {
                this.callback.onError(3, null);
            }
        }

        @Override
        public final void onError(FacebookException ex) {
            if (this.callback != null) {
                this.callback.onError(4, ex);
            }
        }
    }
}
