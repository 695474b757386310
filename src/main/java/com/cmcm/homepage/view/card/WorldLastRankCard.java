/*
 * Renders a home-page card for the last ranking round. It shows up to three ranked avatars, each
 * with a crown background and an optional second avatar, plus a minutes and seconds countdown.
 * onCreateViewHolder2 inflates the layout into a LastRankHolder, which stores itself as the view's
 * tag. bindViewHolder looks up the card data for the position in HomePageDataMgr, reads a
 * WorldLastRankBean from its extra and fills the holder. The countdown runs on the instance from
 * CustomTimer.getInstance(): its tick callback writes the remaining time back into the bean, and
 * its finish callback sends card event 35 to the listener given through setCardListener.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.World.bean.QualityRankListBean;
import com.cmcm.user.World.bean.RankListBean;
import com.cmcm.user.World.bean.WorldLastRankBean;
import com.cmcm.user.World.widget.CustomTimer;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.ServerImageView;

import java.util.List;

public class WorldLastRankCard extends HomeCommonCard {
    /**
     * Set by setCardListener and read only when the countdown finishes; while it is null the
     * finish event is dropped.
     */
    OnCardListener listener;
    /**
     * Overwritten from the bean's countdown on every bind that has a WorldLastRankBean, before it
     * is passed to the timer.
     */
    private long remainingMillis = 1800000;//半小时
    /**
     * Obtained once per card from CustomTimer.getInstance(); each bind gives this same timer a new
     * time and a new countdown listener.
     */
    private CustomTimer timer = CustomTimer.getInstance();


   /**
    * Index 0, 1 and 2 of the three arrays hold the views of the first, second and third rank
    * entry, so slot i of each array belongs to the same entry.
    */
   final class LastRankHolder extends HomeCommonCardHolder {
        private TextView minuteView;
        private TextView secView;
        private RoundImageView[] anchorImages = new RoundImageView[3];
        private ServerImageView[] bgImages = new ServerImageView[3];
        private RoundImageView[] userImages = new RoundImageView[3];

        public LastRankHolder(View v) {
            super(v);
            minuteView =  (TextView)v.findViewById(R.id.last_rank_minute);
            secView = (TextView)v.findViewById(R.id.last_rank_sec);
            anchorImages[0] = (RoundImageView)v.findViewById(R.id.last_anchor_img1);
            bgImages[0] = (ServerImageView)v.findViewById(R.id.last_bg1);
            userImages[0] = (RoundImageView)v.findViewById(R.id.last_user_img1);
            anchorImages[1] = (RoundImageView)v.findViewById(R.id.last_anchor_img2);
            bgImages[1] = (ServerImageView)v.findViewById(R.id.last_bg2);
            userImages[1] = (RoundImageView)v.findViewById(R.id.last_user_img2);
            anchorImages[2] = (RoundImageView)v.findViewById(R.id.last_anchor_img3);
            bgImages[2] = (ServerImageView)v.findViewById(R.id.last_bg3);
            userImages[2] = (RoundImageView)v.findViewById(R.id.last_user_img3);

            // Storing the holder as the plain tag lets bindViewHolder recover it with getTag();
            // the card itself is stored under the R.id.card_id key, so the two tags do not
            // collide.
            v.setTag(this);

        }
    }

    /**
     * Returns null; this card only builds views through onCreateViewHolder2 and fills them in
     * bindViewHolder.
     */
    @Override
    public final View createView(int position, View convertView, String displayType, Context m) {
        return null;
    }

    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates without attaching to parent, because RecyclerView attaches item views itself, and
     * tags the view with this card before wrapping it in a LastRankHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, final Context m, String displayType) {
        View v = LayoutInflater.from(m).inflate(
                R.layout.card_world_last_rank, parent, false);
        v.setTag(R.id.card_id, this);
        return new LastRankHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context m, String displayType) {
        if (viewHolder == null || viewHolder.itemView == null || m == null) {
            return;
        }
        // Position is checked against the live HOME_PAGE list for this display type.
        // Pre-decrementing len makes the test position > size - 1: with 5 cards, positions 0 to 4
        // pass and 5 returns, and an empty list (len becomes -1) rejects every position.
        int len = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).size();
        if (position < 0 || position > --len) {
            return;
        }
        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).get(position);
        final View v = viewHolder.itemView;
        // The card-level data field is replaced on each bind; the finish callback reads its type
        // later, so it sees whatever was bound last.
        this.data = data;

        Object object = v.getTag();
        if(object instanceof LastRankHolder){
            final LastRankHolder holder = ((LastRankHolder) object);
            final TextView minuteView = holder.minuteView;
            final TextView secView = holder.secView;
            // Cast without an instanceof check, so for this card type the extra is expected to be
            // a WorldLastRankBean or null.
            final WorldLastRankBean lastRank = (WorldLastRankBean) data.extra;

            if(lastRank != null){
                // Cleared so a recycled holder shows no stale time until the first tick arrives.
                minuteView.setText("");
                secView.setText("");
                List<RankListBean> rankList = lastRank.rankList;
                if(rankList!=null && rankList.size() > 0){
                    // All nine slot views are hidden first because the holder may be recycled: if
                    // it last showed three entries and the new list has one, slots 1 and 2 stay
                    // hidden.
                    for(int i = 0; i < 3; i++) {
                        holder.anchorImages[i].setVisibility(View.INVISIBLE);
                        holder.bgImages[i].setVisibility(View.INVISIBLE);
                        holder.userImages[i].setVisibility(View.INVISIBLE);
                    }
                    for (int i = 0; i < rankList.size(); i++) {
                        RankListBean rankData = rankList.get(i);
                        List<QualityRankListBean> qualityList = rankData.qualityRankList;

                        // Only the anchor and crown views are shown here; the user image in this
                        // slot stays hidden unless the entry has a non-empty quality rank list.
                        holder.anchorImages[i].setVisibility(View.VISIBLE);
                        holder.bgImages[i].setVisibility(View.VISIBLE);
                        holder.anchorImages[i].displayImage(rankList.get(i).face, R.drawable.default_round_img);
                        holder.bgImages[i].displayImage(rankList.get(i).crownImage, 0);
                        // Rotation is set in both branches because a recycled view may still carry
                        // a 180 degree flip from an earlier bind.
                        if (LanguageUtil.isRtlLayout()) {
                            holder.bgImages[i].setRotationY(180);
                        } else {
                            holder.bgImages[i].setRotationY(0);
                        }
                        if(qualityList != null && qualityList.size() > 0){
                            // Only the first quality rank entry is shown for each ranked entry.
                            QualityRankListBean qualityRankData = qualityList.get(0);
                            holder.userImages[i].setVisibility(View.VISIBLE);
                            holder.userImages[i].displayImage(qualityRankData.face, R.drawable.default_round_img);
                        }
                    }
                }else{
                    for (int i = 0; i < 3; i++) {
                        holder.anchorImages[i].setVisibility(View.INVISIBLE);
                        holder.bgImages[i].setVisibility(View.INVISIBLE);
                        holder.userImages[i].setVisibility(View.INVISIBLE);
                    }
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Event 705 is posted before the link check, so a tap is recorded even
                        // when the bean has no link to open.
                        PostALGDataUtil.postEvent(705);
                        String link = lastRank.link;
                        if (TextUtils.isEmpty(link)) {
                            return;
                        }
                        ActivityAct.launchSingleBack(m, link);
                    }
                });
                // Because the tick callback writes millisUntilFinished back into the bean,
                // rebinding the same bean resumes from the last ticked value rather than the value
                // first received.
                remainingMillis = lastRank.countdown;

                // restarts the shared timer with the remaining time of this rank
                timer.setTime(remainingMillis);
                timer.setOnCountDownListener(new CustomTimer.OnCountDownListener() {
                    @Override
                    public void onCountDownTick(long millisUntilFinished) {
                        lastRank.countdown = millisUntilFinished;
                        if(minuteView != null && secView != null ){
                            // The formatted time is split on colons, and its first two fields go
                            // to the minute and second views; a result with fewer than two fields
                            // leaves them as they were.
                            String time =  MyCountDownTimer.formatTime(millisUntilFinished);
                            String[] list = time.split(":");
                            if(list.length >= 2){
                                minuteView.setText(list[0]);
                                secView.setText(list[1]);
                            }
                        }

                    }
                    @Override
                    public void onCountDownFinish() {
                        if(minuteView != null && secView != null ){
                            minuteView.setText("00");
                            secView.setText("00");
                        }
                        if(listener != null){

                            // Event code 35 is sent with the rank bean and the type of the card
                            // data most recently bound to this card.
                            listener.onCardEvent((byte) 35, lastRank, WorldLastRankCard.this.data.type);
                        }
                    }
                });
                // Called after setTime and setOnCountDownListener, so this run uses this bean's
                // time and this holder's callbacks.
                timer.start();
            }
        }
    }




}
