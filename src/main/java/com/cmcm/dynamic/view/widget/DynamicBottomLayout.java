package com.cmcm.dynamic.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.live.R;

/**
 * The bar under a post and its comments: the comment input with its send button, the like and
 * the share buttons. A comment is sent to the callback with the comment it answers (input state
 * 2), then the input is cleared.
 */
public class DynamicBottomLayout extends LinearLayout implements View.OnClickListener {

    /** What the bar's owner is told. */
    public interface ClickCallback {
        void onShareClick();

        void onLikeClick();

        void onSendComment(String content, CommentBO atComment);
    }

    public final EditText inputView;
    public final TextView sendView;
    public final ImageView likeIcon;
    public final ImageView shareIcon;
    /** The comment being answered, while the input state is 2. */
    public CommentBO replyComment;
    /** Set when the owner hides the like button for good. */
    public boolean likeHidden;

    private ClickCallback callback;
    private boolean showKeyBoard = true;
    private int inputState;
    private int source;

    public DynamicBottomLayout(Context context) {
        this(context, null);
    }

    public DynamicBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendView = new TextView(context);
        sendView.setText(R.string.send);
        sendView.setTextColor(0xFFFF4A6E);
        sendView.setOnClickListener(this);
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        likeIcon = new ImageView(context);
        likeIcon.setOnClickListener(this);
        addView(likeIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shareIcon = new ImageView(context);
        shareIcon.setOnClickListener(this);
        addView(shareIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    /** Where the bar is shown; 1 is under a post's comment list. */
    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setShareBtnShow(boolean show) {
        shareIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setInputTxtHint(String hint) {
        inputView.setHint(hint);
    }

    /** 0 writes a new comment (and forgets the one answered), 2 answers replyComment. */
    public void setInputState(int state) {
        inputState = state;
        if (state == 0) {
            replyComment = null;
        }
    }

    public int getInputState() {
        return inputState;
    }

    public void setIsShowKeyBoard(boolean show) {
        this.showKeyBoard = show;
    }

    /** Opens the input in the given state, with the keyboard unless the owner keeps it closed. */
    public void showInput(int state) {
        setInputState(state);
        inputView.setVisibility(VISIBLE);
        inputView.requestFocus();
        if (showKeyBoard) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideInput() {
        hideInput(inputState);
    }

    /** Closes the keyboard and leaves the input in the given state. */
    public void hideInput(int state) {
        setInputState(state);
        inputView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == sendView) {
            String content = inputView.getText() == null ? "" : inputView.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            callback.onSendComment(content, inputState == 2 ? replyComment : null);
            inputView.setText("");
            setInputState(0);
        } else if (v == likeIcon) {
            callback.onLikeClick();
        } else if (v == shareIcon) {
            callback.onShareClick();
        }
    }
}
