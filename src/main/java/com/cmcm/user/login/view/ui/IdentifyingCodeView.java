/*
 * A verification-code input made of a row of non-focusable boxes above a single EditText, with its
 * cursor hidden, that receives the keystrokes. The constructor inflates the layout and reads the
 * box count, size, divider, text size, colour and two box backgrounds from styled attributes.
 * onFinishInflate then builds one box per character and watches the EditText. Each typed character
 * goes into the first empty box through setText, and the EditText is emptied again. Filling the
 * last box fires the InputCompleteListener. The focused background with a "|" hint marks the next
 * box to fill. getTextContent joins the boxes, clearText resets them, and setStatus shows a
 * correct or fault icon.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;

/**
 * 带验证码状态显示的验证码输入控件
 */
public class IdentifyingCodeView extends FrameLayout {
    /** 验证码无效 */
    private static final int STATUS_FAULT = 2;
    /** 验证码有效 */
    private static final int STATUS_CORRECT = 1;

    /**
     * Index 0 is the fault icon and index 1 the correct icon, chosen by getStatusIconRes.
     */
    private static final int[] STATUS_ICONS = {
            R.drawable.vcode_fault,
            R.drawable.vcode_correct
    };

    TextView[] tipViews;
    EditText editText;
    private ImageView statusImage;
    private LinearLayout container;
    /**
     * Number of boxes, default 1. It also becomes the EditText's maximum length in
     * onFinishInflate.
     */
    int textCount;
    private int etSize;
    private Drawable divider;
    private InputCompleteListener completeListener;
    private float tipTextSize;
    private int textColor;
    Drawable focusedBackground, normalBackground;
    /**
     * Holds STATUS_CORRECT or STATUS_FAULT after setStatus, and 0 before it is ever called.
     */
    private int status;

    public interface InputCompleteListener {
        void onInputComplete();
    }

    public void setInputCompleteListener(InputCompleteListener l) {
        this.completeListener = l;
    }

    public IdentifyingCodeView(Context context) {
        this(context, null);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        LayoutInflater.from(context).inflate(R.layout.layout_identifying_code, this);
        container = (LinearLayout) findViewById(R.id.layout_container);
        editText = (EditText) findViewById(R.id.view_edit);
        statusImage = (ImageView) findViewById(R.id.img_status);

        final TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.IdentifyingCodeView, style, 0);
        // 验证码的位数
        textCount = tArray.getInteger(3, 1);
        // 验证码背景的大小
        etSize = tArray.getDimensionPixelSize(6,
                DimenUtils.dpToPx(48.0F));
        // 验证码输入框之间的间隔
        divider = tArray.getDrawable(2);
        // 验证码文本字体大小
        tipTextSize = tArray.getDimensionPixelSize(5,
                DimenUtils.dpToPx(18.0F));
        // 验证码文字字体色
        textColor = tArray.getColor(4, -1);
        // 单个验证码输入框获取焦点时的背景
        focusedBackground = tArray.getDrawable(0);
        // 单个验证码输入框未获取焦点时的背景
        normalBackground = tArray.getDrawable(1);
        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used once returned.
        tArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final Context context = getContext();
        final int count = textCount;
        final int size = etSize;
        final Drawable div = divider;
        // tipTextSize is in pixels, while setTextSize(float) expects sp, so the value is converted
        // back before use.
        final float txtSize = DimenUtils.pxToSp(tipTextSize);
        final int txtColor = textColor;
        editText.setCursorVisible(false);
        // Caps the EditText at textCount characters, so a single paste cannot exceed the number of
        // boxes.
        InputFilter[] filters = {new InputFilter.LengthFilter(count)};
        editText.setFilters(filters);

        // The divider gets bounds from its minimum size before the container draws it between
        // boxes. A null divider leaves the container's own setting unchanged.
        if (div != null) {
            div.setBounds(0, 0, div.getMinimumWidth(), div.getMinimumHeight());
            container.setDividerDrawable(div);
        }
        tipViews = new TextView[count];
        for (int i = 0; i < tipViews.length; i++) {
            // Boxes are EditTexts held as TextViews and made non-focusable, so all typing goes to
            // editText.
            EditText tv = new EditText(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(txtSize);
            tv.setTextColor(txtColor);
            tv.setHintTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_ff));
            tv.setWidth(size);
            tv.setMinHeight(size);
            // The first box starts with the focused background and a "|" hint acting as a visible
            // cursor. The others start plain.
            if (i == 0) {
                tv.setBackground(focusedBackground);
                tv.setHint("|");
            } else {
                tv.setBackground(normalBackground);
                tv.setHint("");
            }
            tv.setGravity(Gravity.CENTER);
            tv.setFocusable(false);
            tipViews[i] = tv;
        }

        addTipViews(tipViews);

        // Returning false leaves touch handling to the EditText itself.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each typed character fills the next empty box, then the field is cleared.
                // Setting text to "" fires this listener again with an empty string, which
                // clears nothing more, so there is no loop. Once all boxes are full, extra
                // characters are dropped.
                String text = s.toString();
                // Each character fills the first empty box in order. Example with four empty boxes
                // and a paste of "12": box 0 gets "1" and box 1 gets "2".
                for (int i = 0; i < text.length(); i++) {
                    setText(text.substring(i, i + 1));
                }
                if (text.length() > 0) {
                    editText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not handle
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not  handle
            }
        });
    }

    /**
     * Uses tipViews, so it must be called after onFinishInflate. Before that the array is still
     * null.
     */
    public void setEtSize(int etSize) {
        this.etSize = etSize;
        for (int i = 0; i < tipViews.length; i++) {
            TextView tv = tipViews[i];
            tv.setWidth(this.etSize);
            tv.setMinHeight(this.etSize);
        }
        requestLayout();
    }

    private void addTipViews(TextView[] tvs) {
        for (int i = 0; i < tvs.length; i++) {
            container.addView(tvs[i]);
        }
    }

    /**
     * Fills the first box whose trimmed text is empty, so a box holding only spaces counts as
     * empty. When every box is full, nothing changes and the listener is not called.
     */
    public void setText(String text) {
        for (int i = 0; i < tipViews.length; i++) {
            final TextView tv = tipViews[i];
            if (tv.getText().toString().trim().equals("")) {
                tv.setText(text);
                // The listener runs before this box's background and hint are updated, so it sees
                // the last box still showing the focused look.
                if (i == tipViews.length - 1 && completeListener != null) {
                    // 已经到达输入长度
                    completeListener.onInputComplete();
                }
                tv.setBackground(normalBackground);
                tv.setHint("");

                // Moves the cursor look to the next box. Example with textCount 4: filling box 2
                // highlights box 3, while filling box 3 moves nothing.
                if (i < textCount - 1) {
                    tipViews[i + 1].setBackground(focusedBackground);
                    tipViews[i + 1].setHint("|");
                }
                break;
            }
        }
    }

    /**
     * Joins the trimmed box texts in order, so the result is shorter than textCount until every
     * box is filled.
     */
    public String getTextContent() {
        StringBuffer content = new StringBuffer();
        for (TextView tView : tipViews) {
            String text = tView.getText().toString().trim();
            content.append(text);
        }
        return content.toString();
    }

    public int getTextCount() {
        return this.textCount;
    }

    /**
     * Restores the initial look: the first box focused with the "|" hint, the others plain, and
     * every box empty.
     */
    public final void clearText() {
        for (int j = 0; j < tipViews.length; ++j) {
            if (j == 0) {
                tipViews[j].setBackground(focusedBackground);
                tipViews[j].setHint("|");
            } else {
                tipViews[j].setBackground(normalBackground);
                tipViews[j].setHint("");
            }
            tipViews[j].setText("");
        }
    }

    /**
     * true selects the correct icon and false the fault icon. The image is made visible before the
     * icon is looked up.
     */
    public final void setStatus(boolean correct) {
        status = correct ? STATUS_CORRECT : STATUS_FAULT;
        statusImage.setVisibility(VISIBLE);
        final int resId = getStatusIconRes(status);
        if (resId == -1) {
            statusImage.setVisibility(INVISIBLE);
            return;
        }
        statusImage.setImageResource(resId);
    }

    /**
     * Any status other than the two known values returns -1, and setStatus then hides the image.
     */
    private static int getStatusIconRes(final int status) {
        if (status == STATUS_FAULT) {
            return STATUS_ICONS[0];
        } else if (status == STATUS_CORRECT) {
            return STATUS_ICONS[1];
        }
        return -1;
    }

    /**
     * When attached to a main-thread handler, focusing and showing the keyboard are posted with a
     * 200 ms delay. Otherwise, for example when getHandler returns null because the view is
     * detached, both happen immediately on the calling thread.
     */
    public final void showKeyboard() {
        final Handler h = this.getHandler();
        if (h != null && h.getLooper() == Looper.getMainLooper()) {
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    editText.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) BloodEyeApplication.getAppContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        } else {
            editText.requestFocus();
            final InputMethodManager imm = (InputMethodManager) BloodEyeApplication.getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }
}
