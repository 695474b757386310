/*
 * Renders the world leaderboard card. onCreateViewHolder2 inflates a layout holding one
 * WorldBoardView and wraps it in a WorldLeaderBoardHolder. bindViewHolder fetches the card data
 * for the position from HomePageDataMgr, notifies videoCardListener, and passes the list carried
 * in the data's extra to the board view.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.World.widget.WorldBoardView;

import java.util.List;

public class WorldLeaderBoardCard extends HomeCommonCard {
   private OnCardListener listener;
    /*leader board*/
   public class WorldLeaderBoardHolder extends HomeCommonCardHolder{
       private WorldBoardView boardView;
       public WorldLeaderBoardHolder(View v) {
           super(v);
           // The holder keeps only the board view and tags the item view with itself, so
           // bindViewHolder can recover it through getTag().
           boardView = (WorldBoardView)v.findViewById(R.id.world_board_view);
           v.setTag(this);
       }
   }



    @Override
    public final View createView(int position, View convertView, String displayType, Context m) {
        return null;
    }
    @Override
    public final void setCardListener(OnCardListener listener) {
        this.listener = listener;
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, final Context m, String displayType) {
        View v = LayoutInflater.from(m).inflate(
                R.layout.card_world_board, parent, false);
        v.setTag(R.id.card_id, this);
        return new WorldLeaderBoardHolder(v);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, final Context m, String displayType) {
        if (viewHolder == null || viewHolder.itemView == null || m == null) {
            return;
        }
        // Pre-decrementing len makes the test reject any position at or beyond the list size, and
        // every position when the list is empty.
        int len = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).size();
        if (position < 0 || position > --len) {
            return;
        }
        final CardDataBO data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, displayType).get(position);
        final View v = viewHolder.itemView;
        this.data = data;

        Object object = v.getTag();

        if(object instanceof WorldLeaderBoardHolder){
            // videoCardListener is inherited; when it is not null it receives the card data and
            // position on each bind, before the board is filled.
            if(videoCardListener != null){
                videoCardListener.onBindCard(data, position);
            }

            WorldLeaderBoardHolder holder = (WorldLeaderBoardHolder)object;
            // Raw List cast with no element type; whatever the extra holds is passed straight to
            // WorldBoardView.setData.
            List boardList = (List)data.extra;
            // A null or empty list skips setData, so a recycled board view keeps the items it
            // showed before.
            if(boardList != null && boardList.size() > 0){
                holder.boardView.setData(boardList);
            }

        }
    }
}
