package com.torrovex.cmvideo.chat.whisper.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperContracts;

/**
 * The whisper panel a room opens over itself (CalvaTraLiveInterface.getWhisperFra): the list of
 * the user's letters (WhisperConvFra) and, once one is picked, the chat with its user
 * (WhisperChatFra) in its place. Back goes from the chat to the list and from the list out of the
 * panel.
 */
public class WhisperMainFra extends WhisperBaseFra implements WhisperContracts.OnConvListener,
        WhisperContracts.OnChatListener {
    private static final String PARAM_ANCHOR_INFO = "PARAM_ANCHOR_INFO";
    private static final String PARAM_VIDEO_INFO = "PARAM_VIDEO_INFO";
    private static final String TAG_CONV = "WhisperConvFra";
    private static final String TAG_CHAT = "WhisperChatFra";

    private AccountInfo anchorInfo;
    private VideoDataInfo videoInfo;

    public static WhisperMainFra newInstance(AccountInfo anchorInfo, VideoDataInfo videoInfo) {
        WhisperMainFra fragment = new WhisperMainFra();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_ANCHOR_INFO, anchorInfo);
        args.putParcelable(PARAM_VIDEO_INFO, videoInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.whisper_main_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            anchorInfo = args.getParcelable(PARAM_ANCHOR_INFO);
            videoInfo = args.getParcelable(PARAM_VIDEO_INFO);
        }
        if (savedInstanceState == null) {
            WhisperConvFra convFra = WhisperConvFra.newInstance(WhisperContracts.SOURCE.WHISPER);
            convFra.setConvListener(this);
            getChildFragmentManager().beginTransaction().add(R.id.whisper_main_container, convFra, TAG_CONV).commit();
        }
    }

    /** A conversation was picked: its chat takes the list's place. */
    @Override
    public void onConvClick(WhisperContracts.SOURCE source, UserInfo userInfo) {
        if (!isAdded() || userInfo == null) {
            return;
        }
        WhisperChatFra chatFra = WhisperChatFra.newInstance(source, userInfo, anchorInfo, videoInfo);
        chatFra.chatListener = this;
        getChildFragmentManager().beginTransaction().replace(R.id.whisper_main_container, chatFra, TAG_CHAT)
                .addToBackStack(TAG_CHAT).commitAllowingStateLoss();
    }

    @Override
    public void onChatClosed() {
        goBack();
    }

    /** The chat was left: the list shows the conversation's latest state. */
    @Override
    public void onChatAction(WhisperContracts.SOURCE source, UserInfo userInfo, LetterChatInfo chatInfo) {
        Fragment conv = getChildFragmentManager().findFragmentByTag(TAG_CONV);
        if (conv instanceof ConvBaseFra) {
            ((ConvBaseFra) conv).refresh();
        }
    }

    @Override
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void hideDialog() {
        hide();
    }

    @Override
    public void goBack() {
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            hide();
        }
    }

    @Override
    public void release() {
        hide();
    }
}
