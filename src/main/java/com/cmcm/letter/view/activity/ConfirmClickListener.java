/*
 * Handles the yes button of the upgrade confirmation dialog in GroupUpdateActivity. It reads the
 * group, user, chosen badge and typed name and declaration from the activity, then sends a
 * GroupUpdateMessage. On the server result it updates the activity's cached group details and
 * shared dispatcher state and closes the screen on success. Every result code is handed to
 * showUpdateResult for feedback.
 */
package com.cmcm.letter.view.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.message.GroupUpdateMessage;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.view.BO.GroupIconList;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountManager;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final GroupUpdateActivity activity;

    ConfirmClickListener(GroupUpdateActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The confirm click is reported before any check, so it is logged even when no request is
        // sent.
        GroupReport.reportFamCreate(activity.groupId, "", "", "", 4);
        String groupId = activity.groupId;
        String userId = activity.userId;
        GroupIconList.Icon icon = activity.selectedIcon;
        String name = activity.nameEdit.getText().toString();
        String desc = activity.declarationEdit.getText().toString();
        // Nothing is sent, and no feedback is shown, unless the group id, user id and a chosen
        // badge all exist. The badge is set only by a list click.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId) && icon != null) {
            // The button stays disabled and the spinner visible until showUpdateResult re-enables
            // and hides them.
            activity.okButton.setEnabled(false);
            activity.progressBar.setVisibility(View.VISIBLE);
            final String groupId2 = groupId;
            GroupUpdateMessage message = new GroupUpdateMessage(groupId2, userId, icon.id + "", name, desc, new AsyncActionCallback() {
                @Override
                public void onResult(int i, Object extraObj) {
                    // Local updates need groupDetail, which onCreate loads asynchronously. If it
                    // has not arrived yet, a success only shows the toast and the screen stays
                    // open.
                    if (i == 1 && activity.groupDetail != null) {
                        activity.groupDetail.type = 1;
                        activity.groupDetail.setName(name);
                        activity.groupDetail.desc = desc;
                        activity.groupDetail.setAvatar(icon.url);
                        activity.groupDetail.level = 1;
                        // extraObj is taken as the red packet id, which finish() puts into the
                        // result intent.
                        activity.redPacketId = (String) extraObj;
                        // When the account has no prime family yet, this group is marked prime and
                        // made the dispatcher's current group.
                        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().primeFamilyId)) {
                            activity.groupDetail.prime = 1;
                            LetterDispatcher.getInstance().setCurrentGroup(activity.groupDetail);
                        }
                        LetterDispatcher.getInstance().setPopupStatus(groupId2,
                                1);
                        GroupPresenter.getInstance().refreshGroupHeader(activity.groupDetail);
                        activity.finish();
                    }
                    activity.showUpdateResult(i);
                }
            });
            HttpManager.send(message);
        }
    }
}
