/*
 * Shows share targets in a RecyclerView, each item an icon with a title from a ShareResData entry.
 * Tapping an icon passes that entry's id to clickListener.
 */
package com.cmcm.user.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.utils.ShareResUtil;
import com.cmcm.livesdk.R;

import java.util.LinkedList;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Replaced wholesale by setShareList, which keeps the caller's list object itself rather than
     * its contents.
     */
    public LinkedList<ShareResUtil.ShareResData> shareList = new LinkedList<>();
    /**
     * Read at click time, so it may be set after items are bound; while it is null, taps do
     * nothing.
     */
    public ShareClickListener clickListener;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    public final void setShareList(LinkedList<ShareResUtil.ShareResData> shareList) {
        // A null list is ignored and the current items stay.
        if (shareList == null) {
            return;
        }

        this.shareList = shareList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View shareView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        return new ShareViewHolder(shareView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A holder of another type or a position outside the list leaves the row unbound.
        if (holder == null || holder.itemView == null || !(holder instanceof ShareViewHolder)
                || position < 0 || position >= shareList.size()) {
            return;
        }

        ShareViewHolder shareHolder= (ShareViewHolder) holder;

        final ShareResUtil.ShareResData data = shareList.get(position);
        if (data == null) {
            return;
        }

        shareHolder.iconView.setImageResource(data.iconRes);
        shareHolder.nameView.setText(data.titleRes);
        // Only the icon takes taps. The entry is captured at bind time, so a tap reports the id of
        // the item this row last showed.
        shareHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onShareClick(data.id);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return shareList.size();
    }

    /**
     * Caches the icon and title views found in the item_share layout.
     */
    static final class ShareViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView nameView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.share_icon);
            nameView = itemView.findViewById(R.id.share_name_tv);
        }
    }
}
