/*
 * A two-entry indicator that marks the chosen login method by showing the underline of the
 * selected entry and hiding the other. setSelected takes 1 for the first entry and 2 for the
 * second, and any other value hides both lines. Clicks on the two indicator layouts select the
 * matching entry, and a listener can be stored through setOnClickIndicatorListener.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.util.UIUtil;

/**
 * 登陆入口指示器控件
 */
public class LoginEntryIndicator extends LinearLayout implements View.OnClickListener {

    private static final String TAG = LoginEntryIndicator.class.getCanonicalName();

    /** 登陆方式 */
    public static final class LoginType {
    }

    /** 点击指示器监听器 */
    public static interface OnClickIndicatorListener {
    }

    /** 第一个指示器显示的文本 */
    private TextView firstText;
    /** 第二个指示器显示的文本 */
    private TextView secondText;
    /** 第一个指示器的线 */
    private View firstLine;
    /** 第二个指示器的线 */
    private View secondLine;
    /** 选中的登陆方式 */
    private byte selectedIndex;
    /**
     * Null until setOnClickIndicatorListener is called.
     */
    private OnClickIndicatorListener clickListener;

    protected LoginEntryIndicator() {
        super(null);
    }

    public LoginEntryIndicator(Context context) {
        super(context);
    }

    public LoginEntryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置指示器，显示选中的登陆方式。
     * @param type 登录类型。
     */
    public void setSelected(byte type) {
        // Both texts are set to black whatever the choice, so only the underline shows the
        // selection. INVISIBLE keeps the hidden line's space, so the layout does not shift when
        // the selection changes.
        selectedIndex = type;
        firstText.setTextColor(Color.BLACK);
        UIUtil.setVisibility(firstLine, 1 == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        secondText.setTextColor(Color.BLACK);
        UIUtil.setVisibility(secondLine, 2 == selectedIndex ?
                View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two indicator layouts change the selection. Other view ids fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.layout_indicator_first:
                setSelected((byte) 1);
                if (clickListener != null) {
                }
                break;
            case R.id.layout_indicator_second:
                setSelected((byte) 2);
                break;
            default:
                break;
        }
    }

    /**
     * 设置指示器的监听器
     * @param listener 监听器对象
     */
    public void setOnClickIndicatorListener(OnClickIndicatorListener listener) {
        clickListener = listener;
    }
}
