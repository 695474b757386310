/*
 * Base activity for the login pages. In onCreate it reads loginFrom from the intent (default 1)
 * and registers the page with ActTaskListManager. Subclasses that set requireLogin get the soft
 * keyboard shown on resume and hidden on stop. Back is ignored while loading is visible, loginFrom
 * is kept in saved state, and showFailureDialog keeps at most one failure dialog open.
 */
package com.cmcm.user.login.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.cmcm.user.support.LoginFailureDialogHelper;
import com.cmcm.util.ActTaskListManager;
import com.cmcm.util.CloudConfigDefine;
import com.ralviria.recordlib.service.util.LogHelper;

/**
 * 登录流程的activity基于此
 */
public class LoginBaseAct extends BaseActivity {

    /**
     * Subclasses that set this to true get the keyboard shown in onResume (unless loading is
     * visible) and hidden in onStop.
     */
    protected boolean requireLogin = false; //默认false, 当某个子activity不需要键盘时，不处理
    protected boolean showKeyboardIfNeeded;
    /**
     * Holds the dialog currently shown; while it is non-null no second one opens, and its dismiss
     * listener resets it to null.
     */
    protected Dialog failureDialog;
    public int loginFrom = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readPageFromIntent();
        //注册到activity队列
        ActTaskListManager.getInstance().addActivity(this);
        showKeyboardIfNeeded = true;
    }

    @Override
    public boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            loginFrom = intent.getIntExtra("LOGIN_PARAM_FROM", 1);
        }
        return super.readPageFromIntent();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (requireLogin && !isLoadingShowing()) {
            showSoftInput((View) null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requireLogin) {
            hideSoftInput();
        }
    }

    @Override
    public void onBackPressed() {
        if (isLoadingShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is missing, unlike the intent default of 1.
            loginFrom = savedInstanceState.getInt("LOGIN_PARAM_FROM");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("LOGIN_PARAM_FROM", loginFrom);
        }
    }

    /**
     * 登录失败弹窗
     *
     * @param code 错误码
     * @param type 错误类型
     */
    public final void showFailureDialog(int code, int type) {
        // When the cloud config check fails, no failure dialog is shown at all.
        if (!CloudConfigDefine.isQiyuServiceLogin()) {
            return;
        }
        // The finishing and destroyed checks keep the dialog from being attached to a window that
        // is going away.
        if (failureDialog == null && !isFinishing() && !isDestroyed()) {
            failureDialog = LoginFailureDialogHelper.showDialog(this, code, type);
            failureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    failureDialog = null;
                }
            });
        }
    }

    /**
     * 登录失败时清理当前账号
     */
    protected final void logoutOnLoginFailure() {
        LogHelper.d("LoginBaseAct", "onLoginFailure isVisitorMode = "
                + AccountManager.getInstance().hasPrivilege() + " - " + getClass().getSimpleName());
        //清理
        AbstractLoginRunner.logoutCurrentAccount(this);
        // After the logout, onLogoutComplete is skipped whenever hasPrivilege still returns true.
        if (AccountManager.getInstance().hasPrivilege()) {
            return;
        }
        LoginResultPresenter.onLogoutComplete();
    }
}
