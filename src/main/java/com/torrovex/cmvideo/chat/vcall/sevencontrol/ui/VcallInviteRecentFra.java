/*
 * Lists the recently invited users, read from VcallInviteManager, in a new invite adapter each
 * time the view is built. The list is read once per view and is not refreshed while the view
 * lives. The adapter gets the sheet's selectCallBack, and toggleSelectionByUid lets the other tabs
 * mirror their picks here.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;

/**
 * The invite sheet's recent tab: the users invited last, newest first, each picked or unpicked
 * through the sheet's select callback.
 */
public class VcallInviteRecentFra extends Fragment {
    String vid;
    VcallInviteDialog.OnSelectCallBack selectCallBack;
    VcallInviteAdapter adapter;

    public static VcallInviteRecentFra newInstance(String vid, VcallInviteDialog.OnSelectCallBack callBack) {
        VcallInviteRecentFra fra = new VcallInviteRecentFra();
        fra.vid = vid;
        fra.selectCallBack = callBack;
        return fra;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vcall_invite_list, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.invite_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VcallInviteAdapter(getContext(), 1, selectCallBack);
        list.setAdapter(adapter);
        // This is read once at view creation, so users invited while the tab is open show only
        // after the view is rebuilt.
        adapter.setUsers(VcallInviteManager.getRecentUsers());
        return root;
    }

    /** Mirrors a pick made on another tab. */
    public final void toggleSelectionByUid(String uid) {
        // This is null before the first onCreateView, and a call made then is ignored.
        if (adapter != null) {
            adapter.toggleSelectionByUid(uid);
        }
    }
}
