/*
 * Builds a dialog listing lottery awards: the constructor fixes the award list, onCreate inflates
 * one row per award into the list container, and the OK button's click dismisses it. Rows are
 * built only once, in onCreate, so the list must be final by the time the dialog is shown.
 */
package com.cmcm.game.livestar.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.game.livestar.LuckyView;
import com.cmcm.live.R;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

/**
 * Shows the awards of a lottery draw, one row each (its picture, name and value), with a button
 * that closes it.
 */
public class DrawResultDia extends GameBaseDialog implements View.OnClickListener {
    private final ArrayList<LuckyView.AwardInfo> awards;

    /**
     * A null list becomes an empty one, so onCreate's loop shows no rows instead of iterating
     * null.
     */
    DrawResultDia(Activity activity, ArrayList<LuckyView.AwardInfo> awards) {
        super(activity);
        this.awards = awards == null ? new ArrayList<LuckyView.AwardInfo>() : awards;
    }

    /**
     * The cast is unchecked, so the element type is not verified here; it is first relied on in
     * onCreate's loop.
     */
    public static DrawResultDia create(Activity activity, ArrayList list) {
        return new DrawResultDia(activity, (ArrayList<LuckyView.AwardInfo>) list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android requires window features to be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_draw_result);
        LinearLayout listView = (LinearLayout) findViewById(R.id.draw_result_list);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (LuckyView.AwardInfo award : awards) {
            // Inflated with the list as parent but not attached, so the row gets the list's layout
            // params; addView below attaches it.
            View row = inflater.inflate(R.layout.item_draw_result, listView, false);
            LowMemImageView icon = (LowMemImageView) row.findViewById(R.id.draw_result_icon);
            // With no image URL the icon keeps its layout default rather than loading anything.
            if (award.img != null && award.img.length() > 0) {
                icon.displayImage(award.img, 0);
            }
            ((TextView) row.findViewById(R.id.draw_result_name)).setText(award.name == null ? "" : award.name);
            ((TextView) row.findViewById(R.id.draw_result_value)).setText("x" + award.value);
            listView.addView(row);
        }
        findViewById(R.id.draw_result_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
