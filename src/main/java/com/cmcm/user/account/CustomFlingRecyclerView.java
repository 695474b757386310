/*
 * A RecyclerView that stops a fling once the list reaches its top edge. Scroll listeners still
 * receive that last movement.
 */
package com.cmcm.user.account;

import androidx.recyclerview.widget.RecyclerView;

public class CustomFlingRecyclerView extends RecyclerView {

    @Override
    public void onScrolled(int dx, int dy) {
        if (getScrollState() == SCROLL_STATE_SETTLING
                && !canScrollVertically(-1)) {
            stopScroll();
        }
        super.onScrolled(dx, dy);
    }

    protected CustomFlingRecyclerView() {
        super(null);
    }

}
