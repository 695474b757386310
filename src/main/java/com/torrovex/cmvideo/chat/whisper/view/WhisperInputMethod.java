package com.torrovex.cmvideo.chat.whisper.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.util.LetterUtil;
import com.cmcm.letter.view.chat.LetterChatChooseGiftFragment;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperContracts;

/**
 * The input of a whisper chat in a room: a text field with its send button, and a gift button
 * that opens the gift chooser (the account's balance) below them. A sent text goes out as a
 * letter to the chat's peer through the input listener.
 */
public class WhisperInputMethod extends LinearLayout {
    /** A letter's text message type. */
    private static final int MSG_TYPE_TEXT = 1;

    public final Context context;
    public LetterChatChooseGiftFragment giftFragment;
    /** Holds the gift chooser; shown while the gift panel is open. */
    public FrameLayout giftPanel;

    private final EditText inputText;
    private final Button sendButton;
    private WhisperContracts.ChatPresenter presenter;
    private WhisperContracts.OnInputListener inputListener;
    private Fragment parentFra;
    private VideoDataInfo videoInfo;

    public WhisperInputMethod(Context context) {
        this(context, null);
    }

    public WhisperInputMethod(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        Button giftButton = new Button(context);
        giftButton.setText(R.string.bagproduct_item_gift);
        inputText = new EditText(context);
        inputText.setSingleLine(true);
        sendButton = new Button(context);
        sendButton.setText(R.string.live_end_reward_list_letter_send);
        sendButton.setEnabled(false);
        bar.addView(giftButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(inputText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        giftPanel = new FrameLayout(context);
        giftPanel.setId(View.generateViewId());
        giftPanel.setVisibility(GONE);
        addView(giftPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshPanels();
            }
        });
        inputText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard and the gift chooser do not show together.
                if (hasFocus) {
                    setGiftPanelShown(false);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        giftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = giftPanel.getVisibility() != VISIBLE;
                if (show) {
                    setSoftInputVisible(false);
                }
                setGiftPanelShown(show);
            }
        });
    }

    public final void setPresenter(WhisperContracts.ChatPresenter presenter) {
        this.presenter = presenter;
    }

    /** The chat page, whose child fragments hold the gift chooser. */
    public final void setParentFra(Fragment fragment) {
        this.parentFra = fragment;
    }

    /** The room the chat is opened from. */
    public final void setVideoInfo(VideoDataInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public final void setOnInputListener(WhisperContracts.OnInputListener listener) {
        this.inputListener = listener;
    }

    public final void setSoftInputVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            inputText.requestFocus();
            imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            inputText.clearFocus();
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    /** Whether the keyboard's field or the gift chooser is open. */
    public final boolean isPanelShowing() {
        return giftPanel.getVisibility() == VISIBLE || inputText.hasFocus();
    }

    /** Closes the gift chooser and the keyboard. */
    public final void hidePanels() {
        setGiftPanelShown(false);
        setSoftInputVisible(false);
    }

    /** Brings the input up to date: send is possible with text, the chooser shows the balance. */
    public final void refreshPanels() {
        sendButton.setEnabled(!TextUtils.isEmpty(inputText.getText().toString().trim()));
        if (giftFragment != null && giftFragment.isShowing && giftFragment.balanceView != null) {
            giftFragment.balanceView.setText("" + AccountManager.getInstance().getCurrentInfo().goldCount);
        }
    }

    /** A gift sent from the chooser: a failure is told, the balance is read again either way. */
    public final void onGiftResult(boolean success, Object result) {
        if (!success) {
            Toast.makeText(context, result instanceof String ? (String) result : context.getString(R.string.chat_gift_send_failure), Toast.LENGTH_SHORT).show();
        }
        refreshPanels();
    }

    private void setGiftPanelShown(boolean show) {
        if (show && giftFragment == null && parentFra != null && parentFra.isAdded()) {
            giftFragment = new LetterChatChooseGiftFragment();
            FragmentManager fm = parentFra.getChildFragmentManager();
            fm.beginTransaction().replace(giftPanel.getId(), giftFragment).commitAllowingStateLoss();
        }
        giftPanel.setVisibility(show ? VISIBLE : GONE);
        refreshPanels();
    }

    /** Sends the typed text to the chat's peer as a letter. */
    private void sendText() {
        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text) || presenter == null || presenter.getUserInfo() == null || inputListener == null) {
            return;
        }
        LetterMsg msg = LetterUtil.createLetterMsg(MSG_TYPE_TEXT, presenter.getUserInfo());
        msg.content = text;
        inputListener.onSendMessage(msg);
        inputText.setText("");
    }
}
