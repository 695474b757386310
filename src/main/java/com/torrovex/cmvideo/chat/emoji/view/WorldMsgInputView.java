/*
 * Builds its two children in code rather than from a layout, and is itself the click listener for
 * the send button. onClick reads the field, clears it, then calls the listener.
 */
package com.torrovex.cmvideo.chat.emoji.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The input line of a world message: a text field and a send button. Sending hands the trimmed
 * text to the listener and empties the field; an empty text sends nothing.
 */
public class WorldMsgInputView extends LinearLayout implements View.OnClickListener {

    private EditText editText;
    private TextView sendButton;
    private WorldMsgListener msgListener;

    public WorldMsgInputView(Context context) {
        this(context, null);
    }

    public WorldMsgInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // A width of 0 with weight 1 gives the field all the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        sendButton = new TextView(context);
        sendButton.setText("Send");
        sendButton.setTextColor(0xFF333333);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setOnClickListener(this);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public final void setMsgListener(WorldMsgListener listener) {
        this.msgListener = listener;
    }

    public final EditText getEditText() {
        return editText;
    }

    public final void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the new text, so typing continues at its end.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Since this view is a general OnClickListener, clicks from any other source are ignored.
        if (v != sendButton) {
            return;
        }
        // Trimming means "  hi " sends "hi", while text of only spaces sends nothing and stays in
        // the field.
        String msg = editText.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The field is cleared even when no listener is set, so the text is then dropped.
        editText.setText("");
        if (msgListener != null) {
            msgListener.onSendMessage(msg);
        }
    }

    public interface WorldMsgListener {
        void onSendMessage(String msg);

        void onQuestionSelected(String question);
    }
}
