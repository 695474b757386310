/*
 * Callback that receives a FlowTagLayout and the positions currently reported as selected.
 */
package com.cmcm.view;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
