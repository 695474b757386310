/*
 * Displays images from a URL list in a RecyclerView, never more than three tiles. Tapping a tile
 * opens MediaViewActivity with the whole URL list, starting at that tile's position.
 */
package com.cmcm.user.login.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;
import com.cmcm.view.RoundRectImageView;

import java.util.List;

public class ForbidImgAdapter extends RecyclerView.Adapter {

    Context context;
    List<String> urls;

    public ForbidImgAdapter(Context context,List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_forbid_img, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageHolder holder1 = (ImageHolder) holder;
        holder1.image.displayImage(urls.get(position), 0);
        // The click handler captures the position from this bind and the shared urls list, so the
        // viewer receives every URL, including any beyond the third.
        holder1.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaViewActivity.openImageViewWithUrls(context, false, true, false, position, urls);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the count at three: a list of five URLs shows only urls[0..2].
        if (urls.size() > 3) {
            return 3;
        } else {
            return urls.size();
        }
    }

    final class ImageHolder extends RecyclerView.ViewHolder {
        private RoundRectImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.forbid_img);
        }
    }
}
