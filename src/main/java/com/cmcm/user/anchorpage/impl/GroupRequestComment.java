/*
 * Loads the groups a target user has joined and delivers them to a profile listener on the thread
 * of the supplied Handler. request calls the shared GroupPresenter instance and posts the callback
 * outcome to the handler. toGroupList turns the raw data into a list of group details. Code 1 with
 * data delivers that list, other codes deliver a new empty list, both with the tag 5.
 */
package com.cmcm.user.anchorpage.impl;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.Presenter.GroupPresenter;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.user.anchorpage.ProfileRequestCommand;
import com.cmcm.user.anchorpage.ProfileRequestListenr;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestComment implements ProfileRequestCommand<List<GroupDetailBo>> {
    private String targetUid;

    public GroupRequestComment(String targetUid) {
        this.targetUid = targetUid;
    }

    @Override // com.cmcm.user.anchorpage.ProfileRequestCommand
    public final void request(final String requestUid, final Handler handler, final ProfileRequestListenr<List<GroupDetailBo>> listenr) {
        GroupPresenter.getInstance().loadJoinedGroups(this.targetUid, new AsyncActionCallback() { // from class: com.cmcm.user.anchorpage.impl.GroupRequestComment.1
            @Override // com.cm.common.common.AsyncActionCallback
            public final void onResult(final int resultCode, final Object data) {
                handler.post(new Runnable() { // from class: com.cmcm.user.anchorpage.impl.GroupRequestComment.1.1
                    @Override // java.lang.Runnable
                    public final void run() {
                        // Code 1 with null data returns without notifying the listener, so the
                        // listener hears only about other codes and about successes that carry
                        // data.
                        if (resultCode == 1) {
                            if (data != null) {
                                List<GroupDetailBo> groupList = GroupRequestComment.toGroupList(data);
                                if (listenr != null) {
                                    listenr.onResult(true, groupList, 5);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        if (listenr != null) {
                            List<GroupDetailBo> gList = new ArrayList<>();
                            listenr.onResult(true, gList, 5);
                        }
                    }
                });
            }
        });
    }

    /**
     * The cast does not check the element type, so a list holding other objects fails only later,
     * when an element is read as GroupDetailBo.
     */
    public static List<GroupDetailBo> toGroupList(Object data) {
        return (List) data;
    }
}
