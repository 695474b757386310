/*
 * Shows images in a recycler list with selection kept in the pendingList of the
 * ImageSelectObservable singleton. Each bind loads the file at path for type 0 and at
 * thumbnailPath otherwise; when a load fails, the matching item is removed from the data list and
 * the view is told of the removal. Tapping the main frame toggles selection with renumbering and a
 * maxCount cap, setting the badge directly, while tapping the card reports the bound position.
 * clearSelection deselects every shown item and refreshes those rows.
 */
package com.cmcm.letter.Gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.ToastUtils;
import com.cmcm.letter.Gallery.bean.ImageFolderBean;
import com.cmcm.letter.Gallery.core.ImageSelectObservable;
import com.cmcm.live.R;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.XRoundRectImageView;

import java.util.List;

public class ImageRecycleAdapter extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {

    /**
     * Holds the same list object as the singleton's pendingList, so changes here change that list.
     */
    public List<ImageFolderBean> selectedItems;

    int maxCount;

    public ImageRecycleAdapter(Context context, List<ImageFolderBean> data, int maxCount) {
        super(context, data);
        this.maxCount = maxCount;
        this.selectedItems = ImageSelectObservable.getInstance().pendingList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.photo_recycle_item, parent, false);
        RecycleViewHolder holder = new RecycleViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder recycleHolder = (RecycleViewHolder) holder;
        final ImageFolderBean bean = data.get(position);
        // Kept on the bean so renumbering after a deselect can refresh that bean's row.
        bean.position = recycleHolder.getAdapterPosition();
        recycleHolder.pictureView.setTag(bean.path);
        // A bean.type of 0 loads path; any other value loads thumbnailPath.
        recycleHolder.pictureView.displayImage(ImageUtils.FrescoScheme.FILE.buildUri(bean.type == 0 ? bean.path : bean.thumbnailPath),
                R.drawable.defaultpic, new ImageUtils.LoadImageCallback() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // drop the item whose file could not be loaded
                        if (imageUri != null) {
                            // A substring test lets the full URI match a bare path; the first item
                            // whose path appears in the URI is removed and the loop stops.
                            for (int i = 0; i < data.size(); i++) {
                                ImageFolderBean item = data.get(i);
                                if (item.path != null && imageUri.contains(item.path)) {
                                    data.remove(i);
                                    // Notifies the current index the item was removed from.
                                    notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    }
                }, true);

        // The badge's enabled state follows membership in pendingList.
        if (selectedItems.contains(bean)) {
            recycleHolder.selectView.setEnabled(true);
        } else {
            recycleHolder.selectView.setEnabled(false);
        }

        // Captured once at bind and passed on by the card click.
        final int currentPosition = recycleHolder.getAdapterPosition();

        recycleHolder.mainFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On deselect, the remaining selections are renumbered 1 to size, each refreshed
                // through its stored position, and this row's badge is disabled directly instead
                // of through a rebind.
                if (selectedItems.contains(bean)) {
                    selectedItems.remove(bean);
                    int size = selectedItems.size();

                    // renumber the remaining selections
                    for (int i = 0; i < size; i++) {
                        ImageFolderBean item = selectedItems.get(i);
                        item.selectPosition = i + 1;
                        notifyItemChanged(item.position);
                    }
                    recycleHolder.selectView.setEnabled(false);
                } else {
                    // With maxCount 3 and 3 chosen, a toast shows and nothing else happens, not
                    // even the callback; otherwise the bean is appended, numbered by the new size
                    // and its badge enabled.
                    if (selectedItems.size() < maxCount) {
                        selectedItems.add(bean);
                        int size = selectedItems.size();
                        bean.selectPosition = size;
                        recycleHolder.selectView.setEnabled(true);
                    } else {
                        ToastUtils.show(context, (context.getResources().getString(R.string.chat_select_pic_tip)), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                if (clickListener != null) {
                    // -1 marks a selection change, while the card tap passes the bound position.
                    clickListener.onItemClick(-1);
                }
            }
        });
        recycleHolder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(currentPosition);
                }
            }
        });
    }

    final class RecycleViewHolder extends RecyclerView.ViewHolder {
        public XRoundRectImageView pictureView;
        public TextView selectView;
        public ImageView foregroundView;
        public FrameLayout cardView;
        public TextView selectValueView;
        public View mainFrame;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(R.id.main_frame_layout);
            pictureView = itemView.findViewById(R.id.iv_pic);
            selectView = itemView.findViewById(R.id.tv_select);
            foregroundView = itemView.findViewById(R.id.iv_forgound);
            cardView = itemView.findViewById(R.id.card_view);
            selectValueView = itemView.findViewById(R.id.tv_select_v);
        }
    }

    /**
     * Walks the data list, removing each item found in pendingList and refreshing its row; it
     * stops early once pendingList is empty, and selected items that are not in data stay
     * selected.
     */
    public final void clearSelection() {
        for (int i = 0; i < data.size(); i++) {
            if (selectedItems.size() != 0) {//节省clear后的循环
                if (selectedItems.contains(data.get(i))) {
                    selectedItems.remove(data.get(i));
                    notifyItemChanged(i);
                }
            } else {
                break;
            }
        }
    }
}
