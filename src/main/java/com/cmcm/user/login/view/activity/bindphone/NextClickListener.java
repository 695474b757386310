/*
 * Validates the form when Next is tapped and, if everything passes, starts the nickname check that
 * leads to submitting the profile. Each tap of the enabled button tracks event 72, then the
 * pageStayTime gate applies. The name is checked with AccountUtil, then the gender code, then
 * birthdayValid, and only the first failure is toasted. With no failure and a ready network, a
 * name equal to originalName opens NicknameExistDialog; any other name shows loading and calls
 * checkNickname(2).
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.text.TextUtils;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountUtil;
import com.cmcm.user.GenderSelectDialog;
import com.cmcm.user.login.view.ui.NicknameExistDialog;

class NextClickListener implements View.OnClickListener {

    final FillInfoAct owner;

    NextClickListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        // Tracking and validation only run while the button is enabled, that is, after
        // updateNextButton found all three conditions met.
        if (owner.nextButton.isEnabled()) {
            SensorsTracerUtils.trackLoginFull(
                    (byte) 72,
                    SensorsTracerUtils.toInfocCode(AccountManager.getInstance().getCurrentInfo().loginType.code),
                    (byte) (
                            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("is_new_user", false)
                                    ? 1
                                    : 2
                    )
            );

            if (!Commons.isExpired(owner.pageStayTime)) {
                owner.pageStayTime = System.currentTimeMillis();

                // 检测姓名是否有效
                // 0 表示有效
                final int errorType;
                // Checks the raw field text, which is the placeholder string when no name was
                // entered.
                int checkResult = AccountUtil.checkNameValid(owner.nameEdit.getText().toString());

                // 判断性别
                if (checkResult == 1 || checkResult == 2) { // 过长
                    errorType = 1;
                } else if (checkResult == 3) {//敏感词
                    errorType = 3;
                } else if (!AccountUtil.isGenderSet(GenderSelectDialog.GENDER.MALE,
                        owner.genderCode)) {
                    errorType = 4;
                } else if (!owner.birthdayValid) {
                    errorType = 5;
                } else {
                    errorType = 0;
                }

                if (errorType != 0) {
                    if (errorType == 1 || errorType == 2) { // 过长
                        ToastUtils.showResource(owner, R.string.hint_username_length_invalid, 0);
                    } else if (errorType == 3) { //敏感词
                        ToastUtils.showResource(owner, R.string.hint_username_sensitive_word_invalid, 0);
                    } else if (errorType == 4) { // 没选性别
                        ToastUtils.showResource(owner, R.string.gender_empty, 0);
                    } else if (errorType == 5) { // 没设置年龄
                        ToastUtils.showResource(owner,
                                R.string.birthday_empty, 0);
                    }
                } else if (owner.checkNetworkReady()) {
                    // originalName is empty unless the account had a suggested name, so only an
                    // untouched prefilled name reaches the dialog.
                    if (TextUtils.equals(owner.nameEdit.getText().toString(), owner.originalName)) {
                        // Any earlier dialog is dismissed first so only one is kept; the new
                        // listener gets an empty fallback name.
                        if (null != owner.nicknameDialog) {
                            owner.nicknameDialog.dismiss();
                            owner.nicknameDialog = null;
                        }
                        owner.nicknameDialog = new NicknameExistDialog(owner, owner.new NicknameDialogListener(""));
                        owner.nicknameDialog.show();
                    } else {
                        //点击以后就弹出提示框，不用等了
                        owner.showLoading2();
                        owner.checkNickname(2);
                    }
                }
            }
        }
    }
}
