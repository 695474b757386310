/*
 * DialogFragment that forces its content view to left-to-right layout. It skips show and dismiss
 * when there is no usable FragmentManager. It records whether its state has been saved, so dismiss
 * can fall back to a dismissal that allows state loss.
 */
package com.cmcm.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class RTLDialogFragment extends DialogFragment {

    /**
     * This is true between onSaveInstanceState and the next onResume. While it is true, a normal
     * dismiss would commit after the state was saved.
     */
    public boolean hasSaveInstanceState = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLayoutDirection(view);
    }

    private void setLayoutDirection(View view) {
        if(view != null) {
            // The layout is fixed to left-to-right whatever the locale direction, and it is set
            // after the view exists.
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null or destroyed manager makes show do nothing, and the dialog is not shown.
        if (manager != null && !manager.isDestroyed()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // With no FragmentManager the fragment is not attached, so there is nothing to dismiss.
        if(getFragmentManager() == null){
            return;
        }

        if (hasSaveInstanceState) {
            dismissAllowingStateLoss();
        } else{
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if(getFragmentManager() == null){
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        hasSaveInstanceState = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the fragment is resumed its state is live again, so a normal dismiss is used.
        hasSaveInstanceState = false;
    }
}
