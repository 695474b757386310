/*
 * Shows a list of StarFootprintBO items in a RecyclerView and builds each item view in code: a
 * fixed-width vertical column with a square logo over a one-line name. The list is held as given,
 * not copied, so the caller's changes appear once it notifies the adapter.
 */
package com.cmcm.user.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.footprint.presenter.bo.StarFootprintBO;
import com.cmcm.view.LowMemImageView;

import java.util.List;

/**
 * The broadcasters a user visited, in a row on the profile's footprint card: each takes 80dp, with
 * the broadcaster's logo and name, the name marked while the broadcaster is live.
 */
public class StarFootprintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity activity;
    /**
     * A raw list: items that are not StarFootprintBO are counted but not bound.
     */
    private final List footprints;

    public StarFootprintAdapter(BaseActivity activity, List footprints) {
        this.activity = activity;
        this.footprints = footprints;
    }

    static final class FootprintHolder extends RecyclerView.ViewHolder {
        final LowMemImageView logo;
        final TextView name;

        FootprintHolder(LinearLayout itemView, LowMemImageView logo, TextView name) {
            super(itemView);
            this.logo = logo;
            this.name = name;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each item is 80dp wide, which fixes how many fit across the row.
        item.setLayoutParams(new RecyclerView.LayoutParams(DimenUtils.dpToPx(80.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LowMemImageView logo = new LowMemImageView(activity);
        // The logo is 50dp square, centred above the name.
        int size = DimenUtils.dpToPx(50.0f);
        item.addView(logo, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(activity);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSize(12.0f);
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FootprintHolder(item, logo, name);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = footprints.get(position);
        // An item that is not a footprint keeps whatever its recycled view last showed.
        if (!(item instanceof StarFootprintBO)) {
            return;
        }
        StarFootprintBO footprint = (StarFootprintBO) item;
        // The cast holds because onCreateViewHolder only ever creates FootprintHolder.
        FootprintHolder footprintHolder = (FootprintHolder) holder;
        footprintHolder.logo.displayImage(footprint.logo, 0);
        footprintHolder.name.setText(footprint.name);
        // An isLive of 1 colours the name pink; any other value leaves it dark grey.
        footprintHolder.name.setTextColor(footprint.isLive == 1 ? Color.parseColor("#FF4E7F")
                : Color.parseColor("#333333"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return footprints == null ? 0 : footprints.size();
    }
}
