/*
 * Binds an extra sign-in account (phone, e-mail or a social network) to the current user. bind
 * forwards a visibility edit to the SnsBindPresenter singleton. bindAccount needs the callback
 * field set first and picks a path from the SNS name. The phone and social-network paths each make
 * an SDK call on a pool thread and, when it returns 1, hand over to SnsBindPresenter.reportBind;
 * the e-mail path calls reportBind directly on the calling thread. Subclasses supply prepare,
 * onActivityResult and onBindComplete, and reportConnected sends the tracer event that
 * SnsBindPresenter fires after a successful report.
 */
package com.cmcm.user.account.social.presenter;

import android.content.Intent;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager.UserManagerImpl;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.BackgroundThreadPool;
import com.cm.crash.RuntimeCheck;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.presenter.util.SocialConst;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;

public abstract class IBindPresenter {

    /**
     * Result sink shared by bindAccount and the tasks it starts; bindAccount does nothing while it
     * is null, so a subclass must assign it before calling. Codes sent here are 3 once the SNS
     * name has been checked and 2 on failure; the success code comes later through reportBind.
     */
    public AsyncActionCallback callback;

    /**
     * Called by the social-network task after it has either handed the bind to reportBind or
     * reported failure; the phone and e-mail paths do not call it.
     */
    public abstract void onBindComplete();

    public abstract void prepare();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 绑定账号的入口
     * @param bo  被绑定账号-->数据封装
     * @param callback  结果回调
     */
    public void bind(SnsAccountBO bo, AsyncActionCallback callback) {
        // Does not touch the callback field: the account's current isPublic value is passed as the
        // edit key with the fixed value "2", and editBind reports 3, then the refreshed binding
        // list or 2, to the given callback.
        SnsBindPresenter.getInstance().editBind(bo.isPublic, "2", bo, callback);
    }

    /**
     * 内部绑定接口
     * @param bo  被绑定账号
     */
    public final void bindAccount(final SnsAccountBO bo, final String openId, final String accessToken) {
        // With no callback there is nowhere to report to, so the bind is dropped without any
        // request.
        if (callback == null) {
            return;
        }
        boolean isPhone = false;
        boolean isEmail = false;
        // Declared final so the social-network task can capture it through finalThirdPartyCode;
        // only the four network names set a code, and phone and e-mail leave it null.
        final String thirdPartyCode;
        if (bo.snsName.equals(SocialConst.SnsName.Instagram.value)) {
            thirdPartyCode = "168";
        } else if (bo.snsName.equals(SocialConst.SnsName.Twitter.value)) {
            thirdPartyCode = "167";
        } else if (bo.snsName.equals(SocialConst.SnsName.YouTube.value)) {
            thirdPartyCode = "166";
        } else if (bo.snsName.equals(SocialConst.SnsName.Facebook.value)) {
            thirdPartyCode = "165";
        } else if (bo.snsName.equals(SocialConst.SnsName.Phone.value)) {
            thirdPartyCode = null;
            isPhone = true;
        } else if (bo.snsName.equals("Email")) {
            // email bind
            isEmail = true;
            thirdPartyCode = null;
        } else {
            callback.onResult(2, null);
            thirdPartyCode = null;
        }
        // Sent on every path that passes the callback check, before any background task is queued
        // or reportBind is called.
        callback.onResult(3, null);
        if (isPhone) {
            BackgroundThreadPool.execute(new Runnable() {
                @Override
                public final void run() {
                    CmRawObject ret = null;
                    int retCode = -1;
                    /*
                     * begin send bind sso service
                     */
                    if (RuntimeCheck.isUiProcess()) {
                        if (LoginDataHelper.getInstance().needsRefresh()) {
                            LoginDataHelper.getInstance();
                            LoginDataHelper.initSid();
                        }
                    }
                    LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                    String session = null;
                    if (loginInfo != null) {
                        session = loginInfo.sid;
                    } else {
                        // With no login info the bind request still goes out, with an empty
                        // session string.
                        session = "";
                    }
                    LoginDataHelper.LoginInitSid initSid = LoginDataHelper.getInstance().getLoginInitSid();
                    try {
                        // Without init-sid data no request is made, so ret stays null, retCode
                        // stays -1 and the task reports failure.
                        if (initSid != null) {
                            UserManagerImpl um = UserManagerImpl.getInstance(BloodEyeApplication.getInstance().getApplicationContext());
                            ret = um.cmBindMobile(initSid.bindSid, initSid.bindSecret,
                                    session,
                                    accessToken, openId, LoginDataHelper.getInstance().getDeviceId());
                        }
                        if (ret != null) {
                            // The ret field may arrive as a String or an Integer, e.g. "1" parses
                            // to 1; any other type leaves retCode at -1.
                            Object rawRet = ret.asMap().get("ret");
                            if (rawRet instanceof String) {
                                retCode = Integer.parseInt((String) rawRet);
                            } else if (rawRet instanceof Integer) {
                                retCode = (Integer) rawRet;
                            }
                        }
                    } catch (CmLoginSdkException e) {
                        e.printStackTrace();
                        int err = e.getExceptionRet();
                        // An exception code of 0 is ignored, leaving retCode at -1 so the attempt
                        // still counts as failed; the stored login info is cleared in either case.
                        if (err != 0) {
                            retCode = e.getExceptionRet();
                        }
                        LoginDataHelper.getInstance().clearLoginInfo();
                    }
                    // Only 1 counts as success; the bind is then reported to the server with a
                    // copy of the current account, and reportBind drives the callback from here
                    // on.
                    if (retCode == 1) {
                        /*
                         *
                         * begin report bind service
                         */
                        SnsBindPresenter presenter = SnsBindPresenter.getInstance();
                        try {
                            presenter.reportBind(AccountManager.getInstance().getCurrentInfo().copy(), bo, callback);
                        } catch (NullPointerException e) {
                            callback.onResult(2, ret);
                        }
                    } else {
                        callback.onResult(2, ret);
                    }
                }
            }, "Thread_IBindPhone");
        } else {
            // Social-network path: the same shape as the phone task, but it signs in through
            // thirdPartyLogin with the login sid and secret and the network code chosen above;
            // accessToken is not sent.
            if (!isEmail) {
                final String finalThirdPartyCode = thirdPartyCode;
                BackgroundThreadPool.execute(new Runnable() {
                    @Override
                    public final void run() {
                        CmRawObject ret = null;
                        int retCode = -1;
                        /*
                         * begin send bind sso service
                         */
                        if (RuntimeCheck.isUiProcess()) {
                            if (LoginDataHelper.getInstance().needsRefresh()) {
                                LoginDataHelper.getInstance();
                                LoginDataHelper.initSid();
                            }
                        }
                        LoginDataHelper.LoginInitSid initSid = LoginDataHelper.getInstance().getLoginInitSid();
                        try {
                            if (initSid != null) {
                                UserManagerImpl um = UserManagerImpl.getInstance(BloodEyeApplication.getInstance().getApplicationContext());
                                ret = um.thirdPartyLogin(initSid.loginSid, initSid.loginSecret,
                                        openId, "",
                                        finalThirdPartyCode, true, LoginDataHelper.getInstance().getLoginSource(),
                                        LoginDataHelper.getInstance().getDeviceId(), "");
                            }
                            if (ret != null) {
                                // The status is read with getRet() here, not from the reply map
                                // used by the phone task.
                                retCode = ret.getRet();
                            }
                        } catch (CmLoginSdkException e) {
                            e.printStackTrace();
                            LoginDataHelper.getInstance().clearLoginInfo();
                            // Unlike the phone task, the exception code is taken even when it is
                            // 0.
                            retCode = e.getExceptionRet();
                        }
                        if (retCode == 1) {
                            /*
                             *
                             * begin report bind service
                             */
                            SnsBindPresenter presenter = SnsBindPresenter.getInstance();
                            try {
                                presenter.reportBind(AccountManager.getInstance().getCurrentInfo().copy(), bo, callback);
                            } catch (NullPointerException e) {
                                callback.onResult(2, null);
                            }
                        } else {
                            callback.onResult(2, null);
                        }
                        onBindComplete();
                    }
                }, "Thread_IBindOther");
            } else {
                /*
                 *
                 * begin report bind service
                 */
                SnsBindPresenter presenter = SnsBindPresenter.getInstance();
                try {
                    presenter.reportBind(AccountManager.getInstance().getCurrentInfo().copy(), bo, callback);
                } catch (NullPointerException e) {
                    callback.onResult(2, null);
                }
            }
        }
    }

    /**
     * Builds a kewl_connected tracer event with kid and type1 fields and sends it;
     * SnsBindPresenter.reportBind calls it after a successful report, with kid chosen from the
     * login type and type 1.
     */
    public static void reportConnected(int kid, int type) {
        BaseTracer tracer = new BaseTracerImpl("kewl_connected");
        tracer.set("kid", kid);
        tracer.set("type1", type);
        tracer.report();
    }
}
