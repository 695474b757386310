/*
 * Handles a tap on the avatar image of FillInfoAct. When Commons.isExpired reports false for the
 * shared pageStayTime, it reports an event with the page's current flags, refreshes pageStayTime
 * and hides the keyboard. It then creates the upload presenter and crop parameters on the activity
 * if they are missing, and opens one of two photo dialogs. The presenter reports back through
 * AvatarUpdateListener, and FillInfoAct.onActivityResult reads the same cropParams and
 * avatarPresenter fields. The name field loses focus on every tap, whether or not the gate passed.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.content.Context;
import android.view.View;

import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.util.ABTestUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.live.utils.Commons;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;

import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

class AddAvatarClickListener implements View.OnClickListener {

    final FillInfoAct owner;

    AddAvatarClickListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        if (!Commons.isExpired(owner.pageStayTime)) {
            if (owner.accountInfo != null) {
                // Event 5, where each flag pair is 1 for done and 2 for not done; for example, an
                // uploaded avatar with no birthday picked puts 1 and 2 in those slots.
                LoginReportUtil.report(5, owner.accountInfo.loginType.isNewAccount ? 1 : 3,
                        LoginReportUtil.getLoginTypeValue(owner.accountInfo.loginType),
                        0,
                        owner.avatarUploaded ? 1 : 2,
                        owner.nameClicked ? 1 : 2,
                        LoginReportUtil.getGenderValue(owner.accountInfo.sex),
                        owner.birthdayPicked ? 1 : 2);
            }

            owner.pageStayTime = System.currentTimeMillis();
            owner.hideSoftInput();
            // Created once and kept on the activity, because onActivityResult uploads the picked
            // photo through this same presenter; later taps reuse it.
            if (owner.avatarPresenter == null) {
                owner.avatarPresenter = new UploadAvatarPresenter(owner, new
                        AvatarUpdateListener(owner));
            }

            // Shared with onActivityResult, which hands the same object back to CropHelper as the
            // result handler's parameters.
            if (owner.cropParams == null) {
                owner.cropParams = new CropParams(owner);
            }

            // The change-head dialog is used for the test group or any non-CN build; there
            // onSelectPhoto does nothing, unlike in the upload dialog below.
            if (ABTestUtil.isTestGroup() || !GlobalEnv.isCnVersion(GlobalEnv.getContext())) {
                DialogUtils.showChangeHeadDialog(owner, owner.cropParams, new DialogUtils.AbstractCallback() {

                    @Override
                    public void onSelectPhoto(boolean showCamera) { }

                    @Override
                    public void onTakePhoto() {
                        CropHelper.a(owner.cropParams);
                    }

                    @Override
                    public void onPickPhoto() {
                        CropHelper.b(owner.cropParams);
                    }

                    @Override
                    public void onClearCache(Context context) {
                        CropHelper.a(context);
                    }
                }).show();
            } else {
                DialogUtils.createUploadPhotoDialog(owner, owner.cropParams, new DialogUtils.AbstractCallback() {

                    @Override
                    public void onSelectPhoto(boolean showCamera) {
                        CropHelper.a(showCamera, owner.cropParams);
                    }

                    @Override
                    public void onTakePhoto() {
                        CropHelper.a(owner.cropParams);
                    }

                    @Override
                    public void onPickPhoto() {
                        CropHelper.b(owner.cropParams);
                    }

                    @Override
                    public void onClearCache(Context context) {
                        CropHelper.a(context);
                    }
                }, 1).show();
            }
        }
        // Runs even when the gate blocked the tap; if the name field had focus, losing it runs the
        // type-0 nickname check.
        owner.nameEdit.clearFocus();
    }
}
