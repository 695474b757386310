/*
 * Renders a home-page card that compares two videos in a PK match and sends taps on either video
 * to the card's video listener. onCreateViewHolder2 inflates the layout and builds a
 * PkVideoViewHolder, which caches the child views and stores itself as the item view's plain tag.
 * bindViewHolder reads that tag back and looks up the card data for the position in the home-page
 * list for the fixed category in dataCategory. It then fills both sides: video previews, titles,
 * score bar, win/lose/draw or punishment status, and up to three watcher avatars per side. Each
 * click listener captures the tapped preview and reports it with a side index, 0 for left and 1
 * for right.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.ListAnimImageView;
import com.cmcm.view.ServerImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PKVideoCard extends BaseCard {

    /**
     * Category key used for every list lookup in bindViewHolder; the category argument passed to
     * that method is not used.
     */
    private String dataCategory = "61";

    /**
     * Returns null; this card supplies its views through onCreateViewHolder2 and bindViewHolder
     * instead.
     */
    @Override
    public final View createView(int viewType, View view, String category, Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String
            category) {
        // Inflated with attachToRoot false so the RecyclerView can attach the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_card_video_pk, parent,
                false);
        // The card goes under the card_id key, which leaves the plain tag free for the holder that
        // the PkVideoViewHolder constructor sets.
        itemView.setTag(com.cmcm.live.R.id.card_id, this);
        return new PkVideoViewHolder(itemView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String
            category) {
        // A null holder, item view or context leaves the row untouched.
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Guards the index against the current list size: for a list of 5, only positions 0 to 4
        // pass, and an empty list rejects every position.
        int dataSize = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType
                .HOME_PAGE, dataCategory).size();
        if (position < 0 || position > dataSize - 1) {
            return;
        }
        CardDataBO dataBo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType
                .HOME_PAGE, dataCategory).get(position);
        View itemView = holder.itemView;
        // Stores the bound item in the inherited data field, replacing whatever an earlier bind
        // set.
        data = dataBo;
        // The holder is taken from the plain tag set in the PkVideoViewHolder constructor, not
        // from the holder argument.
        Object cardHolder = itemView.getTag();
        if (cardHolder != null && cardHolder instanceof PkVideoViewHolder) {
            // At least two videos are needed and only the first two are shown; with fewer, nothing
            // in the row is updated, so the views keep what a previous bind put there.
            if (dataBo.videos != null && dataBo.videos.size() > 1) {
                PkVideoViewHolder viewHolder = (PkVideoViewHolder) cardHolder;
                VideoDataInfo leftVideoInfo = dataBo.videos.get(0);
                VideoDataInfo rightVideoInfo = dataBo.videos.get(1);

                // Each preview gets a fresh UrlData with its URL, the row position and the current
                // time as its start time, and is then loaded through onGetViewInList; its
                // visibility flag follows isPageShown at bind time.
                viewHolder.leftVideo.setRetryAfterFailed(true);
                ListAnimImageView.UrlData leftData = new ListAnimImageView.UrlData();
                leftData.url = leftVideoInfo.videoUrl;
                leftData.position = position;
                leftData.beginTime = System.currentTimeMillis();
                viewHolder.leftVideo.setIsVisibleToUser(isPageShown());
                viewHolder.leftVideo.onGetViewInList(leftData, null);
                viewHolder.leftVideo.setOnClickListener(new LeftVideoClickListener(this, leftVideoInfo));

                viewHolder.rightVideo.setRetryAfterFailed(true);
                ListAnimImageView.UrlData rightData = new ListAnimImageView.UrlData();
                rightData.url = rightVideoInfo.videoUrl;
                rightData.position = position;
                rightData.beginTime = System.currentTimeMillis();
                viewHolder.rightVideo.setIsVisibleToUser(isPageShown());
                // setSource(2) is applied to the right preview and not to the left one.
                viewHolder.rightVideo.setSource(2);
                viewHolder.rightVideo.onGetViewInList(rightData, null);
                viewHolder.rightVideo.setOnClickListener(new RightVideoClickListener(this, rightVideoInfo));

                viewHolder.leftTitle.setText(leftVideoInfo.title);
                viewHolder.rightTitle.setText(rightVideoInfo.title);

                // extra is cast without a check, so it must hold a PKVideoData for any card that
                // has two videos.
                PKVideoData data = (PKVideoData) dataBo.extra;
                viewHolder.progressBar.setScores(data.leftScore, data.rightScore);

                // State 0 shows outcome badges on both sides; any other state hides them and shows
                // the punishment status text and background.
                if (data.state == 0) {
                    viewHolder.statusText.setText(com.cmcm.live.R.string.pk_live_punish_type);
                    viewHolder.statusText.setBackgroundResource(R.drawable.bg_video_pk_normal);
                    viewHolder.leftStatus.setVisibility(View.VISIBLE);
                    viewHolder.rightStatus.setVisibility(View.VISIBLE);
                    // TextUtils.isEmpty treats a null winner id the same as an empty one, so both
                    // show a draw.
                    if (TextUtils.isEmpty(data.winnerId)) {//draw
                        viewHolder.leftStatus.setImageResource(com.cmcm.live.R.drawable.pkgame_draw);
                        viewHolder.rightStatus.setImageResource(com.cmcm.live.R.drawable.pkgame_draw);
                    } else {
                        // Only a winner id equal to the left user's id marks the left side as the
                        // winner; any other id, even one matching neither user, takes the
                        // right-win branch.
                        if (leftVideoInfo.userId.equals(data.winnerId)) {
                            //left win
                            viewHolder.leftStatus.setImageResource(com.cmcm.live.R.drawable.pkgame_win);
                            viewHolder.rightStatus.setImageResource(com.cmcm.live.R.drawable.pkgame_lose);
                        } else {
                            //right win
                            viewHolder.leftStatus.setImageResource(com.cmcm.live.R.drawable.pkgame_lose);
                            viewHolder.rightStatus.setImageResource(com.cmcm.live.R.drawable.pkgame_win);
                        }
                    }
                } else {
                    viewHolder.statusText.setBackgroundResource(R.drawable.bg_video_pk_punish);
                    viewHolder.statusText.setText(com.cmcm.live.R.string.pkgame_host_dialog_title);
                    viewHolder.leftStatus.setVisibility(View.GONE);
                    viewHolder.rightStatus.setVisibility(View.GONE);
                }

                // count matches the three avatar slots per side. Example: with two left avatars,
                // slots 0 and 1 are shown with a white border of width 1 and slot 2 is hidden; a
                // fourth avatar or more is ignored.
                int count = 3;
                for (int i = 0; i < count; ++i) {
                    if (i < data.leftAvatars.size()) {
                        viewHolder.watcherAvatarsLeft[i].setVisibility(View.VISIBLE);
                        viewHolder.watcherAvatarsLeft[i].displayImage(data.leftAvatars.get(i),
                                com.cmcm.live.R.drawable.default_icon);
                        viewHolder.watcherAvatarsLeft[i].setBorder(1, Color.parseColor("#FFFFFFFF"));
                    } else {
                        viewHolder.watcherAvatarsLeft[i].setVisibility(View.GONE);
                    }
                }

                // The same rule applies to the right side's three slots.
                for (int i = 0; i < count; i++) {
                    if (i < data.rightAvatars.size()) {
                        viewHolder.watcherAvatarsRight[i].setVisibility(View.VISIBLE);
                        viewHolder.watcherAvatarsRight[i].displayImage(data.rightAvatars.get(i), com.cmcm.live.R.drawable
                                .default_icon);
                        viewHolder.watcherAvatarsRight[i].setBorder(1, Color.parseColor("#FFFFFFFF"));
                    } else {
                        viewHolder.watcherAvatarsRight[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Caches the child views of the PK card layout; the left watcher slots map to img_watcher_1 to
     * 3 and the right ones to img_watcher_4 to 6.
     */
    static final class PkVideoViewHolder extends RecyclerView.ViewHolder {
        private final ListAnimImageView leftVideo;
        private final ListAnimImageView rightVideo;
        private final ImageView leftStatus;
        private final ServerImageView rightStatus;
        private final RoundImageView[] watcherAvatarsLeft = new RoundImageView[3];
        private final RoundImageView[] watcherAvatarsRight = new RoundImageView[3];
        private final TextView statusText;
        private final TextView leftTitle;
        private final TextView rightTitle;
        private final PkVideoProgressBar progressBar;

        public PkVideoViewHolder(View itemView) {
            super(itemView);
            leftVideo = (ListAnimImageView) itemView.findViewById(com.cmcm.live.R.id.img_video_left);
            rightVideo = (ListAnimImageView) itemView.findViewById(com.cmcm.live.R.id.img_video_right);

            leftStatus = (ImageView) itemView.findViewById(com.cmcm.live.R.id.img_status_left);
            rightStatus = (ServerImageView) itemView.findViewById(com.cmcm.live.R.id.img_status_right);

            watcherAvatarsLeft[0] = (RoundImageView) itemView.findViewById(com.cmcm.live.R.id.img_watcher_1);
            watcherAvatarsLeft[1] = (RoundImageView) itemView.findViewById(com.cmcm.live.R.id.img_watcher_2);
            watcherAvatarsLeft[2] = (RoundImageView) itemView.findViewById(com.cmcm.live.R.id.img_watcher_3);

            watcherAvatarsRight[0] = (RoundImageView) itemView.findViewById(com.cmcm.live.R.id.img_watcher_4);
            watcherAvatarsRight[1] = (RoundImageView) itemView.findViewById(com.cmcm.live.R.id.img_watcher_5);
            watcherAvatarsRight[2] = (RoundImageView) itemView.findViewById(com.cmcm.live.R.id.img_watcher_6);

            statusText = (TextView) itemView.findViewById(com.cmcm.live.R.id.txt_status);

            leftTitle = (TextView) itemView.findViewById(com.cmcm.live.R.id.text_title_left);
            rightTitle = (TextView) itemView.findViewById(com.cmcm.live.R.id.text_title_right);

            progressBar = (PkVideoProgressBar) itemView.findViewById(com.cmcm.live.R.id.progressbar_pk);

            setSquareSize(leftVideo);
            setSquareSize(rightVideo);

            // Each title is capped at half the screen width minus 22dp; on a 1080px screen at
            // density 3 that is 540 - 66 = 474px.
            leftTitle.setMaxWidth(DimenUtils.getScreenWidth() / 2 - DimenUtils.dpToPx(22.0F));
            rightTitle.setMaxWidth(DimenUtils.getScreenWidth() / 2 - DimenUtils.dpToPx(22.0F));

            // Storing the holder as the plain tag is what lets bindViewHolder find it through
            // itemView.getTag().
            itemView.setTag(this);
        }

        /**
         * Makes the view a square whose side is half of the screen width minus 18dp, reusing its
         * layout params or creating new ones if it has none. Example: a 1080px screen at density 3
         * gives (1080 - 54) / 2 = 513px for both width and height.
         */
        private static void setSquareSize(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.width = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(18.0F)) / 2;
            params.height = params.width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Reports a tap on the left preview to the card's videoCardListener with side index 0, passing
     * the info captured at bind time and a bitmap captured from the tapped view.
     */
    static class LeftVideoClickListener implements View.OnClickListener {
        /**
         * Static join point that describes this onClick; it is built once when the class loads and
         * reused for every click.
         */
        private static final JoinPoint.StaticPart onClickPoint;
        final PKVideoCard pkVideoCard;
        final VideoDataInfo info;

        static {
            Factory factory = new Factory("PKVideoCard.java", LeftVideoClickListener.class);
            onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PKVideoCard$LeftVideoClickListener", "android.view.View", "v", "", "void"), 66);
        }

        LeftVideoClickListener(PKVideoCard card, VideoDataInfo dataInfo) {
            this.pkVideoCard = card;
            this.info = dataInfo;
        }

        @Override
        public void onClick(View view) {
            try {
                // The click aspect is notified in the finally block, so it runs even when the
                // capture or the listener throws.
                JoinPoint onClickPointObj = Factory.makeJP(onClickPoint, this, this, view);
                try {
                    // The cast holds because bindViewHolder attaches this listener only to a
                    // ListAnimImageView. If the card has no videoCardListener, the capture is
                    // taken but no callback is made.
                    Bitmap bitmap = ((ListAnimImageView) view).getCapture();
                    if (pkVideoCard.videoCardListener != null) {
                        pkVideoCard.videoCardListener.onVideoClick(info, bitmap, 0);
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(onClickPointObj);
                }
            } catch (Throwable throwable) {
                // Any throwable, checked or not, is rethrown unchanged.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchecked
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast to T lets a checked throwable escape without a throws clause; the
            // RuntimeException return type only lets callers write throw sneakyThrow(...).
            throw (T) thrown;
        }
    }

    /**
     * Same as the left listener but for the right preview, reporting side index 1.
     */
    static class RightVideoClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart onClickPoint;
        final PKVideoCard pkVideoCard;
        final VideoDataInfo info;

        static {
            Factory factory = new Factory("PKVideoCard.java", RightVideoClickListener.class);
            onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PKVideoCard$RightVideoClickListener", "android.view.View", "v", "", "void"), 83);
        }

        RightVideoClickListener(PKVideoCard card, VideoDataInfo dataInfo) {
            this.pkVideoCard = card;
            this.info = dataInfo;
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint onClickPointObj = Factory.makeJP(onClickPoint, this, this, view);
                try {
                    Bitmap bitmap = ((ListAnimImageView) view).getCapture();
                    if (pkVideoCard.videoCardListener != null) {
                        pkVideoCard.videoCardListener.onVideoClick(info, bitmap, 1);
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(onClickPointObj);
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchecked
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
