/*
 * Shows emotion images from the public emotions list, each loaded by URL with a default drawable,
 * and reports taps to the listener given at construction. The caller fills emotions and then
 * notifies the adapter; onCreateViewHolder inflates one item layout and onBindViewHolder fills it
 * from the model at that position.
 */
package com.cmcm.cmlive.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.EmotionClickListener;
import com.cmcm.cmlive.activity.EmotionModel;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;

import java.util.List;

public class AudioEmotionAdapter extends RecyclerView.Adapter {
    public List<EmotionModel> emotions;
    EmotionClickListener clickListener;

    public AudioEmotionAdapter(EmotionClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before emotions is set.
        return emotions == null ? 0 : emotions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AudioEmotionHolder tempHolder = (AudioEmotionHolder) holder;
        final EmotionModel emotion = emotions.get(position);
        // The default drawable is passed along with the URL on every bind, so a recycled holder is
        // given an image for the new item as well as a new URL.
        tempHolder.image.displayImage(emotion.imageUrl, R.drawable.audio_emoji_def);
        tempHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position here is the one captured at bind time and is sent along with the
                // model itself.
                clickListener.onEmotionClick(emotion, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own size parameters apply
        // inside the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_emotion, parent, false);
        AudioEmotionHolder holder = new AudioEmotionHolder(view);
        return holder;
    }

    static final class AudioEmotionHolder extends RecyclerView.ViewHolder {
        private LowMemImageView image;

        public AudioEmotionHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sdv_emotion);
        }
    }
}
