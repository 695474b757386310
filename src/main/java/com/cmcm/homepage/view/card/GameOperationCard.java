/*
 * Renders a home-page operation card: a cover image and an optional title taken from a
 * GameOperationBo, which opens its target page when tapped. bindViewHolder finds the CardDataBO by
 * position in HomePageDataMgr. It reaches the holder through the item view's tag set in the
 * holder's constructor, fills it, and sends a show report. A click listener on the whole item
 * navigates and sends a click report. Both reports go to the same table, with act 1 for a show and
 * act 2 for a click.
 */
package com.cmcm.homepage.view.card;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.adapter.OperationGotoAdapter;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.GotoStaticUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.FrescoImageWarpper;
import com.torrovex.tasksystem.banner.BannerItemData;
import com.torrovex.tasksystem.operation.GameOperationBo;

/**
 * Game operation card
 */
public class GameOperationCard extends BaseCard {

    /**
     * List-view path that returns null; the card is built by onCreateViewHolder2 instead.
     */
    @Override
    public View createView(int position, View convertView, String dataType, Context context) {
        return null;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, final Context context, String dataType) {

        if (holder != null && holder.itemView != null && context != null) {
            int size =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType)
                    .size();
            // Only positions 0 to size-1 proceed, so nothing is bound when the list is empty.
            if (position >= 0 && position <= size - 1) {
                final CardDataBO data =
                    HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, dataType)
                        .get(position);
                View convertView = holder.itemView;
                // Records the bound item on the card; each later bind overwrites it.
                this.data = data;
                Object tag = convertView.getTag();
                // Stops for a tag that is not this card's holder or an extra that is not a
                // GameOperationBo, so the two casts below cannot fail. The instanceof checks
                // already reject null.
                if (tag == null || !(tag instanceof GameOperationCardHolder) || data.extra == null
                    || !(data.extra instanceof GameOperationBo)) {
                    return;
                }

                GameOperationCardHolder viewHolder = (GameOperationCardHolder) tag;
                final GameOperationBo operationBo = (GameOperationBo) data.extra;
                BannerItemData bannerItemData = operationBo.bannerItemData;
                // Without bannerItemData, the image, title and show report are all skipped, but
                // the click listener below is still attached.
                if (bannerItemData != null) {
                    String imgUrl = bannerItemData.img;
                    // An empty URL leaves whatever image the recycled view already showed.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        viewHolder.coverImage.setAnimationController(Uri.parse(imgUrl), null);
                    }
                    String opTitle = operationBo.operationTitle;
                    // The title appears only when non-empty. Setting VISIBLE explicitly undoes a
                    // GONE left by an earlier bind of this recycled view.
                    if (TextUtils.isEmpty(opTitle)) {
                        viewHolder.titleView.setVisibility(View.GONE);
                    } else {
                        viewHolder.titleView.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setText(opTitle);
                    }

                  /*report show*/
                    BaseTracer tracer = new BaseTracerImpl("kewl_game_operation")
                        .put("img",bannerItemData.img)
                        .put("userid2", AccountManager.getInstance().getAccountId());
                    // A show report is sent on every bind, so an item scrolled back into view is
                    // reported again.
                    tracer.putInt("act", 1);
                    tracer.put("position", bannerItemData.order).report();
                }

                // The whole item is clickable, and this listener replaces any listener from an
                // earlier bind.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation needs an Activity; with any other context, a tap only
                        // reports.
                        if(context instanceof Activity){
                            OperationGotoAdapter operationGotoAdapter = new OperationGotoAdapter(operationBo);
                            ApplicationDelegate.getInstance().gotoPage((Activity)context, operationGotoAdapter, GotoStaticUtil.buildStatInfo(operationBo));
                        }
                       /*report click*/
                        if (operationBo.bannerItemData!=null && !TextUtils.isEmpty(operationBo.bannerItemData.img)) {
                            BaseTracer tracer = new BaseTracerImpl("kewl_game_operation")
                                .put("img",operationBo.bannerItemData.img)
                                .put("userid2", AccountManager.getInstance().getAccountId());
                            tracer.putInt("act", 2);
                            tracer.put("position", operationBo.bannerItemData.order).report();
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context,
        String dataType) {
        // Inflated against the parent without attaching, so RecyclerView adds it later. The card
        // tags itself under card_id.
        View view = LayoutInflater.from(context).inflate(R.layout.game_operation_item, parent, false);
        view.setTag(R.id.card_id,this);
        return new GameOperationCardHolder(view);
    }

    public static class GameOperationCardHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final FrescoImageWarpper coverImage;

        public GameOperationCardHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.operation_title_tv);
            coverImage = itemView.findViewById(R.id.operation_cover_iv);

            // bindViewHolder finds this holder through the plain tag rather than through its
            // ViewHolder argument.
            itemView.setTag(this);
        }
    }
}
