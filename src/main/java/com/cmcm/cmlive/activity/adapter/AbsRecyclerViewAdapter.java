/*
 * Base adapter for the video list adapters: it holds a public click callback for video items and a
 * page-show listener, answering true, that subclasses give to each card they bind.
 */
package com.cmcm.cmlive.activity.adapter;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.view.card.PageShowListener;

public abstract class AbsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public VideoAdapterListener listener;
    public interface VideoAdapterListener {
        void onVideoClick(VideoDataInfo dataInfo, Bitmap bitmap, int position);
    }
    public PageShowListener pageShowListener = new PageShowListener() {
        @Override
        public final boolean isPageShown() {
            return true;
        }
    };
}
