/*
 * Renders one group entry from a CardDataBO whose extra holds a GroupDetailBo. Both the list path
 * (createView) and the RecyclerView path (onCreateViewHolder2, then bindViewHolder) take the model
 * by position from HomePageDataMgr's home-page card list for the channel. Each path hands the
 * model to bindView, which finds the GroupViewHolder through the view's plain tag. Tapping the
 * card opens either the group info screen or the chat screen, depending on the member's role.
 */
package com.cmcm.homepage.view.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.adapter.MyFamAdapter;
import com.cmcm.letter.view.chat.GroupTagLocalConfig;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.user.view.RoundImageView;

public class PersonalGroupItemCard extends BaseCard {

    private int viewType = 1;

    @Override
    public final View createView(int position, View convertView, String channleId, Context context) {
        // A view is reused only when its tag is this card's own GroupViewHolder; any other
        // view is replaced by a fresh
        // inflation.
        if(null == convertView
                || !(convertView.getTag() instanceof PersonalGroupItemCard.GroupViewHolder)){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_group, null);
            // the holder sets itself as the view's tag
            new PersonalGroupItemCard.GroupViewHolder(convertView);
        }else{
            convertView.getTag();
        }

        // position must be a valid index into the channel's home-page card list, and the model is
        // stored in data only after it has been bound.
        CardDataBO model = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE,  channleId).get(position);

        bindView(convertView, model, context);
        data = model;
        return convertView;
    }

    /**
     * Fills the holder's views from model.extra, which must be a GroupDetailBo. A null model, or a
     * view whose plain tag holds no holder, leaves the view unchanged.
     */
    private void bindView(View convertView, CardDataBO model, Context context){
        final PersonalGroupItemCard.GroupViewHolder holder = (PersonalGroupItemCard.GroupViewHolder) convertView.getTag();
        if (model== null || holder == null)
            return;
        final GroupDetailBo groupDetail = (GroupDetailBo) model.extra;
        holder.avatarImage.displayImage(groupDetail.getUserInfo().avatar, R.drawable.default_group_avatar);
        // Only the first tag is shown, turned into its display name by id through
        // GroupTagLocalConfig.
        if(groupDetail.tags != null && groupDetail.tags.size() > 0) {
            holder.tagText.setText(GroupTagLocalConfig.getInstance().getTagName(groupDetail.tags.get(0).id));
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
        if(groupDetail.broadcast){
            holder.hostLiveText.setVisibility(View.VISIBLE);
        } else{
            holder.hostLiveText.setVisibility(View.GONE);
        }
        holder.numText.setText(groupDetail.memberCount + "");
        holder.nameText.setText(groupDetail.getUserInfo().name);
        // The background resource comes from MyFamAdapter.getBackgroundRes, keyed on the group's
        // uid.
        int local = MyFamAdapter.getBackgroundRes(groupDetail.getUserInfo().uid);
        holder.backgroundView.setBackgroundResource(local);

        // The listener is replaced on every bind, so a recycled view opens the group it currently
        // shows rather than an earlier one.
        holder.backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A role equal to GroupDetailBo.UNSET leads to the group info screen for the uid;
                // any other role opens the chat screen.
                if (groupDetail.role == GroupDetailBo.UNSET) {
                    GroupInfoActivity.start(context, groupDetail.getUserInfo().uid, 1);
                } else {
                    // Type, role and member count are written onto the object getUserInfo returns
                    // before it goes to the chat screen. The cast requires context to be an
                    // Activity, or the tap throws ClassCastException.
                    UserInfo userInfo = groupDetail.getUserInfo();
                    userInfo.type = 4;
                    userInfo.role = groupDetail.role;
                    userInfo.memberCount = groupDetail.memberCount;
                    LetterChatAct.start((Activity) context, 201, userInfo, 1);
                }

            }
        });

    }

    /**
     * Looks up the card's child views once and stores itself as the view's plain tag, which is how
     * bindView finds it on both creation paths.
     */
    static final class GroupViewHolder extends RecyclerView.ViewHolder{
        View backgroundView;
        RoundImageView avatarImage;
        TextView nameText;
        TextView tagText;
        TextView numText;
        TextView hostLiveText;

        public GroupViewHolder(View convertView) {
            super(convertView);
            backgroundView = convertView.findViewById(R.id.item_anchor_group_bg);
            avatarImage = (RoundImageView) convertView.findViewById(R.id.item_anchor_group_img);
            nameText = (TextView) convertView.findViewById(R.id.group_name);
            tagText = (TextView) convertView.findViewById(R.id.group_tag);
            numText = (TextView) convertView.findViewById(R.id.group_num);
            hostLiveText = (TextView)convertView.findViewById(R.id.my_fam_list_item_my_group_host_live);

            convertView.setTag(this);
        }

    }

    /**
     * The card itself goes under the keyed card_id tag, a slot separate from the plain tag the
     * holder sets, so both can be read from the same view.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_anchor_information, parent, false);
        view.setTag(com.cmcm.live.R.id.card_id, this);
        GroupViewHolder holder = new GroupViewHolder(view);

        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int adjPosition, Context context, String channelId) {
        if (null == holder || null == holder.itemView || null == context)
            return;
        // Positions outside the list are dropped: with an empty list the upper bound is -1, so
        // every position fails, and with 3 cards only 0 to 2 pass.
        if (adjPosition < 0 || adjPosition > HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE,  channelId).size() - 1)
            return;
        CardDataBO model = HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE,  channelId).get(adjPosition);
        bindView(holder.itemView, model, context);
    }

}
