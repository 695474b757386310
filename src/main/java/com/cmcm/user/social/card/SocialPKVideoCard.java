/*
 * Binds a home-page card showing two live videos side by side as a PK match: two square covers,
 * the two user names, a score bar and a status badge. The card needs at least two videos in its
 * data and reads match details from the data's extra object as PKVideoData. Like the other cards
 * it tags its view under card_id and its holder under the plain tag, and bindViewHolder finds the
 * holder through that plain tag. Clicking either cover passes that side's video to the PK click
 * listener set by the adapter.
 */
package com.cmcm.user.social.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.pkgame.data.PKVideoData;
import com.cmcm.game.pkgame.ui.PkVideoProgressBar;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.social.listener.PKVideoClickListener;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.ServerImageView;

public class SocialPKVideoCard extends BaseCard {
    /**
     * Set by the adapter on each bind; clicks do nothing while it is null.
     */
    public PKVideoClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String pageDefaultValue) {
        LayoutInflater flater = LayoutInflater.from(context);
        View view = flater.inflate(R.layout.item_card_social_pkvideo, parent, false);
        view.setTag(R.id.card_id, this);
        return new PKVideoHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder baseHolder, final int position, final Context context, final String pageKey) {
        if (baseHolder == null || baseHolder.itemView == null || context == null) {
            return;
        }

        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).size();
        // Positions outside 0..size-1 of the page's card list are ignored.
        if (position < 0 || position > size - 1) {
            return;
        }
        final CardDataBO data = (CardDataBO) HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, pageKey).get(position);
        final View itmeView = baseHolder.itemView;
        this.data = data;
        final Object tagObject = itmeView.getTag();
        // Fewer than two videos, or a view whose plain tag is not this holder, stops the bind
        // without touching any view.
        if (tagObject == null || !(tagObject instanceof PKVideoHolder) ||
                data.videos == null || data.videos.size() <= 1) {
            return;
        }

        PKVideoHolder holder = (PKVideoHolder) tagObject;
        // The first video is always the left side and the second the right; any further videos are
        // ignored.
        final VideoDataInfo leftVideo = data.videos.get(0);
        final VideoDataInfo rightVideo = data.videos.get(1);

        // bind left video
        holder.leftVideo.setType(2);
        // Only the left cover has setType and setSource applied; the right cover skips both calls.
        holder.leftVideo.setRetryAfterFailed(true);
        ListAnimImageView.UrlData leftUrlData = new ListAnimImageView.UrlData();
        leftUrlData.url = leftVideo.imageUrl;
        leftUrlData.position = position;
        leftUrlData.beginTime = System.currentTimeMillis();
        holder.leftVideo.setIsVisibleToUser(isPageShown());
        holder.leftVideo.setSource(2);
        holder.leftVideo.onGetViewInList(leftUrlData, null);
        // Each click listener captures its own side's video, so a recycled view rebound here
        // reports the new match.
        holder.leftVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onVideoClick(leftVideo);
                }
            }
        });

        // bind right video
        holder.rightVideo.setRetryAfterFailed(true);
        ListAnimImageView.UrlData rightUrlData = new ListAnimImageView.UrlData();
        rightUrlData.url = rightVideo.imageUrl;
        rightUrlData.position = position;
        rightUrlData.beginTime = System.currentTimeMillis();
        holder.rightVideo.setIsVisibleToUser(isPageShown());
        holder.rightVideo.onGetViewInList(rightUrlData, null);
        holder.rightVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onVideoClick(rightVideo);
                }
            }
        });

        holder.leftTitle.setText(leftVideo.userName);
        holder.rightTitle.setText(rightVideo.userName);
        // The extra object is read as PKVideoData; the adapter routes data of type 5 to this card.
        PKVideoData pkVideoData = (PKVideoData)data.extra;
        holder.progressBar.setScores(pkVideoData.leftScore, pkVideoData.rightScore);
        // State 0 shows the result badge and a result icon on each side; any other state shows the
        // battle badge and hides both icons.
        if (pkVideoData.state == 0) {
            holder.statusText.setText(R.string.pk_live_punish_type);
            holder.statusText.setBackgroundResource(R.drawable.bg_social_pkvideo_dare);

            holder.leftStatus.setVisibility(View.VISIBLE);
            holder.rightStatus.setVisibility(View.VISIBLE);
            // An empty or null winner id means a draw, so both sides get the draw icon.
            if (TextUtils.isEmpty(pkVideoData.winnerId)) {
                // draw game
                holder.leftStatus.setImageResource(R.drawable.pkgame_draw);
                holder.rightStatus.setImageResource(R.drawable.pkgame_draw);

            } else {
                // A winner id equal to the left user's id marks left the winner; any other
                // non-empty id, even one matching neither side, marks the right side the winner.
                if (leftVideo.userId.equals(pkVideoData.winnerId)) {
                    holder.leftStatus.setImageResource(R.drawable.pkgame_win);
                    holder.rightStatus.setImageResource(R.drawable.pkgame_lose);

                } else {
                    holder.leftStatus.setImageResource(R.drawable.pkgame_lose);
                    holder.rightStatus.setImageResource(R.drawable.pkgame_win);
                }
            }
        } else {
            holder.statusText.setBackgroundResource(R.drawable.bg_social_pkvideo_battle);
            holder.statusText.setText(R.string.pkgame_host_dialog_title);
            holder.leftStatus.setVisibility(View.GONE);
            holder.rightStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Holds both sides' views, including three watcher avatar views per side looked up by id.
     */
    static final class PKVideoHolder extends RecyclerView.ViewHolder {
        private final ListAnimImageView leftVideo;
        private final ListAnimImageView rightVideo;
        private final ImageView leftStatus;
        private final ServerImageView rightStatus;
        private final RoundImageView[] leftWatchers = new RoundImageView[3];
        private final RoundImageView[] rightWatchers = new RoundImageView[3];
        private final TextView statusText;
        private final TextView leftTitle;
        private final TextView rightTitle;
        private final PkVideoProgressBar progressBar;

        public PKVideoHolder(View itemView) {
            super(itemView);
            leftVideo = (ListAnimImageView) itemView.findViewById(R.id.img_video_left);
            rightVideo = (ListAnimImageView) itemView.findViewById(R.id.img_video_right);
            leftStatus = (ImageView) itemView.findViewById(R.id.img_status_left);
            rightStatus = (ServerImageView) itemView.findViewById(R.id.img_status_right);
            leftWatchers[0] = (RoundImageView) itemView.findViewById(R.id.img_watcher_1);
            leftWatchers[1] = (RoundImageView) itemView.findViewById(R.id.img_watcher_2);
            leftWatchers[2] = (RoundImageView) itemView.findViewById(R.id.img_watcher_3);
            rightWatchers[0] = (RoundImageView) itemView.findViewById(R.id.img_watcher_4);
            rightWatchers[1] = (RoundImageView) itemView.findViewById(R.id.img_watcher_5);
            rightWatchers[2] = (RoundImageView) itemView.findViewById(R.id.img_watcher_6);
            statusText = (TextView) itemView.findViewById(R.id.txt_status);
            leftTitle = (TextView) itemView.findViewById(R.id.text_title_left);
            rightTitle = (TextView) itemView.findViewById(R.id.text_title_right);
            progressBar = (PkVideoProgressBar) itemView.findViewById(R.id.progressbar_pk);
            // Both covers are squared to half the screen before the titles are capped.
            resizeToHalfScreen(leftVideo);
            resizeToHalfScreen(rightVideo);
            // Each title is capped at half the screen minus 22dp: on a 1080 px screen where 22dp
            // is 66 px, that is 540 - 66 = 474 px.
            leftTitle.setMaxWidth(DimenUtils.getScreenWidth() / 2 - DimenUtils.dpToPx(22.0f));
            rightTitle.setMaxWidth(DimenUtils.getScreenWidth() / 2 - DimenUtils.dpToPx(22.0f));
            itemView.setTag(this);
        }

        private static void resizeToHalfScreen(View view) {
            // resize to square
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Width is (screen - 18dp) / 2 with integer division: on a 1080 px screen where 18dp
            // is 54 px, (1080 - 54) / 2 = 513 px, and the height copies it.
            params.width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(18.0f)) / 2;
            params.height = params.width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Returns no view; this card's views come from onCreateViewHolder2.
     */
    @Override
    public View createView(int viewType, View convertView, String pageKey, Context context) {
        return null;
    }
}
