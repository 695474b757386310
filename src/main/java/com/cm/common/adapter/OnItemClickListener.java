package com.cm.common.adapter;

/**
 * Told which row (a seat of a call, an entry of a grid) was picked.
 */
public interface OnItemClickListener {
    void onSeatSelected(int position);
}
