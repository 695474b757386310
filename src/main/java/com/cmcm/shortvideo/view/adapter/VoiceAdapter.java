/*
 * Lists a fixed row of pitch presets as square text cells and keeps at most one of them selected.
 * The constructor marks the preset whose pitch exactly equals the edit helper's current semitones
 * (0 when there is no helper). A pitch that falls between presets leaves none selected and
 * selectedItem null. A tap on another cell moves the selection, rebinds every row so the colours
 * repaint, then passes the new pitch to the listener.
 */
package com.cmcm.shortvideo.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.shortvideo.presenter.VoicePresenter;
import com.ralviria.recordlib.service.util.MediaEditHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice changer's presets, a pitch in semitones each (the original in the middle); a tapped
 * one is selected and its pitch handed to the page. The preset of the edit's pitch starts
 * selected.
 */
public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One cell's pitch and whether it is drawn as selected; the click handler keeps selected true
     * only on the item that selectedItem points to.
     */
    public static class VoiceItem {
        public final float semiTones;
        public boolean selected;

        VoiceItem(float semiTones) {
            this.semiTones = semiTones;
        }
    }

    /**
     * Symmetric around 0 in steps of 3 and all whole numbers, so the int labels lose nothing.
     */
    private static final float[] PRESETS = {-6f, -3f, 0f, 3f, 6f};

    private final Activity activity;
    private final VoicePresenter presenter;
    private final VoicePresenter.OnChangeVoiceListener listener;
    private final List<VoiceItem> items = new ArrayList<>();
    /** The selected preset; null once the pitch is set by hand. */
    public VoiceItem selectedItem;

    public VoiceAdapter(Activity activity, VoicePresenter presenter, MediaEditHelper editHelper,
                        VoicePresenter.OnChangeVoiceListener listener) {
        this.activity = activity;
        this.presenter = presenter;
        this.listener = listener;
        float current = editHelper == null ? 0f : editHelper.getSemiTones();
        for (float preset : PRESETS) {
            VoiceItem item = new VoiceItem(preset);
            if (preset == current) {
                item.selected = true;
                selectedItem = item;
            }
            items.add(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(activity);
        int side = DimenUtils.dpToPx(56.0f);
        text.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        text.setGravity(Gravity.CENTER);
        // ViewHolder is abstract, so an empty anonymous subclass is needed to wrap the plain
        // TextView.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VoiceItem item = items.get(position);
        TextView text = (TextView) holder.itemView;
        // Only positive pitches need an added plus sign: 3 shows as "+3", while -6 and 0 already
        // read as "-6" and "0".
        text.setText(item.semiTones > 0 ? "+" + (int) item.semiTones : String.valueOf((int) item.semiTones));
        text.setTextColor(item.selected ? Color.WHITE : 0xFF999999);
        text.setBackgroundColor(item.selected ? 0xFFFF4081 : Color.TRANSPARENT);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected cell does nothing, so the listener never hears the same
                // pitch twice in a row; with no presenter, taps are ignored.
                if (item == selectedItem || presenter == null) {
                    return;
                }
                if (selectedItem != null) {
                    selectedItem.selected = false;
                }
                item.selected = true;
                selectedItem = item;
                // Both the old and the new cell change colour, so all rows are rebound.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSemiTonesChanged(item.semiTones);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
