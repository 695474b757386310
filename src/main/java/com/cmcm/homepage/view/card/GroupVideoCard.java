/*
 * Renders a homepage card that shows one video. It inflates the group-video layout and reads its
 * CardDataBO from HomePageDataMgr's home-page list under a fixed key. It then fills a VideoHolder
 * with the first video's screenshot, name and title. onCreateViewHolder2 must run first, because
 * its VideoHolder stores itself as the item view's plain tag, and bindViewHolder returns early
 * without that tag.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.view.ListAnimImageView;

import android.graphics.Bitmap;

public class GroupVideoCard extends BaseCard {
    /**
     * Key into HomePageDataMgr's home-page card lists; both the size check and the item lookup in
     * bindViewHolder use it.
     */
    private String cardDataKey = "109";

    @Override public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, Context context, String fromType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_video_group, viewGroup, false);
        // The keyed tag records the owning card and is separate from the plain tag that
        // VideoHolder sets, which is the one bindViewHolder reads.
        view.setTag(com.cmcm.live.R.id.card_id, this);
        return new VideoHolder(view);
    }

    @Override public final void bindViewHolder(RecyclerView.ViewHolder vh, int position, Context context, String fromType) {
        if (vh == null || vh.itemView == null || context == null) return;
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, cardDataKey).size();
        // Bounds check before get: with 3 cards, positions 0 to 2 pass and 3 returns; an empty
        // list rejects every position.
        if (position < 0 || position > size - 1) return;
        final CardDataBO cardData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, cardDataKey).get(position);
        View itemView = vh.itemView;
        data = cardData;
        Object object = itemView.getTag();
        if (object == null || !(object instanceof VideoHolder)) return;

        // Only videos.get(0) is shown, so a card without videos is left unbound.
        if (cardData.videos == null || cardData.videos.size() == 0) return;
        VideoHolder videoHolder = (VideoHolder) object;
        final VideoDataInfo info = cardData.videos.get(0);
        videoHolder.videoShot.setRetryAfterFailed(true);
        // 显示视频截图
        ListAnimImageView.UrlData urlData = new ListAnimImageView.UrlData();
        urlData.url = info.captureUrl;
        urlData.position = position;
        urlData.beginTime = System.currentTimeMillis();

        // The visibility flag and the UrlData (url, position, start time) are handed to the image
        // view before it loads.
        videoHolder.videoShot.setIsVisibleToUser(isPageShown());
        videoHolder.videoShot.onGetViewInList(urlData, null);
        videoHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The bitmap is read when the click happens, not at bind time; index 0 matches the
                // video shown.
                Bitmap bitmap = videoHolder.videoShot.getCapture();
                if (videoCardListener != null) {
                    videoCardListener.onVideoClick(info, bitmap, 0);
                }
            }
        });

        videoHolder.videoName.setText(info.videoName);
        videoHolder.videoTitle.setText(info.videoTitle);
    }

    /**
     * Returns null; this card's views come only from onCreateViewHolder2.
     */
    @Override public final View createView(int viewType, View convertView, String fromType, Context context) {
        return null;
    }

    static final class VideoHolder extends RecyclerView.ViewHolder {
        ListAnimImageView videoShot;
        private TextView videoName;
        private TextView videoTitle;
        private View rootView;

        public VideoHolder(View view) {
            super(view);
            rootView =  view;
            videoShot = (ListAnimImageView) view.findViewById(com.cmcm.live.R.id.img_video_shot);
            videoName = (TextView) view.findViewById(R.id.tv_video_name);
            videoTitle = (TextView) view.findViewById(com.cmcm.live.R.id.tv_video_title);
            view.setTag(this);
        }
    }
}
