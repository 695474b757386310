/*
 * Renders a playground game card with the game icon, name, player count and a left-to-right
 * gradient background. The holder fixes the item height to BaseCard.twoColumnCardWidth, and
 * bindViewHolder fills the views from a PlaygroundGameBo found in the position's CardDataBO. A
 * click listener forwards taps to the listener field, and createView returns null.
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
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.view.LowMemImageView;

public class PlaygroundGameNormalCard extends HomeCommonCard {
    /**
     * Read when the click happens, so it can be set after binding; while null, taps are ignored.
     */
    public PlaygroundAdapter.PlaygroundAdapterListener listener;

    PlaygroundGameNormalCard() {}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String tab) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playground_normal_card, parent, false);
        view.setTag(com.cmcm.live.R.id.card_id, this);
        PlaygroundGameNormalHolder playgroundHolder = new PlaygroundGameNormalHolder(view);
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
        // Stored before the type check, so a bo with a non-game extra still becomes the card's
        // data while the view keeps its earlier contents.
        data = bo;
        if (data != null && data.extra != null && data.extra instanceof PlaygroundGameBo) {
            final PlaygroundGameBo curData = (PlaygroundGameBo) data.extra;
            PlaygroundGameNormalHolder playgroundHolder = (PlaygroundGameNormalHolder) convertView.getTag();
            if (playgroundHolder ==  null || curData == null) {
                return;
            }

            // Replaced on each bind, capturing this bind's curData and position.
            playgroundHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlaygroundGameClick(v, curData, position);
                    }
                }
            });

            String iconUrl = curData.iconUrl;
            playgroundHolder.gameIcon.displayImage(iconUrl, R.drawable.icon_gift_default);
            playgroundHolder.gameName.setText(curData.name);
            //1.设置当前在直播间玩游戏的人数
            if (curData.playerCount <= 0) {
                // A player count of zero or less shows the no-players string.
                playgroundHolder.gamePlayers.setText(R.string.playground_game_no_players);
            } else {
                String liveStr = BloodEyeApplication.getContext()
                        .getString(R.string.playground_game_players, curData.playerCount);
                playgroundHolder.gamePlayers.setText(liveStr);
            }

            //2.设置卡片背景渐变色
            int defaultStartBg = UIUtils.getColor2(R.color.playground_bottom_bg_color);
            int defaultEndBg = UIUtils.getColor2(R.color.playground_bottom_bg_color);

            // Two equal stops give a flat fill; a bgColors list of at least two entries replaces
            // it entry for entry, and one entry is ignored.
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
            // setBackground is available only from JELLY_BEAN on, hence the deprecated call on
            // older releases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                playgroundHolder.rootView.setBackgroundDrawable(gd);
            } else {
                playgroundHolder.rootView.setBackground(gd);
            }
        }

    }

    @Override
    public final View createView(int position, View convertView, String tab, Context context) {
        // No list-adapter path; only onCreateViewHolder2 creates views for this card.
        return null;
    }

    public static class PlaygroundGameNormalHolder extends RecyclerView.ViewHolder {
        public View rootView;
        //1.游戏图标
        public LowMemImageView gameIcon;
        //游戏名称
        public TextView gameName;
        //当前在游戏中的玩家数
        public TextView gamePlayers;

        public PlaygroundGameNormalHolder(View itemView) {
            super(itemView);

            // The gradient set in bindViewHolder goes on this inner view, not on itemView.
            rootView = itemView.findViewById(R.id.ll_game_root);
            gameIcon = (LowMemImageView) itemView.findViewById(R.id.iv_game_icon);
            gameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            gamePlayers = (TextView) itemView.findViewById(R.id.tv_game_players);

            // The item height is taken from the two-column card width value. If the view has no
            // layout params, new ones are created before the height is set.
            int cardHeight = BaseCard.twoColumnCardWidth;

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
