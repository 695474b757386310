/*
 * Sends login-flow analytics rows through BaseTracerImpl, using a new tracer for each call; each
 * row goes to a named table, has its columns filled and is reported at once. Most public methods
 * are thin wrappers. The report overloads pick a table by their argument count, and the many
 * two-number reports all go through reportPair, so their arguments land in the type and action
 * columns whatever they are called. The helpers at the top turn a login type or gender into the
 * numbers those columns take.
 */
package com.cmcm.calvatra.login.util;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.login.presenter.ILoginRunner;

/**
 * Reports the steps of the login, registration and password screens, one row a step.
 */
public class LoginReportUtil {

    /** The channel number of a login type, as AccountInfo.getLoginChannel counts it. */
    public static int getLoginTypeValue(ILoginRunner.LOGIN_TYPE loginType) {
        // A throwaway AccountInfo carries the type only so that getLoginChannel can be reused; a
        // null type is passed on as it is.
        AccountInfo info = new AccountInfo();
        info.loginType = loginType;
        return AccountInfo.getLoginChannel(info);
    }

    /** The login type code itself, or 0 without one. */
    public static int getLoginTypeCode(ILoginRunner.LOGIN_TYPE loginType) {
        return loginType == null ? 0 : loginType.code;
    }

    /** 1 for "1", 2 for "0", 3 when not set. */
    public static int getGenderValue(String sex) {
        // For example, "1" gives 1, "0" gives 2, and null, "2" or any other text gives 3.
        if ("1".equals(sex)) {
            return 1;
        }
        if ("0".equals(sex)) {
            return 2;
        }
        return 3;
    }

    public static void report(int page, int action) {
        report(page, action, "");
    }

    /**
     * The value is written as text in the extra column, so 5 becomes "5".
     */
    public static void report(int page, int action, int value) {
        report(page, action, String.valueOf(value));
    }

    public static void report(int page, int action, String extra) {
        // A null extra is written as empty text, the same as the two-argument overload, which
        // passes "".
        new BaseTracerImpl("kewl_login_page").putInt("page", page).putInt("action", action)
                .putString("extra", extra == null ? "" : extra).report();
    }

    public static void report(int page, int source, int type, int action, String extra) {
        new BaseTracerImpl("kewl_login_bind").putInt("page", page).putInt("source", source).putInt("type", type)
                .putInt("action", action).putString("extra", extra == null ? "" : extra).report();
    }

    /** One step of the profile form after registration. */
    public static void report(int step, int newAccount, int loginType, int action, int avatar, int name, int gender,
                              int birthday) {
        new BaseTracerImpl("kewl_login_info").putInt("step", step).putInt("newuser", newAccount)
                .putInt("logintype", loginType).putInt("action", action).putInt("avatar", avatar)
                .putInt("name", name).putInt("gender", gender).putInt("birthday", birthday).report();
    }

    /**
     * Every wrapper below writes its first argument to type and its second to action. A page, step
     * or source therefore lands in type, and a login type, step or result lands in action.
     */
    private static void reportPair(String table, int first, int second) {
        new BaseTracerImpl(table).putInt("type", first).putInt("action", second).report();
    }

    public static void reportAction(int type, int action) {
        reportPair("kewl_login_action", type, action);
    }

    public static void reportClick(int type, int action) {
        reportPair("kewl_login_click", type, action);
    }

    public static void reportLoginClick(int type, int action) {
        reportPair("kewl_login_entry", type, action);
    }

    public static void reportEmailVerify(int step, int action) {
        reportPair("kewl_login_email_verify", step, action);
    }

    public static void reportStep(int page, int step) {
        reportPair("kewl_login_email_register", page, step);
    }

    public static void reportResetStep(int step) {
        // This table has no second value, so action is always 0.
        reportPair("kewl_login_email_reset", step, 0);
    }

    public static void reportPageAction(int page, int action) {
        reportPair("kewl_login_phone", page, action);
    }

    public static void reportPwdPageAction(int page, int action) {
        reportPair("kewl_login_pwd", page, action);
    }

    public static void reportBindPhoneShow(int source, int loginType) {
        reportPair("kewl_login_bindphone_show", source, loginType);
    }

    public static void reportBindPhoneClick(int source, int loginType) {
        reportPair("kewl_login_bindphone_click", source, loginType);
    }

    public static void reportLoginStatus(int status, int result) {
        reportPair("kewl_login_status", status, result);
    }

    public static void reportRegisterStep(int page, int step, int result) {
        // Writes to the same table as reportRegisterStepWithPhone, with an empty phone column.
        reportRegisterStepWithPhone(page, step, result, "");
    }

    public static void reportRegisterStepWithPhone(int page, int step, int result, String phonePrefix) {
        new BaseTracerImpl("kewl_login_phone_register").putInt("page", page).putInt("step", step)
                .putInt("result", result).putString("phone", phonePrefix == null ? "" : phonePrefix).report();
    }

    private static void reportAccount(String table, AccountInfo info) {
        // With no account, nothing is reported at all.
        if (info == null) {
            return;
        }
        BaseTracer tracer = new BaseTracerImpl(table);
        // logintype holds the raw code (0 without a type), while channel holds the number from
        // getLoginChannel, so each row carries both.
        tracer.putString("userid2", info.uid).putInt("logintype", getLoginTypeCode(info.loginType))
                .putInt("channel", AccountInfo.getLoginChannel(info)).report();
    }

    public static void reportLogin(AccountInfo info) {
        reportAccount("kewl_login_done", info);
    }

    public static void reportRegister(AccountInfo info) {
        reportAccount("kewl_login_register", info);
    }
}
