/*
 * Shows a dialog for combining collected gift pieces into a whole gift. The constructor takes the
 * owned and required counts from a GiftBagV2. show builds the dialog once, and updateViews fills
 * in the progress and the button. Tapping the button either closes the dialog and notifies the
 * caller, or sends a MergeShredMessage. The result comes back on the network side and is posted
 * through the given Handler. There MergeResultRunnable subtracts the used pieces and refreshes the
 * views, or restores the button and shows a toast.
 */
package com.torrovex.cmvideo.chat.gift.bag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;

public class FragmentCompundDialog implements View.OnClickListener {
    private MemoryDialog dialog;
    private View closeButton;
    private LowMemImageView giftImage;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView nameText;
    private TextView descText;
    TextView mergeButton;
    private Context context;
    private String imageUrl;
    Handler handler;

    private OnGiftMergeCallBack callback;
    private String giftName;
    private String giftId;

    /**
     * Package-private so the nested result runnable can change them and call updateViews.
     */
    int ownedCount;
    int requiredCount;
    private boolean canMerge;

    public FragmentCompundDialog(
            Context context, GiftBagV2 info, Handler h, OnGiftMergeCallBack cb) {
        this.context = context;
        this.callback = cb;
        this.handler = h;
        // With a null info or gift, the counts stay 0 and the text fields stay null.
        if (info != null) {
            ownedCount = info.count;
        }

        if (info != null && info.gift != null) {
            requiredCount = info.gift.limit;
            imageUrl = info.gift.imageUrl;
            giftName = info.gift.name;
            giftId = info.gift.id;
        }
    }

    public final void show() {
        // Only one dialog at a time. Both the dismiss and cancel listeners clear the field, so
        // show can open the dialog again later.
        if (dialog != null) return;
        dialog = new MemoryDialog(context, R.style.cashDialogStyle);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_compound);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The width is fixed at 288dp and converted to pixels; the height follows the content.
        lp.width = DimenUtils.dpToPx(288f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FragmentCompundDialog.this.dialog = null;
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        FragmentCompundDialog.this.dialog = null;
                    }
                });
        closeButton = dialog.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        giftImage = (LowMemImageView) dialog.findViewById(R.id.img_gift);
        progressText = (TextView) dialog.findViewById(R.id.txt_progress);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress_count);
        nameText = (TextView) dialog.findViewById(R.id.txt_1);
        descText = (TextView) dialog.findViewById(R.id.txt_2);
        mergeButton = (TextView) dialog.findViewById(R.id.txt_do);
        mergeButton.setOnClickListener(this);

        updateViews();

        dialog.show();
    }

    final void updateViews() {
        // Recomputed on every refresh because a successful merge lowers ownedCount. For example,
        // owned 12 and required 5 gives merge; after one merge 7 is still mergeable; after two, 2
        // is not.
        canMerge = ownedCount >= requiredCount;
        giftImage.displayImage(imageUrl, 0);
        giftImage.setAlpha(ownedCount >= requiredCount ? 1.0f : 0.5f);
        nameText.setText(giftName);
        // Only the owned count is shortened by formatCount; the required count is printed raw,
        // e.g. "1 K/1500".
        progressText.setText(formatCount(ownedCount) + '/' + requiredCount);
        progressBar.setMax(requiredCount);
        progressBar.setProgress(ownedCount);

        mergeButton.setText(canMerge ? R.string.fragment_dialog_merge : R.string.fragment_dialog_spin);
        if (canMerge) {
            descText.setText(
                    ApplicationDelegate.getContext().getString(R.string.fragment_dialog_text_full, giftName));
        } else {
            descText.setText(
                    ApplicationDelegate.getContext()
                            .getString(
                                    R.string.fragment_dialog_text_lack,
                                    "" + ownedCount,
                                    giftName,
                                    "" + requiredCount,
                                    giftName));
        }
    }

    /**
     * Integer division drops the remainder: 999 stays "999", while 1000 and 1999 both become "1
     * K".
     */
    private static String formatCount(int cnt) {
        if (cnt >= 1000) {
            return cnt / 1000 + " K";
        }
        return String.valueOf(cnt);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.txt_do) {
            // When the gift can't be merged, the button shows the spin label instead. Tapping it
            // closes the dialog and hands control back to the caller through onComplete.
            if (!canMerge) {
                dialog.dismiss();
                callback.onComplete();
                return;
            }

            // The label stays "merging" until MergeResultRunnable replaces it, either through
            // updateViews or by restoring the merge text.
            mergeButton.setText(R.string.fragment_dialog_merging);

            MergeShredMessage msg =
                    new MergeShredMessage(
                            giftId,
                            new MergeResultCallback(this));
            HttpManager.sendRequest(msg);
            return;
        } else if (id == R.id.img_close) {
            dialog.dismiss();
            return;
        }
    }

    public interface OnGiftMergeCallBack {
        void onComplete();
    }

    /**
     * Receives the merge request's result on the network thread and posts it to the dialog's
     * handler, where MergeResultRunnable updates the views.
     */
    static final class MergeResultCallback implements AsyncActionCallback {
        final FragmentCompundDialog dialog;

        MergeResultCallback(FragmentCompundDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onResult(int result, Object obj) {
            dialog.handler.post(new MergeResultRunnable(this, result));
        }
    }

    static final class MergeResultRunnable implements Runnable {
        final MergeResultCallback owner;
        final int mergeResult;

        MergeResultRunnable(MergeResultCallback owner, int mergeResult) {
            this.owner = owner;
            this.mergeResult = mergeResult;
        }

        @Override
        public final void run() {
            // 1 is the value MergeShredMessage returns for a response with status 200. Any other
            // value, including a parse failure, counts as failure.
            if (this.mergeResult == 1) {
                owner.dialog.ownedCount -= owner.dialog.requiredCount;
                owner.dialog.updateViews();
            } else {
                owner.dialog.mergeButton.setText(R.string.fragment_dialog_merge);
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.plate_merge_failed, 0);
            }
        }
    }
}
