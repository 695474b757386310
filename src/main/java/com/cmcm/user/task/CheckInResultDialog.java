package com.cmcm.user.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.checkin.CheckInReport;
import com.cmcm.user.checkin.presenter.info.CheckInItem;
import com.cmcm.user.checkin.presenter.info.CheckInResult;
import com.cmcm.user.checkin.view.dialog.CheckInBaseDialog;
import com.cmcm.view.ServerImageView;

/**
 * What a check-in gave: the first reward's picture, and every reward by name and count. With a
 * target location (a point of the window, such as the room's action button) the picture flies
 * there when the user takes the reward. A caller's callBack restyles the views (customStyle).
 */
public class CheckInResultDialog extends CheckInBaseDialog implements DialogInterface.OnDismissListener {

    /** Lets a caller restyle the dialog: root, picture, button, title, type mark, text, button's params. */
    public interface CheckInResultDialogCallBack {
        void fillView(View root, ServerImageView image, TextView button, TextView title, ImageView typeImg,
                      TextView desc, RelativeLayout.LayoutParams params);

        void onDismissCallBack();
    }

    public boolean fromDailyCheckIn;
    public boolean customStyle;
    public CheckInResultDialogCallBack callBack;
    public DialogInterface.OnDismissListener dismissListener;

    private final Context context;
    private CheckInResult result;
    private boolean largeImage;
    private int[] targetLocation;
    private int source;
    private ServerImageView rewardImage;

    public CheckInResultDialog(Context context) {
        super(context, R.style.TransparentBgDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    /**
     * Sets what to show: the result, whether the picture is shown at double size, where it flies
     * to (null: nowhere) and the source reported with the taking (1 the daily dialog, 2 the
     * region's dialog, 3 the room).
     */
    public void bindResult(CheckInResult result, boolean largeImage, int[] targetLocation, int source) {
        this.result = result;
        this.largeImage = largeImage;
        this.targetLocation = targetLocation;
        this.source = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_in_result);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        View root = findViewById(R.id.check_in_result_root);
        rewardImage = findViewById(R.id.check_in_result_img);
        final TextView button = findViewById(R.id.check_in_result_ok);
        TextView title = findViewById(R.id.check_in_result_title);
        ImageView typeImg = findViewById(R.id.check_in_result_type);
        TextView desc = findViewById(R.id.check_in_result_desc);

        if (result != null && result.rewards != null && !result.rewards.isEmpty()) {
            CheckInItem.Reward first = result.rewards.get(0);
            rewardImage.displayImage(first.imageUrl, 0);
            StringBuilder text = new StringBuilder();
            for (CheckInItem.Reward reward : result.rewards) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(reward.name).append(" x").append(reward.count);
            }
            desc.setText(text);
            typeImg.setVisibility(result.rewards.size() > 1 ? View.VISIBLE : View.GONE);
        } else {
            rewardImage.setVisibility(View.GONE);
            typeImg.setVisibility(View.GONE);
        }
        if (largeImage) {
            ViewGroup.LayoutParams imageParams = rewardImage.getLayoutParams();
            imageParams.width *= 2;
            imageParams.height *= 2;
            rewardImage.setLayoutParams(imageParams);
        }
        if (customStyle && callBack != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
            callBack.fillView(root, rewardImage, button, title, typeImg, desc, params);
            button.setLayoutParams(params);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckInReport.report(0, source, fromDailyCheckIn ? 5 : 6, 1);
                flyAndDismiss();
            }
        });
    }

    /** Moves the picture to the target location, then closes; without one it closes at once. */
    final void flyAndDismiss() {
        if (targetLocation == null || targetLocation.length < 2 || rewardImage == null
                || rewardImage.getVisibility() != View.VISIBLE) {
            dismiss();
            return;
        }
        int[] from = new int[2];
        rewardImage.getLocationInWindow(from);
        rewardImage.animate()
                .translationX(targetLocation[0] - from[0])
                .translationY(targetLocation[1] - from[1])
                .scaleX(0.2f).scaleY(0.2f)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }).start();
    }

    /** Shows the dialog unless its activity is closing. */
    public void showDialog() {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            return;
        }
        show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callBack != null) {
            callBack.onDismissCallBack();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
