/*
 * Shows a folder's images in a grid, keeping selection in the resultList of the
 * ImageSelectObservable singleton rather than in a list of its own. Tapping a cell's main frame
 * toggles that image in or out of the list, renumbering the rest and capping the count at maxCount
 * with a toast. Tapping the card reports the bound position to the click listener, first adding
 * the image when multiSelect is set. Binding writes each bean's adapter position into the bean so
 * later renumbering can refresh the right rows.
 */
package com.cmcm.letter.Gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.ToastUtils;
import com.cmcm.letter.Gallery.bean.ImageFolderBean;
import com.cmcm.letter.Gallery.core.AnimateFirstDisplayListener;
import com.cmcm.letter.Gallery.core.ImageSelectObservable;
import com.cmcm.live.R;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.XRoundRectImageView;

import java.util.List;

public class ImageGridApter extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {

    /**
     * Holds the same list object as the singleton's resultList, so every change here is a change
     * to that list.
     */
    public List<ImageFolderBean> selectedItems;

    /**
     * Upper bound on selections; adds stop once selectedItems.size() reaches it.
     */
    int maxCount;
    boolean multiSelect;

    public ImageGridApter(Context context, List<ImageFolderBean> data, boolean multiSelect, int maxCount) {
        super(context, data);
        this.multiSelect = multiSelect;
        this.maxCount = maxCount;
        displayListener = new AnimateFirstDisplayListener();
        selectedItems = ImageSelectObservable.getInstance().resultList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.photo_grid_item, parent, false);
        GridViewHolder holder = new GridViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GridViewHolder gridHolder = (GridViewHolder) holder;
        final ImageFolderBean bean = data.get(position);
        // Stored so the renumbering loop can call notifyItemChanged on each selected bean's own
        // row.
        bean.position = gridHolder.getAdapterPosition();

        gridHolder.pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        gridHolder.pictureView.displayImage(ImageUtils.FrescoScheme.FILE.buildUri(bean.path),
                R.drawable.defaultpic);

        // In multiSelect mode the badge is hidden but keeps its space; otherwise the badge's
        // enabled state and the foreground overlay follow whether the bean is in selectedItems.
        if (multiSelect) {
            gridHolder.selectView.setVisibility(View.INVISIBLE);
        } else {
            if (selectedItems.contains(bean)) {
                gridHolder.selectView.setEnabled(true);
                gridHolder.foregroundView.setVisibility(View.VISIBLE);
            } else {
                gridHolder.selectView.setEnabled(false);
                gridHolder.foregroundView.setVisibility(View.GONE);
            }
        }

        final int itemPosition = gridHolder.getAdapterPosition();
        gridHolder.mainFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On deselect, later selections move down one place, so each remaining item is
                // numbered i + 1; e.g. removing B from [A, B, C] leaves A = 1 and C = 2, and both
                // rows are refreshed through their stored position.
                if (selectedItems.contains(bean)) {
                    selectedItems.remove(bean);
                    int size = selectedItems.size();

                    // renumber the remaining selections
                    for (int i = 0; i < size; i++) {
                        ImageFolderBean item = selectedItems.get(i);
                        item.selectPosition = i + 1;
                        notifyItemChanged(item.position);
                    }
                } else {
                    // With maxCount 9 and 9 already chosen, a toast is shown and the method
                    // returns before any refresh or callback; otherwise the bean is appended and
                    // numbered by the new size.
                    if (selectedItems.size() < maxCount) {
                        selectedItems.add(bean);
                        int size = selectedItems.size();
                        bean.selectPosition = size;
                    } else {
                        ToastUtils.show(context, (context.getResources().getString(R.string.chat_select_pic_tip)), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                notifyItemChanged(itemPosition);
                if (clickListener != null) {
                    // -1 is passed here, while the card tap passes a position, so the listener can
                    // tell a selection change from an item tap.
                    clickListener.onItemClick(-1);
                }
            }
        });
        final int cardPosition = gridHolder.getAdapterPosition();
        gridHolder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a click listener nothing happens, including the multiSelect add below.
                if (clickListener != null) {
                    if (multiSelect) {
                        // Adds only a bean not yet in the list, and only while under maxCount.
                        ImageFolderBean cardBean = data.get(cardPosition);
                        if (!selectedItems.contains(cardBean) && selectedItems.size() < maxCount) {
                            selectedItems.add(cardBean);
                        }
                    }

                    clickListener.onItemClick(cardPosition);
                }
            }
        });
    }

    /**
     * Caches the grid cell's child views, found once when the cell is created.
     */
    final class GridViewHolder extends RecyclerView.ViewHolder {
        public XRoundRectImageView pictureView;
        public TextView selectView;
        public ImageView foregroundView;
        public FrameLayout cardView;
        public TextView selectValueView;
        public View mainFrame;

        public GridViewHolder(View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(R.id.main_frame_layout);
            pictureView = itemView.findViewById(R.id.iv_pic);
            selectView = itemView.findViewById(R.id.tv_select);
            foregroundView = itemView.findViewById(R.id.iv_forgound);
            cardView = itemView.findViewById(R.id.card_view);
            selectValueView = itemView.findViewById(R.id.tv_select_v);
        }
    }
}
