/*
 * Shows one bag product and sends its two buttons to a listener. newInstance inflates the layout
 * and gives both buttons one ButtonClick. bind stores the listener and calls refresh, which
 * redraws every field and picks the action button's tag from the product. refreshCountDown updates
 * only the time line and ignores any product but the one shown, so CountDownRunnable can be posted
 * with any product.
 */
package com.cmcm.user.bag.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.bag.model.BagProduct;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A bag product's card: picture, name, description and time left, with its actions. The action
 * button's tag is the action that goes to the listener: 2 use (or apply a card), 3 stop using,
 * 6 renew, 8 a card that opens elsewhere. While the product's type has a request on the way
 * (effectFlag set) the buttons wait.
 */
public class ProductInfoDialog extends MemoryDialog {

    public interface BtnClickListener {
        void onBtnClick(View v, BagProduct bagProduct, Dialog dialog);
    }

    /**
     * The product refresh last drew; ButtonClick passes it to the listener, and refreshCountDown
     * compares keys against it.
     */
    public BagProduct product;
    public View contentView;
    /**
     * Null until bind; until then any press dismisses the dialog.
     */
    private BtnClickListener listener;
    private LowMemImageView iconImage;
    private TextView nameText;
    private TextView descText;
    private TextView countDownText;
    private TextView actionButton;
    private TextView renewButton;

    private ProductInfoDialog(Context context) {
        super(context, R.style.TransparentBgDialog);
    }

    public static ProductInfoDialog newInstance(Context context) {
        ProductInfoDialog dialog = new ProductInfoDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_info);
        dialog.setCanceledOnTouchOutside(true);
        dialog.contentView = dialog.findViewById(R.id.product_info_root);
        dialog.iconImage = dialog.findViewById(R.id.product_info_icon);
        dialog.nameText = dialog.findViewById(R.id.product_info_name);
        dialog.descText = dialog.findViewById(R.id.product_info_desc);
        dialog.countDownText = dialog.findViewById(R.id.product_info_countdown);
        dialog.actionButton = dialog.findViewById(R.id.product_info_action);
        dialog.renewButton = dialog.findViewById(R.id.product_info_renew);
        View.OnClickListener click = dialog.new ButtonClick();
        dialog.actionButton.setOnClickListener(click);
        dialog.renewButton.setOnClickListener(click);
        return dialog;
    }

    public void bind(BagProduct product, AtomicBoolean effectFlag, BtnClickListener listener) {
        this.listener = listener;
        refresh(product, effectFlag);
    }

    /** Shows the product again, as it stands now. */
    public void refresh(BagProduct product, AtomicBoolean effectFlag) {
        // A null product leaves the dialog as it was, old product included.
        if (product == null) {
            return;
        }
        this.product = product;
        iconImage.displayImage(product.iconUrl, R.color.white);
        nameText.setText(product.name);
        descText.setText(product.desc);
        descText.setVisibility(TextUtils.isEmpty(product.desc) ? View.GONE : View.VISIBLE);
        refreshCountDown(product);
        int type = product.type;
        // goodsId 9800 is checked before the type checks. After it, card types always get 2,
        // whether in use or not, and only other products switch between 3 when in use and 2 when
        // not.
        if (product.goodsId == 9800) {
            actionButton.setTag(8);
            actionButton.setText(R.string.bagproduct_button_receive);
        } else if (BagProduct.isCardType(type)) {
            actionButton.setTag(2);
            actionButton.setText(R.string.bagproduct_button_apply);
        } else if (product.isUsing()) {
            actionButton.setTag(3);
            actionButton.setText(R.string.bagproduct_btn_useing);
        } else {
            actionButton.setTag(2);
            actionButton.setText(R.string.bagproduct_btn_nouse);
        }
        // A null flag counts as not waiting. An expired product cannot be used, but it can still
        // be renewed.
        boolean waiting = effectFlag != null && effectFlag.get();
        actionButton.setEnabled(!waiting && !product.isExpired());
        renewButton.setTag(6);
        // Renew shows only with a price above 0 on a product that is not permanent; a price of 0,
        // for example, hides it.
        renewButton.setVisibility(product.renewPrice > 0 && !product.isPermanent() ? View.VISIBLE : View.GONE);
        renewButton.setEnabled(!waiting);
    }

    /** Shows the product's time left, when it is this dialog's product. */
    public void refreshCountDown(BagProduct product) {
        // TextUtils.equals on the keys; with a different key, or no product, nothing changes, so a
        // runnable posted for another product cannot overwrite this one.
        if (product == null || this.product == null || !TextUtils.equals(product.getKey(), this.product.getKey())) {
            return;
        }
        if (product.hasCountDown()) {
            countDownText.setVisibility(View.VISIBLE);
            countDownText.setText(BagProduct.getCountDownText(product));
        } else {
            countDownText.setVisibility(View.GONE);
        }
    }

    final class ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No listener, or a tag that is not an Integer (before the first refresh the buttons
            // have none), dismisses the dialog instead.
            if (listener != null && v.getTag() instanceof Integer) {
                listener.onBtnClick(v, product, ProductInfoDialog.this);
            } else {
                dismiss();
            }
        }
    }

    /** Posted to the info dialog's view each second: shows the product's time left. */
    public static final class CountDownRunnable implements Runnable {
        final ProductInfoDialog dialog;
        final BagProduct product;

        public CountDownRunnable(ProductInfoDialog dialog, BagProduct product) {
            this.dialog = dialog;
            this.product = product;
        }

        @Override
        public final void run() {
            // Redraws only the time line, and does not post itself again.
            dialog.refreshCountDown(product);
        }
    }
}
