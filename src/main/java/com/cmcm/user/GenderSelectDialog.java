/*
 * Builds a three-row dialog in code: male, female, then the secretText row. The current gender's
 * row is black and bold, the others dark grey. onClick maps the tapped view back to a GENDER by
 * comparing it with the stored rows, reports that gender to selectListener when one is set, and
 * dismisses the dialog.
 */
package com.cmcm.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.R;

/**
 * Lets the user pick a gender: male, female, or the third choice (all, or secret where the user
 * keeps it to themself; secretText names it). The chosen row is shown bold; a pick goes to
 * selectListener and closes the dialog.
 */
public class GenderSelectDialog extends Dialog implements View.OnClickListener {

    public enum GENDER {
        ALL, MALE, FEMALE
    }

    public interface GenderSelectListener {
        void onGenderSelected(GENDER gender);
    }

    public GenderSelectListener selectListener;
    public String secretText;
    public TextView secretView;
    private final GENDER current;
    private TextView maleView;
    private TextView femaleView;

    public GenderSelectDialog(Context context, GENDER current) {
        super(context);
        // A null current counts as ALL, which bolds the third row.
        this.current = current == null ? GENDER.ALL : current;
        // Read here, before onCreate, so a caller can replace secretText after construction and
        // before the dialog is shown, and the third row shows the new text.
        secretText = context.getString(R.string.secret);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which Dialog requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        maleView = addRow(root, getContext().getString(R.string.male), current == GENDER.MALE);
        femaleView = addRow(root, getContext().getString(R.string.female), current == GENDER.FEMALE);
        secretView = addRow(root, secretText, current == GENDER.ALL);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    private TextView addRow(LinearLayout root, String text, boolean chosen) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16.0f);
        row.setTextColor(chosen ? Color.BLACK : Color.DKGRAY);
        row.setTypeface(null, chosen ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        row.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels; at density 2.0 the padding is 28 px on each side.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(this);
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void onClick(View v) {
        // Any view that is neither the male nor the female row, that is the third row, gives ALL.
        GENDER picked = v == maleView ? GENDER.MALE : v == femaleView ? GENDER.FEMALE : GENDER.ALL;
        if (selectListener != null) {
            selectListener.onGenderSelected(picked);
        }
        // Dismissed whether or not a listener is set.
        dismiss();
    }
}
