/*
 * Builder gathers the title, message, buttons, views and cancelability, and create hands the
 * builder itself to the package-private constructor, which builds the layout in code. A content
 * view becomes the whole dialog, with no buttons. Otherwise the dialog is a padded vertical
 * column: title, message, custom view, then a row of buttons aligned to the end. Each button first
 * calls its listener with the dialog and its DialogInterface constant, then dismisses the dialog.
 * A view is removed from any earlier parent before it is added, so one view can be passed to
 * successive dialogs.
 */
package com.keniu.security.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain alert: a title, a message (or the caller's view) and up to two buttons, built by Builder. The
 * short names a and b of the builder are its positive and negative button (a with a text is the
 * message), as some callers name them.
 */
public class MyAlertDialog extends MemoryDialog {
    private final Button mPositive;
    private final Button mNegative;

    /**
     * Both button fields are final, so every path must assign them. The content-view path sets
     * both to null and returns early, which means the title, message and custom view are ignored
     * whenever a content view is set.
     */
    MyAlertDialog(Context context, int themeResId, Builder b) {
        super(context, themeResId);
        setCancelable(b.params.cancelable);
        if (b.contentView != null) {
            // Android throws IllegalStateException when a view that still has a parent is added
            // again, so the view is first removed from its old parent.
            detach(b.contentView);
            setContentView(b.contentView);
            mPositive = null;
            mNegative = null;
            return;
        }
        // Sixteen dp converted to pixels, with the fraction cut off: density 2.0 gives 32 px on
        // every side, and 1.5 gives 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (b.params.title != null) {
            TextView title = new TextView(context);
            title.setText(b.params.title);
            title.setTextSize(18);
            root.addView(title);
        }
        if (b.params.message != null) {
            TextView tv = new TextView(context);
            tv.setText(b.params.message);
            root.addView(tv);
        }
        if (b.customView != null) {
            detach(b.customView);
            root.addView(b.customView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The negative button is added first, so it sits left of the positive button. A button
        // whose text is null is not created, and its field stays null.
        mNegative = button(context, buttons, b.negativeText, b.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        mPositive = button(context, buttons, b.positiveText, b.positiveListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons);
        setContentView(root);
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    private Button button(Context context, LinearLayout parent, CharSequence text,
                          final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return null;
        }
        Button btn = new Button(context);
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. The dialog is dismissed either way, so any button
                // always closes it.
                if (listener != null) {
                    listener.onClick(MyAlertDialog.this, which);
                }
                // This goes through MemoryDialog.dismiss, which catches the
                // IllegalArgumentException raised when the window is already gone.
                dismiss();
            }
        });
        parent.addView(btn);
        return btn;
    }

    /** Sets the window up and shows the dialog. */

    /** The dialog's button: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public Button getButton(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return mPositive;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return mNegative;
        }
        // Any other constant, such as BUTTON_NEUTRAL, gives null, as does a button that was never
        // given text.
        return null;
    }

    /** What a builder holds for its dialog: the context, title, message and cancelability. */
    public static class Params {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public boolean cancelable = true;

        Params(Context context) {
            this.context = context;
        }
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        public final Params params;
        CharSequence positiveText;
        CharSequence negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        View customView;
        View contentView;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
            this.params = new Params(context);
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            // getText keeps any styling in the string resource, whereas getString would drop it.
            return setMessage(context.getText(resId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(resId), listener);
        }

        /** A view shown under the message, above the buttons. */
        public Builder setView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setCustomView(View view) {
            // The same as setView: the view goes under the message, not in place of the whole
            // dialog.
            return setView(view);
        }

        /** A view that is the whole dialog: no message and no buttons. */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public MyAlertDialog create() {
            return new MyAlertDialog(context, themeResId, this);
        }

        public MyAlertDialog show() {
            // Each call creates a new dialog. MemoryDialog.show does nothing while the activity is
            // finishing, but the unshown dialog is still returned.
            MyAlertDialog d = create();
            d.show();
            return d;
        }

        /** Shows a new dialog; cancelable says whether back and outside touches close it. */
        public MyAlertDialog show(boolean cancelable) {
            // This sets the builder's own params, so later calls to create or show keep this
            // cancelability.
            params.cancelable = cancelable;
            return show();
        }
    }
}
