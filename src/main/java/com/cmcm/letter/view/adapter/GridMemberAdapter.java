/*
 * Shows group members as RecyclerView cells, each with an avatar, a worn badge label and a small
 * icon that depends on the member's role. The members list is package-private and filled from
 * outside, and onBindViewHolder reads it by position.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GridMemberAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;


    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatar;
        ImageView icon;

        public ViewHolder(View view) {
            super(view);
            avatar = (RoundImageView) view
                    .findViewById(R.id.group_info_member_img);
            icon = (ImageView) view.findViewById(R.id.group_info_member_icon);
        }
    }

    public GridMemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * The adapter never refreshes itself, so whoever changes this list must call
     * notifyDataSetChanged.
     */
    List<UserInfo> members = new ArrayList<UserInfo>();

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int i) {
        View view = inflater
                .inflate(R.layout.item_info_member, null);
        // Rows are inflated with no parent, so the RecyclerView's layout manager supplies their
        // layout params.
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh,
                                 int pos) {
        ViewHolder holder = (ViewHolder) vh;
        UserInfo des = members.get(pos);
        holder.avatar.displayImage(des.avatar, R.drawable.default_icon);
        // Overlays the member's worn badge on the avatar, sized to 16 by 16 dp on the next line.
        holder.avatar.setVirefiedImg(des.wornBadge);
        holder.avatar.setLabelSize(DimenUtils.dpToPx(16.0F),
                DimenUtils.dpToPx(16.0F));

        // The icon shows only for members whose role equals GroupDetailBo.NONE. It is hidden
        // otherwise, so recycled holders never keep an icon from an earlier member.
        if (des.role == GroupDetailBo.NONE) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
    }
}
