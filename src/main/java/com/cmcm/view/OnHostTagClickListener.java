/*
 * Callback that reports a click on a FlowHostTagLayout child and its position.
 */
package com.cmcm.view;

import android.view.View;

public interface OnHostTagClickListener {
    void onItemClick(FlowHostTagLayout parent, View view, int position);
}
