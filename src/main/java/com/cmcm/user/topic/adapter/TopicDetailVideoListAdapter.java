package com.cmcm.user.topic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.livesdk.R;
import com.cmcm.user.topic.bean.RecordVideoInfo;
import com.cmcm.util.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The videos of one topic, two a row, with the loading footer after them. The cards are read from
 * HomePageDataMgr under the topic's list key; each video that is shown is counted by position in
 * reportCache until the page reports and clears it.
 */
public class TopicDetailVideoListAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
    public final String configKey;
    public VideoAdapterListener videoAdapterListener;
    /** The footer's state: 0 loading, 1 done, 2 failed (VideoLastCard's states). */
    public int loadState = 1;
    /** The videos shown since the last report, by position; guarded by itself. */
    public final Map<Integer, RecordVideoInfo> reportCache = new HashMap<Integer, RecordVideoInfo>();
    private final Context context;

    private final OnVideoCardListener cardListener = new OnVideoCardListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
            if (videoAdapterListener != null) {
                videoAdapterListener.onVideoClick(info, cover, position);
            }
        }
    };

    public TopicDetailVideoListAdapter(Context context, String configKey) {
        this.context = context;
        this.configKey = configKey;
        setHasStableIds(true);
    }

    public final ArrayList<CardDataBO> getDataList() {
        return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, configKey);
    }

    /** A copy of the shown videos by position, for the exposure report. */
    public final Map<Integer, RecordVideoInfo> getRecordData() {
        synchronized (reportCache) {
            return new HashMap<Integer, RecordVideoInfo>(reportCache);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, context, configKey);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        Object tag = holder.itemView.getTag(R.id.card_id);
        if (tag instanceof BaseCard) {
            BaseCard card = (BaseCard) tag;
            if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = loadState;
            }
            card.videoCardListener = cardListener;
            card.pageShowListener = pageShowListener;
            card.handler = HandlerUtils.getHandler(context);
            card.bindViewHolder(holder, position, context, configKey);
        }
        record(position);
    }

    private void record(int position) {
        ArrayList<CardDataBO> cards = getDataList();
        if (cards == null || position >= cards.size() || cards.get(position).videos.isEmpty()) {
            return;
        }
        VideoDataInfo video = cards.get(position).videos.get(0);
        synchronized (reportCache) {
            RecordVideoInfo info = reportCache.get(position);
            if (info == null) {
                info = new RecordVideoInfo();
                reportCache.put(position, info);
            }
            info.videoId = video.videoId;
            info.ext = video.ext;
            info.count++;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CardDataBO> cards = getDataList();
        if (cards == null || position >= cards.size()) {
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }
        CardDataBO card = cards.get(position);
        if (card.pinned) {
            return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
        }
        return card.type == 1 ? BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal()
                : BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
    }

    @Override
    public int getItemCount() {
        ArrayList<CardDataBO> cards = getDataList();
        return cards == null ? 0 : cards.size();
    }

    @Override
    public long getItemId(int position) {
        return getDataList().get(position).hashCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // A video takes one of the two spans; the footer takes the whole row.
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal() ? 1 : 2;
                }
            });
        }
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
