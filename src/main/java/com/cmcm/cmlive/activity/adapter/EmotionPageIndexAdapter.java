/*
 * Draws a row of indicator images, one for each model in the public indicators list. A model whose
 * selected flag is set shows the selected drawable, and every other model shows the normal one. To
 * move the highlight, the caller updates the flags in the list and notifies the adapter.
 */
package com.cmcm.cmlive.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.EmotionIndexModel;
import com.cmcm.livesdk.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionPageIndexAdapter extends RecyclerView.Adapter {
    public List<EmotionIndexModel> indicators = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The list starts non-null, but the check still gives 0 if the public field is later set
        // to null.
        return indicators == null ? 0 : indicators.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IndicatorHolder tempHolder = (IndicatorHolder) holder;
        EmotionIndexModel indicatorModel = indicators.get(position);
        // Both branches set an image, so a recycled holder never keeps the previous item's
        // selected state.
        if (indicatorModel.selected) {
            tempHolder.indicator.setImageResource(R.drawable.audio_emotion_indicator_selected);
        } else {
            tempHolder.indicator.setImageResource(R.drawable.audio_emotion_indicator_normal);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_emotion_indicator, parent, false);
        IndicatorHolder holder = new IndicatorHolder(view);
        return holder;
    }

    static final class IndicatorHolder extends RecyclerView.ViewHolder {
        private ImageView indicator;

        public IndicatorHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.iv_indicator);
        }
    }
}
