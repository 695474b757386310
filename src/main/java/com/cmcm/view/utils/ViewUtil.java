package com.cmcm.view.utils;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {
    private ViewUtil() {
    }

    /** Tells every view under the group that reacts to being seen whether it is seen now. */
    public static void traverseViewTree(ViewGroup group, int visibility) {
        // A pager sets a page's hint before the page has made its views: there is nothing to tell.
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof OnVisibleChangeListener) {
                ((OnVisibleChangeListener) child).onVisibilityOfViewChanged(visibility);
            }
            if (child instanceof ViewGroup) {
                traverseViewTree((ViewGroup) child, visibility);
            }
        }
    }
}
