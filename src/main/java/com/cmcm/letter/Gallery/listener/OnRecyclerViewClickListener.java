package com.cmcm.letter.Gallery.listener;

/**
 * Told which item of a gallery list was tapped (-1: the camera item).
 */
public interface OnRecyclerViewClickListener {
    void onItemClick(int position);
}
