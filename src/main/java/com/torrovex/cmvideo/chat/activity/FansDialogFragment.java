/*
 * Shows the anchor's fans group as a dialog sheet along the bottom of the screen. The dialog's
 * window is set up when its view is inflated. Once the view exists, the group and anchor ids are
 * read back from the arguments and passed to a child fragment that fills the container. On
 * dismissal, an optional listener is told after the dialog's own handling runs.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.fansgroup.FansGroupInfoFragment;
import com.cmcm.view.RTLDialogFragment;

public class FansDialogFragment extends RTLDialogFragment {
    private Context context;
    private String fansGroupId;
    private String anchorId;
    private View view;

    /**
     * Stays null unless assigned; when null, dismissal runs only the base handling.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /** The dialog of the anchor's fans group; the ids go in its arguments, so a recreated dialog keeps them. */
    public static FansDialogFragment newInstance(String fansGroupId, String anchorId) {
        FansDialogFragment dialog = new FansDialogFragment();
        Bundle args = new Bundle();
        args.putString("group_id", fansGroupId);
        args.putString("anchor_id", anchorId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        view = inflater.inflate(R.layout.fragment_dialog_fans, container, false);
        getDialog().setCanceledOnTouchOutside(true);
        // This works here because the dialog's content is set after this fragment's view is
        // created, and window features can only change before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        View decorView = dialogWindow.getDecorView();
        // Clearing the decor padding lets the screen-width setting below reach both edges.
        decorView.setPaddingRelative(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = DimenUtils.getScreenWidth();
        // Width is the full screen width, and height follows the content.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.recharge_dialog_anim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The transparent background means only the inflated layout is visible against the bottom
        // edge.
        dialogWindow.setBackgroundDrawableResource(com.torrovex.cmvideo.chat.R.drawable.transparent_drawable);
        return this.view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops early if the host activity is finishing or destroyed, so no child transaction is
        // started.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (isAdded()) {
            // Without arguments, both ids stay null and are passed on as null.
            if (getArguments() != null) {
                fansGroupId = getArguments().getString("group_id");
                anchorId = getArguments().getString("anchor_id");
            }
            FansGroupInfoFragment fragment = FansGroupInfoFragment.Companion.newInstance(fansGroupId, anchorId, false, 104);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            // Commits even after the state has been saved, at the cost that this replacement may
            // not be restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs the base handling first, then the optional listener.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }
}
