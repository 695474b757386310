/*
 * Template dialog whose subclasses only describe content. onCreate first asks the subclass for a
 * ViewType to pick the layout, binds every view, hides all optional elements and wires their
 * clicks, then calls setupViewData, where the subclass fills viewBean. onShow reveals only the
 * elements whose values in viewBean are set, and onClick runs the matching listener before
 * dismissing. initViewType must run before setContentView, and viewBean must be set before the
 * dialog shows, or everything stays hidden.
 */
package com.cmcm.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;

public abstract class BaseChangeableDialog extends MemoryDialog
        implements DialogInterface.OnShowListener, View.OnClickListener {
    private LowMemImageView closeButton;
    private TextView contentView;
    private LowMemImageView imageView;
    private TextView linkView;
    private TextView okButton;
    private TextView okHorButton;
    private TextView cancelHorButton;
    private TextView title2View;
    private TextView ignoreButton;
    private TextView gotItButton;
    private TextView titleView;
    private View buttonLayoutHor;
    /**
     * Content and listeners read in onShow and onClick; null leaves the dialog with every optional
     * element hidden.
     */
    DialogViewBean viewBean;
    ViewType viewType;

    /**
     * WHITE is the default, so initViewType may leave viewType unchanged.
     */
    public BaseChangeableDialog(Context context) {
        super(context, R.style.christmasResultDialog);
        this.viewType = ViewType.WHITE;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must precede setContentView, because viewType picks the layout: WHITE uses
        // dialog_changeble_info, any other value uses dialog_base_active_guide.
        initViewType();
        setContentView(
                ViewType.WHITE.equals(this.viewType) ? R.layout.dialog_changeble_info : R.layout.dialog_base_active_guide);
        setOnShowListener(this);
        this.closeButton = (LowMemImageView) findViewById(R.id.close);
        this.titleView = (TextView) findViewById(R.id.title);
        this.title2View = (TextView) findViewById(R.id.title2);
        this.imageView = (LowMemImageView) findViewById(R.id.img);
        this.contentView = (TextView) findViewById(R.id.content);
        this.okButton = (TextView) findViewById(R.id.ok);
        this.ignoreButton = (TextView) findViewById(R.id.ignore);
        this.gotItButton = (TextView) findViewById(R.id.got_it);
        this.buttonLayoutHor = findViewById(R.id.btn_layout_hor);
        this.okHorButton = (TextView) findViewById(R.id.ok_hor);
        this.cancelHorButton = (TextView) findViewById(R.id.cancel_hor);
        this.linkView = (TextView) findViewById(R.id.link);
        // INVISIBLE keeps the close button's space in the layout, while GONE elements collapse
        // until onShow reveals them.
        this.closeButton.setVisibility(View.INVISIBLE);
        this.titleView.setVisibility(View.GONE);
        this.title2View.setVisibility(View.GONE);
        // The image collapses in the WHITE layout but keeps its space in the VIOLET one.
        this.imageView.setVisibility(ViewType.WHITE.equals(this.viewType) ? View.GONE : View.INVISIBLE);
        this.contentView.setVisibility(View.GONE);
        this.okButton.setVisibility(View.GONE);
        this.ignoreButton.setVisibility(View.GONE);
        this.gotItButton.setVisibility(View.GONE);
        this.buttonLayoutHor.setVisibility(View.GONE);
        this.linkView.setVisibility(View.GONE);
        this.closeButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.gotItButton.setOnClickListener(this);
        this.ignoreButton.setOnClickListener(this);
        this.okHorButton.setOnClickListener(this);
        this.cancelHorButton.setOnClickListener(this);
        this.linkView.setOnClickListener(this);
        // Runs last, after every view is bound and hidden, so the subclass can fill viewBean or
        // touch views safely.
        setupViewData();
    }

    public abstract void setupViewData();

    public abstract void initViewType();

    /**
     * Each known button runs its listener when one is set and then always dismisses; unknown ids
     * do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            dismiss();
            return;
        } else if (id == R.id.ok) {
            if (!(this.viewBean == null || this.viewBean.okListener == null)) {
                this.viewBean.okListener.onClick(view);
            }
            dismiss();
            return;
        } else if (id == R.id.ignore) {
            if (!(this.viewBean == null || this.viewBean.ignoreListener == null)) {
                this.viewBean.ignoreListener.onClick(view);
            }
            dismiss();
            return;
        } else if (id == R.id.got_it) {
            if (!(this.viewBean == null || this.viewBean.gotItListener == null)) {
                this.viewBean.gotItListener.onClick(view);
            }
            dismiss();
            return;
        } else if (id == R.id.link) {
            if (!(this.viewBean == null || this.viewBean.h5Callback == null)) {
                // The link passes an empty string to onOpenH5.
                this.viewBean.h5Callback.onOpenH5("");
            }
            dismiss();
            return;
        } else if (id == R.id.ok_hor) {
            if (!(this.viewBean == null || this.viewBean.okHorListener == null)) {
                this.viewBean.okHorListener.onClick(view);
            }
            dismiss();
            return;
        } else if (id == R.id.cancel_hor) {
            if (!(this.viewBean == null || this.viewBean.cancelHorListener == null)) {
                this.viewBean.cancelHorListener.onClick(view);
            }
            dismiss();
            return;
        } else {
            return;
        }
    }

    /**
     * Every check only reveals an element, never hides one. When both are set, imageUrl is applied
     * after imageRes and contentText after contentRes, so the url image and literal text win.
     */
    public void onShow(DialogInterface dialogInterface) {
        if (this.viewBean != null) {
            // closeVisible starts true, so the close button shows whenever a bean is present
            // unless that flag is cleared.
            if (this.viewBean.closeVisible) {
                this.closeButton.setVisibility(View.VISIBLE);
            } else {
                this.closeButton.setVisibility(View.INVISIBLE);
            }
            if (this.viewBean.titleRes != DialogViewBean.NO_VALUE) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(this.viewBean.titleRes);
            }
            if (this.viewBean.title2Res != DialogViewBean.NO_VALUE) {
                this.title2View.setVisibility(View.VISIBLE);
                this.title2View.setText(this.viewBean.title2Res);
            }
            if (this.viewBean.imageRes != DialogViewBean.NO_VALUE) {
                this.imageView.setVisibility(View.VISIBLE);
                this.imageView.setImageResource(this.viewBean.imageRes);
            }
            if (!TextUtils.isEmpty(this.viewBean.imageUrl)) {
                this.imageView.setVisibility(View.VISIBLE);
                this.imageView.displayImage(this.viewBean.imageUrl, 0);
            }
            if (this.viewBean.contentRes != DialogViewBean.NO_VALUE) {
                this.contentView.setVisibility(View.VISIBLE);
                this.contentView.setText(this.viewBean.contentRes);
            }
            if (!TextUtils.isEmpty(this.viewBean.contentText)) {
                this.contentView.setVisibility(View.VISIBLE);
                this.contentView.setText(this.viewBean.contentText);
            }
            if (this.viewBean.okRes != DialogViewBean.NO_VALUE) {
                this.okButton.setVisibility(View.VISIBLE);
                this.okButton.setText(this.viewBean.okRes);
            }
            if (this.viewBean.gotItRes != DialogViewBean.NO_VALUE) {
                this.gotItButton.setVisibility(View.VISIBLE);
                this.gotItButton.setText(this.viewBean.gotItRes);
            }
            if (this.viewBean.ignoreRes != DialogViewBean.NO_VALUE) {
                this.ignoreButton.setVisibility(View.VISIBLE);
                this.ignoreButton.setText(this.viewBean.ignoreRes);
            }
            // The horizontal pair shows only when both labels are set; either left at NO_VALUE
            // keeps the whole row hidden.
            if (!(this.viewBean.okHorRes == DialogViewBean.NO_VALUE || this.viewBean.cancelHorRes == DialogViewBean.NO_VALUE)) {
                this.buttonLayoutHor.setVisibility(View.VISIBLE);
                this.okHorButton.setText(this.viewBean.okHorRes);
                this.cancelHorButton.setText(this.viewBean.cancelHorRes);
            }
            // The underlined link needs both a label and an h5Callback, so a label without a
            // callback stays hidden.
            if (this.viewBean.linkRes != DialogViewBean.NO_VALUE && this.viewBean.h5Callback != null) {
                this.linkView.setVisibility(View.VISIBLE);
                this.linkView.setText(this.viewBean.linkRes);
                this.linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                this.linkView.getPaint().setAntiAlias(true);
            }
        }
    }

    /**
     * Holds resource ids, texts and listeners for one dialog; NO_VALUE (-1) marks a resource as
     * unset, and empty strings mark unset url and text.
     */
    public static class DialogViewBean {
        public static int NO_VALUE = -1;
        private boolean closeVisible = true;
        MemoryDialog.OpenH5BtnCallBack h5Callback;
        int titleRes = NO_VALUE;
        public int title2Res = NO_VALUE;
        public int imageRes = NO_VALUE;
        String imageUrl = "";
        public int contentRes = NO_VALUE;
        public String contentText = "";
        int okRes = NO_VALUE;
        int gotItRes = NO_VALUE;
        int okHorRes = NO_VALUE;
        int cancelHorRes = NO_VALUE;
        int ignoreRes = NO_VALUE;
        int linkRes = NO_VALUE;
        View.OnClickListener okListener = null;
        View.OnClickListener gotItListener = null;
        View.OnClickListener ignoreListener = null;
        View.OnClickListener okHorListener = null;
        View.OnClickListener cancelHorListener = null;

        public DialogViewBean() {
        }

        public final void setTitle2Res(int resId) {
            this.title2Res = resId;
        }

        public final void setImageRes(int resId) {
            this.imageRes = resId;
        }

        public final void setContentRes(int resId) {
            this.contentRes = resId;
        }

        /**
         * Sets the label and clears any earlier ok listener, so the button only dismisses.
         */
        public final void setOkRes(int resId) {
            setOkButton(resId, null);
        }

        public final void setOkButton(int resId, View.OnClickListener listener) {
            this.okRes = resId;
            this.okListener = listener;
        }

        /**
         * Shown only once cancelHorRes is also set.
         */
        public final void setOkHorButton(int resId, View.OnClickListener listener) {
            this.okHorRes = resId;
            this.okHorListener = listener;
        }

        /**
         * Clears the cancel listener, so this button only dismisses.
         */
        public final void setCancelHorRes(int resId) {
            this.cancelHorRes = resId;
            this.cancelHorListener = null;
        }
    }

    /**
     * WHITE selects dialog_changeble_info with a collapsing image; VIOLET selects
     * dialog_base_active_guide.
     */
    public enum ViewType {
        WHITE,
        VIOLET
    }
}
