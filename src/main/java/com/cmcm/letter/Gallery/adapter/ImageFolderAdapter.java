/*
 * Lists image folders, each row showing the folder name, its image count filled into a string
 * resource, and a cover image loaded from the folder's file path with an animate-on-first-display
 * listener. Rows come from the folder item layout, and tapping a row's card reports that row's
 * current adapter position to the click listener.
 */
package com.cmcm.letter.Gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.Gallery.bean.ImageFolderBean;
import com.cmcm.letter.Gallery.core.AnimateFirstDisplayListener;
import com.cmcm.live.R;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.LowMemImageView;

import java.util.List;

public class ImageFolderAdapter extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {

    public ImageFolderAdapter(Context context, List<ImageFolderBean> data) {
        super(context, data);
        // One listener instance is passed to every row's image load.
        displayListener = new AnimateFirstDisplayListener();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoFolderViewHolder folderHolder = (PhotoFolderViewHolder) holder;
        final ImageFolderBean bean = data.get(position);

        folderHolder.titleView.setText(bean.name);
        // bean.imageCount is formatted into the localized photo_num template.
        folderHolder.countView.setText(String.format(context.getResources().getString(R.string.photo_num), bean.imageCount));

        folderHolder.imageView.displayImage(ImageUtils.FrescoScheme.FILE.buildUri(bean.path),
                R.drawable.defaultpic, displayListener);

        // The card handler is attached only if a click listener exists at bind time, so rows bound
        // before setClickListener get none until they are bound again.
        if (clickListener != null) {
            folderHolder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows the row if items move; RecyclerView returns NO_POSITION (-1) for a
                    // detached holder.
                    clickListener.onItemClick(folderHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.photo_folder_item, parent, false);
        PhotoFolderViewHolder holder = new PhotoFolderViewHolder(v);
        return holder;
    }

    /**
     * Caches the row's child views, looked up once when the view is created.
     */
    protected class PhotoFolderViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout cardView;
        public TextView titleView;
        public TextView countView;
        public LowMemImageView imageView;

        public PhotoFolderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_file_name);
            countView = itemView.findViewById(R.id.tv_pic_nums);
            imageView = itemView.findViewById(R.id.iv_icon);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
