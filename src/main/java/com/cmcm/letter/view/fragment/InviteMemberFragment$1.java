package com.cmcm.letter.view.fragment;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.adapter.InviteUserListAdapter;

final class InviteMemberFragment$1 implements InviteUserListAdapter.OnMemberDataChangeListener {
    final InviteMemberFragment fragment;

    InviteMemberFragment$1(InviteMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMemberDataChange(UserInfo userIdNameBean) {
        fragment.activity.toggleUser(userIdNameBean);
    }
}
