/*
 * Callback that reports a click on a FlowTagLayout child and its position.
 */
package com.cmcm.view;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
