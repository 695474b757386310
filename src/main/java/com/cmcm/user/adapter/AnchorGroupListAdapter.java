/*
 * Adapts a list of GroupDetailBo for a RecyclerView and builds each item view in code instead of
 * from a layout. setData copies the given groups into the adapter's own list and redraws
 * everything. Binding reads each group's UserInfo for its avatar and name and wires the tap that
 * opens the group's page.
 */
package com.cmcm.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups a broadcaster is in, one after another in the profile's information card: each
 * group's icon and name; a tap opens that group's page.
 */
public class AnchorGroupListAdapter extends RecyclerView.Adapter<AnchorGroupListAdapter.GroupHolder> {

    private final Context context;
    /**
     * The adapter owns this list: setData copies into it, so later changes to the caller's list
     * are not shown until setData is called again.
     */
    private final List<GroupDetailBo> groups = new ArrayList<>();

    public AnchorGroupListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the shown groups; a null list shows none. */
    public final void setData(List<GroupDetailBo> data) {
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and scaled by density: at density 3.0 the padding is 18px, the
        // icon 144px square, and the name at most 192px wide.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (6 * density);
        item.setPadding(pad, pad, pad, pad);
        RoundImageView icon = new RoundImageView(context);
        int size = (int) (48 * density);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(12.0f);
        name.setMaxWidth((int) (64 * density));
        // The name stays on one line and is cut with an ellipsis once it passes the 64dp width.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        item.addView(name);
        return new GroupHolder(item, icon, name);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final UserInfo group = groups.get(position).getGroupInfo();
        holder.icon.displayImage(group.avatar, R.drawable.default_icon);
        holder.name.setText(group.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group without an id does nothing when tapped.
                if (!TextUtils.isEmpty(group.groupId)) {
                    GroupInfoActivity.start(context, group.groupId, 8);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Keeps the icon and name views made in onCreateViewHolder, so binding needs no view lookups.
     */
    static final class GroupHolder extends RecyclerView.ViewHolder {
        final RoundImageView icon;
        final TextView name;

        GroupHolder(View itemView, RoundImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
