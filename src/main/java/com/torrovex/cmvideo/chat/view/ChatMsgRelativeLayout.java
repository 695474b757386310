package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The room's chat message area. A touch callback may take a touch before the messages get it (a
 * room closes its share panel or ends a pending switch this way); the layout callback hears each
 * new layout, so the message list can follow the area's size; the show callback hears the area
 * shown or hidden.
 */
public class ChatMsgRelativeLayout extends RelativeLayout {
    private TouchCallBack touchCallBack;
    private ChatMsgRelativeLayoutCalback layoutCallback;
    private CallBack showCallBack;

    public interface TouchCallBack {
        /** True when the touch is taken and goes no further. */
        boolean onTouch(View view, MotionEvent event);
    }

    public interface ChatMsgRelativeLayoutCalback {
        void onLayoutChanged(View view);
    }

    public interface CallBack {
        void hideChatMsg();

        void onShowChatMsg();
    }

    public ChatMsgRelativeLayout(Context context) {
        super(context);
    }

    public ChatMsgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMsgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(TouchCallBack callBack) {
        this.touchCallBack = callBack;
    }

    public void setCallBack(ChatMsgRelativeLayoutCalback callBack) {
        this.layoutCallback = callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.showCallBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchCallBack != null && touchCallBack.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && layoutCallback != null) {
            layoutCallback.onLayoutChanged(this);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (showCallBack != null) {
            if (visibility == VISIBLE) {
                showCallBack.onShowChatMsg();
            } else {
                showCallBack.hideChatMsg();
            }
        }
    }
}
