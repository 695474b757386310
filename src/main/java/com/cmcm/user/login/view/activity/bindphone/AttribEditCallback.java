/*
 * Receives the result of the profile submit started by FillInfoAct.checkNickname with type 2, and
 * does all of its work on the activity's main handler. On code 1 it parses the reply, copies the
 * user fields into a copy of the current account and saves it, shows a toast for two invite
 * results, then opens the follow guide and reports event 1. On code 2 it shows a server error
 * toast. Any other code only hides the loading indicator that NextClickListener showed.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guide.NewGuideFollowActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class AttribEditCallback implements AsyncActionCallback {

    final FillInfoAct act;

    AttribEditCallback(FillInfoAct act) {
        this.act = act;
    }

    @Override
    public final void onResult(final int code, final Object data) {
        // The Runnable is posted to mainHandler rather than run in the callback's own call.
        act.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                act.hideLoading2();
                if (code == 1) {
                    try {
                        // Expects data to be a JSON string with data.user holding nickname,
                        // birthday and sex. A missing key throws JSONException, which skips the
                        // rest of this block and leaves the stored account unchanged.
                        JSONObject userObj = new JSONObject((String) data).getJSONObject("data")
                                .getJSONObject("user");
                        String nickname = userObj.getString("nickname");
                        String birthday = userObj.getString("birthday");
                        String gender = userObj.getString("sex");
                        // Fields are set on a copy, and updateAccount receives the whole copy at
                        // once.
                        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
                        accountInfo.nickname = nickname;
                        if (accountInfo.nickname == null) { // 表示名字无效
                            AccountInfo.clearPrerogative();
                        }
                        accountInfo.birthday = birthday;
                        accountInfo.setSex(gender);
                        AccountManager.getInstance().updateAccount(accountInfo);

                        // Parsed again with opt calls, so a missing invite reads as 0 and shows no
                        // toast; only 1000 and 1005 produce a toast.
                        int inviteResult = new JSONObject((String) data).optJSONObject
                                ("data").optInt("invite", 0);
                        if (1000 == inviteResult) {
                            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.offline_error,
                                    Toast.LENGTH_SHORT);
                        } else if (1005 == inviteResult) {
                            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string
                                    .offline_error_device, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // Also reached after a JSON failure, so the guide opens even when the account
                    // was not updated.
                    NewGuideFollowActivity.start(act);
                    if (act.accountInfo != null) {
                        // Event 1 with a fixed 2 in the fourth slot, plus the same done/not-done
                        // flags as the page's other reports.
                        LoginReportUtil.report(1, act.accountInfo.loginType.isNewAccount ? 1 : 3,
                                LoginReportUtil.getLoginTypeValue(act.accountInfo.loginType),
                                2,
                                act.avatarUploaded ? 1 : 2,
                                act.nameClicked ? 1 : 2,
                                LoginReportUtil.getGenderValue(act.accountInfo.sex),
                                act.birthdayPicked ? 1 : 2);
                    }

                } else if (code == 2) {
                    ToastUtils.showResource(act, R.string.server_exception, 0);
                }
            }
        });
    }
}
