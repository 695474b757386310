/*
 * RecyclerView adapter that builds each item in code: a frame whose cover image fills it, with a
 * single-line title strip along its bottom, one item per entry of dataList. Each item shows the
 * first video of its card. Callers set dataList, source and pageShowListener directly on the
 * fields. getItemCount reads dataList's size on each call, so the list must not change without the
 * RecyclerView being told.
 */
package com.cmcm.user.topic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.PageShowListener;
import com.cmcm.live.R;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

/**
 * The videos of one topic in a horizontal row: each its cover with its title; a tap plays it in
 * the player's list of the source (59 a topic card, 62 a search topic card). Covers load while the
 * page is shown.
 */
public class TopicVideoHorizontalScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int source = 59;
    public PageShowListener pageShowListener;
    public TopicVideoInfo topicInfo;
    public ArrayList<CardDataBO> dataList = new ArrayList<CardDataBO>();
    private final Context context;

    public TopicVideoHorizontalScrollAdapter(Context context) {
        this.context = context;
    }

    static final class VideoHolder extends RecyclerView.ViewHolder {
        final LowMemImageView cover;
        final TextView title;

        VideoHolder(FrameLayout itemView, LowMemImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are in dp turned to pixels: at density 2 the item is 220 px wide and 286 px tall
        // (1.3 times the width), with 6 px of space on each side.
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (110 * density);
        FrameLayout item = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, (int) (width * 1.3f));
        int margin = (int) (3 * density);
        params.setMargins(margin, 0, margin, 0);
        item.setLayoutParams(params);
        LowMemImageView cover = new LowMemImageView(context);
        item.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(12.0f);
        title.setSingleLine(true);
        int pad = (int) (4 * density);
        title.setPadding(pad, pad, pad, pad);
        // The translucent dark strip keeps the white title readable over a light cover.
        title.setBackgroundColor(Color.parseColor("#66000000"));
        item.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new VideoHolder(item, cover, title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoDataInfo video = videoAt(position);
        VideoHolder videoHolder = (VideoHolder) holder;
        // Covers load only while the page that holds the row is on screen.
        boolean shown = pageShowListener == null || pageShowListener.isPageShown();
        // Holders are reused, so the cover and title are set on every bind, in every case;
        // otherwise an old video's picture or text would stay on a blank item.
        videoHolder.cover.displayImage(video == null || !shown ? null : video.coverUrl, R.drawable.default_icon_rect);
        videoHolder.title.setText(video == null ? "" : video.title);
        // The listener is set again on each bind so a reused holder opens this position's video,
        // not the one it showed before; a blank item's tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video != null) {
                    CMVideoPlayerFragment.start(context, video, null, source);
                }
            }
        });
    }

    private VideoDataInfo videoAt(int position) {
        // position comes from RecyclerView and stays below getItemCount, so get does not run past
        // the list.
        CardDataBO card = dataList.get(position);
        // Only the first video of a card counts; a null card or a card with no videos gives null,
        // which makes a blank item.
        return card == null || card.videos == null || card.videos.isEmpty() ? null : card.videos.get(0);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
