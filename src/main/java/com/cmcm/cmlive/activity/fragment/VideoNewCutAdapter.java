/*
 * Binds a row of thumbnails loaded from local image paths, one cell per path. Each cell is a tenth
 * of the screen wide except the last, which shrinks to the share of totalDuration left over after
 * the full 6000-unit slices. The path list and the duration are fixed at construction.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

public class VideoNewCutAdapter extends RecyclerView.Adapter {

    private ArrayList<String> items;
    /**
     * A tenth of the screen width, computed once in the constructor and not updated afterwards.
     */
    private int itemWidth;
    private long totalDuration;

    public VideoNewCutAdapter(ArrayList<String> items, long totalDuration) {
        this.items = items;
        this.totalDuration = totalDuration;
        itemWidth = DimenUtils.getScreenWidth() / 10;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_video_new_cut, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Width is set on every bind, not only for the last cell, because a recycled holder that
        // once showed the last cell would otherwise keep its shorter width.
        if (position == items.size() - 1) {
            final float sliceDuration = 6000f;
            // Example: totalDuration 20000 with 4 items leaves 20000 - 3*6000 = 2000, which is 0.1
            // of the total. With itemWidth 108, the last cell is 10.8 wide, rounded up to 11.
            float width = ((totalDuration - (items.size() - 1) * sliceDuration) / totalDuration) * itemWidth;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (viewHolder.image.getLayoutParams());
            layoutParams.width = (int) Math.ceil(width);
            viewHolder.image.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (viewHolder.image.getLayoutParams());
            layoutParams.width = itemWidth;
            viewHolder.image.setLayoutParams(layoutParams);
        }

        String url = items.get(position);
        String imgUrl = url.startsWith("file:/") ? url : ("file://" + url);
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.image.displayImage(imgUrl, R.drawable.default_bmp);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LowMemImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (LowMemImageView) itemView.findViewById(R.id.item_video_new_img);
        }
    }

}
