package com.torrovex.cmvideo.chat.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cmcm.user.fra.BaseFra;
import com.torrovex.cmvideo.chat.gift.GrabAllBonusesResult;
import com.torrovex.cmvideo.chat.recycler.BonusUserAdapter;

import java.util.ArrayList;

/**
 * The users who grabbed the host's bonus, listed over the live (UpLiveActivity's
 * layout_bonus_user, through BonusUserAdapter). The back key closes it while it shows.
 */
public class BonusUserListFragment extends BaseFra {
    private final ArrayList<GrabAllBonusesResult.BonusUser> users = new ArrayList<>();
    private BonusUserAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new BonusUserAdapter(inflater.getContext(), users);
        listView.setAdapter(adapter);
        rootView = listView;
        return listView;
    }

    /** The list is closed: the users it held go. */
    @Override
    public void onFragmentClose() {
        users.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
