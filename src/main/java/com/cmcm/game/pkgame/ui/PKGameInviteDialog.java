package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.livesdk.R;
import com.cmcm.user.bag.view.LevelHeadView;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;

/**
 * A host's invitation to a PK, shown to the invited host: the inviter's face, name, sex, class and
 * level, the time left, accept, refuse (blocking further invitations when checked) and close. Its
 * window is built by the host control; the close button or cancelling it refuses.
 */
public class PKGameInviteDialog implements View.OnClickListener {

    public interface IDialogCallBack {
        void onRefuse(boolean block);

        void onAccept();
    }

    public MyAlertDialog dialog;
    public final Context context;
    public final String vid;
    public final String streamId;
    final IDialogCallBack callBack;
    public PKGameUserData user;
    public LevelHeadView headView;
    public TextView countDownText;
    public LowMemImageView closeButton;
    public TextView nicknameText;
    public TextView disagreeButton;
    public TextView agreeButton;
    public TextView hintText;
    public LowMemImageView verifiedIcon;
    public CheckBox blockCheckBox;
    public LowMemImageView sexIcon;
    public View classBgView;
    public ImageView classIcon;
    public TextView classNameText;
    public ImageView levelIcon;
    /** Answered by a button, so closing the window refuses no more. */
    boolean answered;

    public PKGameInviteDialog(Context context, String vid, String streamId, IDialogCallBack callBack) {
        this.context = context;
        this.vid = vid;
        this.streamId = streamId;
        this.callBack = callBack;
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The invitation's time left, shown once counting starts. */
    public final void setCountDownText(String text) {
        if (countDownText != null) {
            countDownText.setVisibility(View.VISIBLE);
            countDownText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.agree) {
            answered = true;
            if (callBack != null) {
                callBack.onAccept();
            }
        } else {
            refuse();
        }
        dismiss();
    }

    final void refuse() {
        if (answered) {
            return;
        }
        answered = true;
        if (callBack != null) {
            callBack.onRefuse(blockCheckBox != null && blockCheckBox.isChecked());
        }
    }

    /** The invitation's window closed (answered, cancelled or timed out by the control): it is forgotten. */
    public static final class ForgetOnDismissListener implements DialogInterface.OnDismissListener {
        final PKGameInviteDialog dialog;

        public ForgetOnDismissListener(PKGameInviteDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onDismiss(DialogInterface d) {
            dialog.dialog = null;
        }
    }

    /** The invitation's window was cancelled (outside or back): it is refused. */
    public static final class RefuseOnCancelListener implements DialogInterface.OnCancelListener {
        final PKGameInviteDialog dialog;

        public RefuseOnCancelListener(PKGameInviteDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onCancel(DialogInterface d) {
            dialog.refuse();
        }
    }
}
