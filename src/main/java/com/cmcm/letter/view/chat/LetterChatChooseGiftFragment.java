package com.cmcm.letter.view.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;

/**
 * The gift chooser of a private chat's input: it shows the account's coin balance, which the chat
 * refreshes after a gift went out while the chooser is showing (isShowing).
 */
public class LetterChatChooseGiftFragment extends BaseFra {
    /** Whether the chooser is on screen: from its start until it stops, and not while hidden. */
    public boolean isShowing;
    public TextView balanceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_letter_choose_gift, container, false);
        this.balanceView = (TextView) root.findViewById(R.id.letter_gift_balance);
        this.balanceView.setText("" + AccountManager.getInstance().getCurrentInfo().goldCount);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isShowing = !isHidden();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isShowing = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isShowing = !hidden && isVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.balanceView = null;
    }
}
