/*
 * Shows a row of topics, one TopicVideoInfo per item, using the video item layout with the topic's
 * picture in the cover view and its name after a "#". Each bind loads the picture with a one-based
 * position and the bind time. A tap opens the topic by id and name through the live interface,
 * with the byte 1.
 */
package com.cmcm.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of a search or followed-topics module in a row, each with its picture and name; a
 * tap opens the topic (from the search page, style 1).
 */
public class SearchTopicAdapter extends RecyclerView.Adapter<SearchTopicAdapter.TopicHolder> {

    private final Context context;
    /**
     * Public and replaceable; getItemCount counts a null list as empty.
     */
    public List<TopicVideoInfo> dataList = new ArrayList<>();

    public SearchTopicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_search_module_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        final TopicVideoInfo topic = dataList.get(position);
        // A null topic leaves the item unbound.
        if (topic == null) {
            return;
        }
        // A topic named sports shows as #sports.
        holder.nameView.setText("#" + topic.topicName);
        ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
        urlData.url = topic.img;
        // One-based: the first topic gets 1.
        urlData.position = position + 1;
        urlData.beginTime = System.currentTimeMillis();
        holder.imageView.onGetViewInList(urlData, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped topic's id and name are read from the bound object at tap time.
                CalvaTraClient.getInstance().liveInterface.openTopicDetail(context, topic.topicId, topic.topicName, (byte) 1);
            }
        });
    }

    public static class TopicHolder extends RecyclerView.ViewHolder {
        final ListAnimImageView imageView;
        final TextView nameView;

        TopicHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_video_shot);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
