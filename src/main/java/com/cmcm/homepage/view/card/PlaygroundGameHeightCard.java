/*
 * Renders a tall playground game card showing the game icon, name, player count, up to three small
 * images and a left-to-right gradient background. onCreateViewHolder2 inflates the layout, and the
 * holder's constructor fixes the item height to BaseCard.twoColumnImageHeight. bindViewHolder
 * looks up the CardDataBO for the position and, when its extra is a PlaygroundGameBo, fills the
 * views and installs a click listener that forwards to the listener field. createView returns
 * null, so only the RecyclerView path produces a view.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.UIUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.game.playground.PlaygroundAdapter;
import com.cmcm.game.playground.PlaygroundGameBo;
import com.cmcm.game.playground.SmallImgInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.RoundRectImageView;

import java.util.ArrayList;

public class PlaygroundGameHeightCard extends HomeCommonCard {
    /**
     * Read when the click happens, not at bind time, so it can be set or replaced after binding;
     * while null, taps do nothing.
     */
    public PlaygroundAdapter.PlaygroundAdapterListener listener;

    PlaygroundGameHeightCard() {}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String tab) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playground_height_card, parent, false);
        view.setTag(com.cmcm.live.R.id.card_id, this);
        PlaygroundGameHeightHolder playgroundHolder = new PlaygroundGameHeightHolder(view);
        return playgroundHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String tab) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        int length = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).size();
        //size和 positon越界问题
        if (position < 0 || position > length - 1) {
            return;
        }
        final CardDataBO bo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(position);
        View convertView = holder.itemView;
        // Stored in the inherited data field before the type check, so a bo with another extra
        // type still replaces it.
        data = bo;
        // If the extra is not a PlaygroundGameBo, the view keeps whatever an earlier bind put in
        // it.
        if (data != null && data.extra != null && data.extra instanceof PlaygroundGameBo) {
            final PlaygroundGameBo curData = (PlaygroundGameBo) data.extra;
            PlaygroundGameHeightHolder playgroundHolder = (PlaygroundGameHeightHolder) convertView.getTag();
            if (playgroundHolder ==  null || curData == null) {
                return;
            }

            // Replaced on every bind. It captures this bind's curData and position and passes them
            // to the listener.
            playgroundHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlaygroundGameClick(v, curData, position);
                    }
                }
            });

            // Holders are reused, so without this reset a game with fewer images would still show
            // the previous game's images in the extra slots.
            playgroundHolder.smallGameIcon1.setVisibility(View.GONE);
            playgroundHolder.smallGameIcon2.setVisibility(View.GONE);
            playgroundHolder.smallGameIcon3.setVisibility(View.GONE);
            ArrayList<SmallImgInfo> smallImgInfos = curData.smallImgs;
            if (smallImgInfos != null) {
                int size = smallImgInfos.size();
                if (size > 0) {
                    String url1 = "";
                    // All slots are hidden first; each is only made visible when its image exists.
                    if (size > 0 && smallImgInfos.get(0) != null) {
                        url1 = smallImgInfos.get(0).url;
                        playgroundHolder.smallGameIcon1.setVisibility(View.VISIBLE);
                        playgroundHolder.smallGameIcon1.displayImage(url1, R.drawable.icon_gift_default);
                    }

                    String url2 = "";
                    // Example: with two entries where the second is null, only the first slot
                    // becomes visible.
                    if (size > 1 && smallImgInfos.get(1) != null) {
                        url2 = smallImgInfos.get(1).url;
                        playgroundHolder.smallGameIcon2.setVisibility(View.VISIBLE);
                        playgroundHolder.smallGameIcon2.displayImage(url2, R.drawable.icon_gift_default);
                    }

                    String url3 = "";
                    if (size > 2 && smallImgInfos.get(2) != null) {
                        url3 = smallImgInfos.get(2).url;
                        playgroundHolder.smallGameIcon3.setVisibility(View.VISIBLE);
                        playgroundHolder.smallGameIcon3.displayImage(url3, R.drawable.icon_gift_default);
                    }

                }
            }

            String iconUrl = curData.iconUrl;
            playgroundHolder.gameIcon.displayImage(iconUrl, R.drawable.icon_gift_default);
            playgroundHolder.gameName.setText(curData.name);
            //1.设置当前在直播间玩游戏的人数
            if (curData.playerCount <= 0) {
                playgroundHolder.gamePlayers.setText(R.string.playground_game_no_players);
            } else {
                String liveStr = BloodEyeApplication.getContext()
                        .getString(R.string.playground_game_players, curData.playerCount);
                playgroundHolder.gamePlayers.setText(liveStr);
            }

            //2.设置卡片背景渐变色
            int defaultStartBg = UIUtils.getColor2(R.color.playground_bottom_bg_color);
            int defaultEndBg = UIUtils.getColor2(R.color.playground_bottom_bg_color);

            // The default gradient has two stops of the same color, which gives a flat fill. A
            // bgColors list of two or more entries replaces it, so [A, B, C] gives a three-stop
            // gradient; a single entry is ignored.
            int[] bgColorArray = new int[]{defaultStartBg, defaultEndBg};
            if (null != curData.bgColors) {
                int bSize = curData.bgColors.size();
                if (bSize>=2) {
                    bgColorArray = new int[bSize];
                    for (int i = 0; i < bSize; i++) {
                        bgColorArray[i] = curData.bgColors.get(i);
                    }
                }
            }

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColorArray);
            // setBackground exists only from JELLY_BEAN on, so older releases use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                playgroundHolder.rootView.setBackgroundDrawable(gd);
            } else {
                playgroundHolder.rootView.setBackground(gd);
            }
        }

    }

    @Override
    public final View createView(int position, View convertView, String tab, Context context) {
        // This card has no list-adapter path and returns no view.
        return null;
    }

    /**
     * Caches the card's subviews and fixes the item height when constructed.
     */
    public static class PlaygroundGameHeightHolder extends RecyclerView.ViewHolder {
        public View rootView;
        //1.游戏图标
        public LowMemImageView gameIcon;
        //游戏名称
        public TextView gameName;
        //当前在游戏中的玩家数
        public TextView gamePlayers;

        //游戏截图区域
        public View smallGameLayout;
        public RoundRectImageView smallGameIcon1;
        public RoundRectImageView smallGameIcon2;
        public RoundRectImageView smallGameIcon3;

        public PlaygroundGameHeightHolder(View itemView) {
            super(itemView);

            // The gradient is applied to this inner ll_game_root view, not to itemView.
            rootView = itemView.findViewById(R.id.ll_game_root);

            smallGameLayout = itemView.findViewById(R.id.ll_small_game);
            gameIcon = (LowMemImageView) itemView.findViewById(R.id.iv_game_icon);
            smallGameIcon1 = (RoundRectImageView) itemView.findViewById(R.id.iv_small_game_icon1);
            smallGameIcon2 = (RoundRectImageView) itemView.findViewById(R.id.iv_small_game_icon2);
            smallGameIcon3 = (RoundRectImageView) itemView.findViewById(R.id.iv_small_game_icon3);
            gameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            gamePlayers = (TextView) itemView.findViewById(R.id.tv_game_players);

            // The height is fixed once, when the holder is constructed. If the view has no layout
            // params yet, MATCH_PARENT by WRAP_CONTENT params are created before the height is
            // overwritten.
            int cardHeight = BaseCard.twoColumnImageHeight;

            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = cardHeight;
            itemView.setLayoutParams(lp);

            itemView.setTag(this);


        }
    }
}
