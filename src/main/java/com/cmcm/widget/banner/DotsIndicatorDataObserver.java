/*
 * Makes the DotsIndicator rebuild its dots via refreshDots when the adapter reports a full change;
 * range-specific notifications are not overridden.
 */
package com.cmcm.widget.banner;

import androidx.recyclerview.widget.RecyclerView;

final class DotsIndicatorDataObserver extends RecyclerView.AdapterDataObserver {
    final DotsIndicator indicator;

    DotsIndicatorDataObserver(DotsIndicator indicator) {
        this.indicator = indicator;
    }
    @Override
    public final void onChanged() {
        super.onChanged();
        indicator.refreshDots();
    }
}
