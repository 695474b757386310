/*
 * Backs a list of videos to choose from, each row showing a cover image and a minutes:seconds
 * duration. getCount, getItem and getView all read the public videos list directly. getView reuses
 * the row it is handed, takes the cached holder from the row's tag, and binds the video at that
 * position.
 */
package com.cmcm.cmlive.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.common.util.StringUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.fragment.ViewNewSelectBean;
import com.cmcm.live.R;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 视频选择的adapter
 *
 */
public class CutVideoAdapter extends BaseAdapter {
    private Context context;
    public List<ViewNewSelectBean> videos = new ArrayList<>();

    public CutVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
            // Never null, because the list is created with the adapter, so an empty list just
            // shows no rows.
            return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the application context and no parent. The holder is stored as the
            // view's tag, so recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(BloodEyeApplication.getAppContext())
                    .inflate(R.layout.choose_vid_list, null);
            VideoItemHolder holder = new VideoItemHolder();
            holder.cover = (LowMemImageView) convertView.findViewById(R.id.video_head);
            holder.duration = (TextView) convertView.findViewById(R.id.video_time);
            convertView.setTag(holder);
        }
        VideoItemHolder holder = (VideoItemHolder) convertView.getTag();

        ViewNewSelectBean videoBean = videos.get(position);
        holder.cover.setTag(videoBean.path);
        if (holder.cover.getTag() != null && holder.cover.getTag().equals(videoBean.path)) {
            // A thumbnail path is used first. When it is null, a decoded frame bitmap is shown if
            // one exists; if neither exists, the cover is not changed on this bind.
            if (videoBean.thumbPath != null)
                holder.cover.setImageURI(Uri.parse(videoBean.thumbPath));
            else {
                if (StringUtil.isEmpty(videoBean.thumbPath) && videoBean.frame != null) {
                    holder.cover.setImageBitmap(videoBean.frame);
                }
            }
        }
        // The duration is divided by 1000 to get seconds, then split into minutes and zero-padded
        // seconds. For example, 125000 gives 125 s, which is 2 min and 5 s and shows as 2:05.
        long longTime = videoBean.duration / 1000;
        long min = longTime / 60;
        long sec = longTime % 60;
        holder.duration.setText(min + ":" + (sec < 10 ? "0" + sec : sec));
        return convertView;
    }

    final static class VideoItemHolder {
        /**
         * 视频列表页面里，每个视频的封面
         */
        LowMemImageView cover;
        /**
         * 视频列表页面里，每个视频的时长
         */
        TextView duration;
    }
}
