package com.cmcm.view.utils;

/**
 * A view that reacts when it becomes visible to the user or stops being so (in lists, pagers).
 */
public interface OnVisibleChangeListener {
    void onVisibilityOfViewChanged(int visibility);
}
