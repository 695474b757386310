/*
 * Makes a tab nested in another fragment count as showing only when it is active, its own visible
 * hint is set, and its parent tab shows. Outside the main activity an active child always counts
 * as showing, and refreshData does nothing unless overridden.
 */
package com.cmcm.user.fra;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cm.common.runtime.ApplicationDelegate;

public abstract class HomeTabChildBaseFragment extends HomeTabBaseFragment {

    @Override
    public final boolean isTabShowing() {
        if (!isActive()) return false;
        FragmentActivity activity = getActivity();
        if (!ApplicationDelegate.getCommonInfo().isMainActivity(activity)) {
            return true;
        }
        boolean tabShow;
        Fragment parentFragment = getParentFragment();
        // No parent means not showing. A parent that is not a home tab counts as showing, and a
        // home-tab parent is asked in turn.
        if (parentFragment == null) {
            tabShow = false;
        } else if (parentFragment instanceof HomeTabBaseFragment) {
            tabShow = ((HomeTabBaseFragment) parentFragment).isTabShowing();
        } else {
            tabShow = true;
        }
        return tabShow && visibleToUser;
    }

    @Override
    public void refreshData(boolean fromOnClickEvent) {
    }
}
