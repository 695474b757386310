package com.torrovex.cmvideo.chat.manager.entry;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Connects the bottom entry view to an entry manager and reports popup show and hide.
 */
public interface ILiveBottomEntryPresenter {
    /**
     * Inject view
     */
    void attachView(View bottomEntry);

    /**
     * Inject data
     */
    void bindEntryManager(IEntryManager entryMgr);

    ViewGroup getTopContainer();

    ViewGroup getBottomContainer();

    /**
     * Whether it is displayed or not
     */
    boolean isShowing();

    /**
     * Set pop-up callback
     */
    void setPopupCallback(ShowPopupWindowShowCallBack callBack);

    void hide();

    /** hide and bindEntryManager under the names some screens call. */
    default void dismiss() {
        hide();
    }

    default void bind(IEntryManager entryMgr) {
        bindEntryManager(entryMgr);
    }

    interface ShowPopupWindowShowCallBack {
        /**
         * Pop-up display notification
         *
         * @param isShow : Whether to display
         */
        void onPopupShown(boolean isShow, List<ConfigEntry> entries);
    }
}
