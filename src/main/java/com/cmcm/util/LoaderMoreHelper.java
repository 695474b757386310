/*
 * Decides whether a RecyclerView is scrolled close enough to its end to load more; the four public
 * aliases all return isNearBottom's answer.
 */
package com.cmcm.util;

import androidx.recyclerview.widget.RecyclerView;

public class LoaderMoreHelper {

    public static boolean shouldLoadMore(RecyclerView recyclerView) {
        return isNearBottom(recyclerView);
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return isNearBottom(recyclerView);
    }

    public static boolean reachedBottom(RecyclerView recyclerView) {
        return isNearBottom(recyclerView);
    }

    public static boolean isReachBottom(RecyclerView recyclerView) {
        return isNearBottom(recyclerView);
    }

    public static boolean isNearBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        System.currentTimeMillis();
        // Near bottom means the content from the viewport's top to the end is at most twice the
        // visible height. Example: range 5000, offset 3200 and extent 1000 give 1800 ≤ 2000, so
        // true. A null view returns false.
        int offsetY = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollOffset();
        System.currentTimeMillis();
        int extent = recyclerView.computeVerticalScrollExtent();
        System.currentTimeMillis();
        return offsetY <= extent * 2;
    }
}
