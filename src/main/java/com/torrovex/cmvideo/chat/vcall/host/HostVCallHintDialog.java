/*
 * Shows a full-width alert, anchored to the bottom of the screen, about the host's video-call
 * request to one user, and passes its button taps to HostVCallHintManage. showHint(true) builds
 * the dialog only when none exists. It registers the dialog with the live context's dialog manager
 * when one is available, shows it, reports true to notifyAcceptState and then rebinds the user and
 * hint type last stored by bindUser. bindUser may run before the views exist: it stores its
 * arguments and fills the views only once they are inflated. Cancelling reports false to the
 * manager, and dismissing drops the dialog so the next show builds a new one.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.ILiveContextWrapper;
import com.torrovex.cmvideo.chat.manager.dialog.IDialogManager;

import java.util.ArrayList;
import java.util.List;

public class HostVCallHintDialog implements View.OnClickListener
{

    private View contentView;
    private RoundImageView headImage;
    private ImageView levelBackground;
    private TextView levelNumber;
    private TextView nameText;
    private TextView messageText;
    private TextView coningCancelButton;
    private TextView otherCancelButton;
    private TextView otherConfirmButton;
    private LinearLayout otherButtons;
    private LinearLayout buttons;

    private Context context;

    /**
     * Null whenever no dialog is built or the last one was dismissed, so a non-null value means
     * the views below belong to this instance.
     */
    MyAlertDialog alertDialog;

    /**
     * The user and hint type are kept so that showHint can bind them again after it rebuilds the
     * dialog.
     */
    private VCallUser user;
    private HostVCallHintManage.HostVCallHintType hintType;

    HostVCallHintManage manage;

    public HostVCallHintDialog(Context context, HostVCallHintManage manage)
    {
        this.context = context;
        this.manage = manage;
    }

    public final void showHint(boolean show)
    {
        // Returning early when the dialog is already visible avoids showing it twice and calling
        // notifyAcceptState(true) again.
        if(show && alertDialog != null && alertDialog.isShowing())
            return;

        if(show)
        {
            // Because dismissal nulls alertDialog, each show after a dismissal inflates a fresh
            // layout, rebinds the view fields and registers the new dialog with the dialog manager
            // again.
            if(alertDialog == null)
            {
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context, R.style.hostBonusDialog);
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_vcall_simple_hostalert, null);
                builder.setContentView(contentView);
                builder.setCustomView(contentView);
                alertDialog = builder.create();
                alertDialog.applyDefaultStyle();
                alertDialog.setCanceledOnTouchOutside(true);
                // With setCanceledOnTouchOutside(true), both a back press and a touch outside the
                // dialog cancel it, and each cancel tells the manager the offer is no longer
                // shown.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        manage.notifyAcceptState(false);
                    }
                });
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {

                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        // The identity check stops a late dismissal of an older dialog from
                        // clearing a newer one that has already been built.
                        if(alertDialog == arg0)
                            alertDialog = null;
                    }
                });


                alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface arg0)
                    {

                    }
                });

                headImage = (RoundImageView)contentView.findViewById(R.id.vcall_head);
                levelBackground = (ImageView)contentView.findViewById(R.id.user_level_bg);
                levelNumber = (TextView)contentView.findViewById(R.id.user_level_number);
                nameText = (TextView)contentView.findViewById(R.id.vcall_name);
                messageText = (TextView)contentView.findViewById(R.id.vcall_msg);
                otherCancelButton = (TextView)contentView.findViewById(R.id.vcall_other_cancel);
                otherConfirmButton = (TextView)contentView.findViewById(R.id.vcall_other_true);
                coningCancelButton = (TextView)contentView.findViewById(R.id.vcall_coning_cancel);
                otherButtons = (LinearLayout)contentView.findViewById(R.id.vcall_other_buttons);
                buttons = (LinearLayout)contentView.findViewById(R.id.vcall_buttons);
                otherCancelButton.setOnClickListener(this);
                otherConfirmButton.setOnClickListener(this);
                coningCancelButton.setOnClickListener(this);

                // The dialog is handed to the IDialogManager under the key "MANAGER_DIALOG" only
                // when the context wraps a live context that has that manager; otherwise it is
                // shown without being registered.
                if(context instanceof ILiveContextWrapper) {
                    ILiveContext liveContext = ((ILiveContextWrapper) context).getLiveContext();
                    if (liveContext != null) {
                        IDialogManager dialogManager = (IDialogManager) liveContext.getManager("MANAGER_DIALOG");
                        if ( dialogManager != null ) {
                            List<Dialog> list = new ArrayList<Dialog>();
                            if ( alertDialog != null )
                                list.add(alertDialog);
                            dialogManager.addDialogs(list);
                        }
                    }
                }

            }

            // The window attributes are changed after show(), so the screen width and bottom
            // gravity override what the style set.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            int widthpixels = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
            p.width = widthpixels;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(p);
            window.setWindowAnimations(R.style.bonus_dialog_anim);

            // If bindUser was never called, user is still null and bindUser returns at once, so
            // the layout keeps its default texts.
            manage.notifyAcceptState(true);
            bindUser(user, hintType);
        }
        else
        {
            if(alertDialog != null)
            {
                // dismiss() does not fire the cancel listener, so hiding the dialog from code does
                // not call notifyAcceptState(false).
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    }

    /**
     * A null user is ignored and the previous binding stays. Otherwise both values are stored
     * first, and a null levelNumber means the views are not inflated yet, so filling them waits
     * for showHint.
     */
    public final void bindUser(VCallUser user, HostVCallHintManage.HostVCallHintType hintType)
    {
        if(user == null)
            return;

        this.user = user;
        this.hintType = hintType;

        if(levelNumber == null)
            return;

        levelNumber.setText("");
        // user.level must be an integer string; Integer.parseInt throws NumberFormatException
        // otherwise. The same rule holds for verifyType below when it is not null.
        levelBackground.setImageBitmap(UserUtils.createBadgeBitmap(Integer.parseInt(user.level)));
        // String concatenation shows a null nickname as the text "null" instead of throwing.
        nameText.setText(""+user.nickname);
        if(!StringUtil.isEmpty(user.face))
        {
            headImage.displayImage(user.face, R.drawable.default_icon);
        }
        else
        {
            headImage.setImageResource(R.drawable.default_icon);
        }

        if(user.verifyType != null)
        {
            headImage.setVirefiedType(Integer.parseInt(user.verifyType));
        }

        // hintType must not be null here, because a switch on a null enum throws
        // NullPointerException. Types with no case leave the message and the row visibility as the
        // previous binding set them.
        switch (hintType)
        {
            // A pending request shows only the buttons row, which holds the cancel button. Timeout
            // and decline show the other row instead, with its cancel and confirm buttons.
            case SQ_HOST_APPLY:
            {
                messageText.setText(R.string.vcall_host_hint_dialog_coning);
                otherButtons.setVisibility(View.GONE);
                buttons.setVisibility(View.VISIBLE);
            }
            break;
            case SQ_HOST_APPLY_TIMEOUT:
            {
                messageText.setText(R.string.vcall_host_hint_dialog_no_answer);
                buttons.setVisibility(View.GONE);
                otherButtons.setVisibility(View.VISIBLE);
            }
            break;
            case SQ_HOST_APPLY_AUDIENCE_DISACCEPT:
            {
                messageText.setText(R.string.vcall_host_hint_dialog_declined);
                buttons.setVisibility(View.GONE);
                otherButtons.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The dialog does not close itself on a tap. otherCancel sends SQ_HOST_APPLY_OTHER_HANGP,
        // otherConfirm sends SQ_HOST_APPLY again, coningCancel sends SQ_HOST_APPLY_HANGP, and the
        // manager decides what follows.
        if(v == otherCancelButton)
        {
            manage.handleHintType(HostVCallHintManage.HostVCallHintType.SQ_HOST_APPLY_OTHER_HANGP);
        }
        else if(v == otherConfirmButton)
        {
            manage.handleHintType(HostVCallHintManage.HostVCallHintType.SQ_HOST_APPLY);
        }
        else if(v == coningCancelButton)
        {
            manage.handleHintType(HostVCallHintManage.HostVCallHintType.SQ_HOST_APPLY_HANGP);
        }
    }
}
