/*
 * The panel builds its own views in code, with no layout file: the tip panel stacked above an
 * input row of the text box and a fixed-size send button. The owner sets callBack before anything
 * can be sent, and the text box keeps what was typed until a send succeeds. showTip and hideTip
 * always switch the tip view and its panel together, and hideKeyboard closes the soft keyboard
 * opened for the text box.
 */
package com.cmcm.letter.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.utils.DimenUtils;

/**
 * The chat's input panel: a tip line above a row of the text box and its send button. Send hands
 * the typed text to the callback and empties the box; an empty or blank text is not sent. The tip
 * (tipView, inside tipPanel) is shown with showTip and hidden by a touch on the list or a refresh.
 */
public class LetterChatKeyboardView extends LinearLayout {

    public interface ILetterChatKeyboardViewCallBack {
        void onSendText(String text);
    }

    public final LinearLayout tipPanel;
    public final TextView tipView;
    public final EmojiconEditText editText;
    public final ImageButton sendButton;
    /**
     * While this is null, a tap on send does nothing and the typed text stays in the box.
     */
    public ILetterChatKeyboardViewCallBack callBack;

    public LetterChatKeyboardView(Context context) {
        this(context, null);
    }

    public LetterChatKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8dp sets the sides, and half of it (4dp) the top and bottom of both the tip and the
        // input row.
        int padding = DimenUtils.dpToPx(8.0f);
        this.tipPanel = new LinearLayout(context);
        this.tipView = new TextView(context);
        this.tipView.setPadding(padding, padding / 2, padding, padding / 2);
        this.tipPanel.addView(this.tipView, new LayoutParams(-1, -2));
        // Both start hidden, so the tip panel takes no height until showTip.
        this.tipPanel.setVisibility(View.GONE);
        this.tipView.setVisibility(View.GONE);
        addView(this.tipPanel, new LayoutParams(-1, -2));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(padding, padding / 2, padding / 2, padding / 2);
        this.editText = new EmojiconEditText(context);
        // The box grows with the text up to four lines, then scrolls inside.
        this.editText.setMaxLines(4);
        // Width 0 with weight 1 gives the box all the row's width left beside the 44dp send
        // button.
        inputRow.addView(this.editText, new LayoutParams(0, -2, 1.0f));
        this.sendButton = new ImageButton(context);
        this.sendButton.setImageResource(android.R.drawable.ic_menu_send);
        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputRow.addView(this.sendButton, new LayoutParams(DimenUtils.dpToPx(44.0f), DimenUtils.dpToPx(44.0f)));
        addView(inputRow, new LayoutParams(-1, -2));
    }

    final void send() {
        // A null text counts as empty.
        String text = this.editText.getText() == null ? "" : this.editText.getText().toString();
        // Only the blank check uses the trimmed text; the text handed on keeps its spaces, so "
        // hi " is sent as "  hi ".
        if (TextUtils.isEmpty(text.trim()) || this.callBack == null) {
            return;
        }
        // The box is emptied before the callback runs, so a callback that reads the box sees it
        // empty.
        this.editText.setText("");
        this.callBack.onSendText(text);
    }

    public final void showTip(CharSequence text) {
        this.tipView.setText(text);
        this.tipView.setVisibility(View.VISIBLE);
        this.tipPanel.setVisibility(View.VISIBLE);
    }

    public final void hideTip() {
        this.tipView.setVisibility(View.GONE);
        this.tipPanel.setVisibility(View.GONE);
    }

    public final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }
}
