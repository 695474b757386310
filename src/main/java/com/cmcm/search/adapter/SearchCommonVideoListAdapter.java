/*
 * Binds a horizontal list of video cards, one item per entry of dataList, each showing the first
 * video of its card. The holder's cover view loads the cover through a UrlData carrying a
 * one-based position and the bind time. A tap starts the player with that video, the cover's
 * current capture and this list's column index and count, then tells videoClickListener the video
 * and its position.
 */
package com.cmcm.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.search.bean.SearchCommonResult;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;

/**
 * The videos of one section of the search page in a row: each card's first video, its cover and
 * its broadcaster. A tap opens the video from the search list (source 50) and tells the listener.
 */
public class SearchCommonVideoListAdapter extends RecyclerView.Adapter<SearchCommonVideoListAdapter.VideoHolder> {

    protected final Context context;
    /**
     * Handed to the player with columnCount on every tap.
     */
    private final int columnIndex;
    private final int columnCount;
    /** The section's kind, as SearchCommonResult.type. */
    public int type;
    public SearchCommonResult searchResult;
    /**
     * Public and replaceable; getItemCount counts a null list as empty.
     */
    public ArrayList<CardDataBO> dataList = new ArrayList<>();
    public OnVideoClickListener videoClickListener;

    public SearchCommonVideoListAdapter(Context context, int columnIndex, int columnCount) {
        this.context = context;
        this.columnIndex = columnIndex;
        this.columnCount = columnCount;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_search_module_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoHolder holder, final int position) {
        CardDataBO card = dataList.get(position);
        // A card with no videos is left unbound, and so is one whose first video is null.
        if (card == null || card.videos == null || card.videos.isEmpty()) {
            return;
        }
        final VideoDataInfo info = card.videos.get(0);
        if (info == null) {
            return;
        }
        holder.nameView.setText(info.nickName);
        ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
        urlData.url = info.coverUrl;
        // One-based: the first item gets 1.
        urlData.position = position + 1;
        urlData.beginTime = System.currentTimeMillis();
        holder.coverView.onGetViewInList(urlData, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover's capture is read at tap time and handed to the player along with the
                // video.
                CMVideoPlayerFragment.startPlayer(context, info, null, holder.coverView.getCapture(), 50, -1,
                        columnIndex, columnCount);
                if (videoClickListener != null) {
                    // The listener is told after the player is started, with the adapter position
                    // of the item.
                    videoClickListener.onVideoClick(info, position);
                }
            }
        });
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        final ListAnimImageView coverView;
        final TextView nameView;

        VideoHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.img_video_shot);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
