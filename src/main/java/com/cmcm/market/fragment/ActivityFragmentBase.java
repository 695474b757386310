/*
 * Base for activity-centre pages: subclasses fill title and ruleContent, and after
 * setReddotListener they report through stateListener whether their tab at position should show a
 * red dot; uiHandler lets network callbacks post back to the main thread.
 */
package com.cmcm.market.fragment;

import android.os.Handler;
import android.os.Looper;

import com.cmcm.user.fra.BaseFra;

/**
 * 活动中心中一个活动的页面：标题、规则说明，以及页面上有可领取内容时通知所在 tab 显示红点。
 */
public class ActivityFragmentBase extends BaseFra {

    /**
     * 活动中心的 tab ：第 index 个页面是否有可领取的内容（红点）。
     */
    public interface OnSetReddotVisibilityListener {
        void setRedDotVisibility(boolean visible, int index);

        /**
         * By default a state change is forwarded unchanged to setRedDotVisibility, so implementers
         * need only provide that one method.
         */
        default void onStateChanged(boolean visible, int index) {
            setRedDotVisibility(visible, index);
        }
    }

    protected String title;
    /** 活动规则的说明文字，交给规则页显示。 */
    protected String ruleContent;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    protected OnSetReddotVisibilityListener stateListener;
    /** 本页面在活动中心 tab 中的位置。 */
    protected int position;

    /**
     * State reported before this call is lost, because pages skip the report while stateListener
     * is still null.
     */
    public final void setReddotListener(OnSetReddotVisibilityListener listener, int index) {
        this.stateListener = listener;
        this.position = index;
    }

    public String getTitle() {
        return title;
    }

    public String getRuleContent() {
        return ruleContent;
    }
}
