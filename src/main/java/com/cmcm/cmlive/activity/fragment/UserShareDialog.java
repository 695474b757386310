/*
 * Dialog that hosts a UserShareFragment marked as opened from the user page. onCreateView builds a
 * title-less content view and places a new share fragment into its container. onStart pins the
 * window to the bottom at full width with its own background. onDismiss hides the host activity's
 * second loading indicator and removes the child fragment.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;

public class UserShareDialog extends DialogFragment {

    UserShareFragment shareFragment ;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is set, because requestWindowFeature is rejected
        // after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view =  inflater.inflate(R.layout.dialog_user_share, null);
        view.setPaddingRelative(0,0,0,0);
        // A new share fragment is created each time the view is created, and it replaces whatever
        // is already in the container.
        shareFragment = new UserShareFragment();
        shareFragment.fromType = UserShareFragment.FromType.FROM_USER_PAGE;
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of the change being lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.user_share_content, shareFragment).commitAllowingStateLoss();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The loading indicator is hidden and the child removed only when the context is a
        // BaseActivity.
        if(getContext() != null && getContext() instanceof BaseActivity)
        {
            ((BaseActivity)getContext()).hideLoading2();
            getChildFragmentManager().beginTransaction().remove(shareFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here because the dialog's window exists by onStart.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_user_share_mypage);
            window.setAttributes(lp);
        }
    }
}
