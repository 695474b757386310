/*
 * Renders the families page as a list whose row kinds come straight from each MyFamInfo's rank, so
 * getItemViewType, onCreateViewHolder, the FamHolder constructor and onBindViewHolder must all
 * agree on the same rank values. onCreateViewHolder picks a layout per rank, and FamHolder looks
 * up only the views that layout has. onBindViewHolder fills the text rows itself and hands family
 * rows (ranks 3 and 5) to bindFamily. Taps go out through the public callback, which may be null.
 * The public canExpand flag is read on every bind, so a change to it shows only when rows are
 * bound again.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.letter.view.BO.MyFamInfo;
import com.cmcm.letter.view.BO.UserGroupQuota;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;

import java.util.List;

/**
 * The families page: each row's kind is its MyFamInfo's rank (1 the title shown without a family,
 * 2 the quota entry, 3 a family of the user, 4 the recommended title, 5 a recommended family).
 * A tap on a family opens its chat, on its picture its information, on a recommended one its
 * application; the owner of a family whose member limit can still be raised (canExpand) raises it
 * from the member count.
 */
public class MyFamAdapter extends RecyclerView.Adapter<MyFamAdapter.FamHolder> {

    public interface MyFraAdapterCallBack {
        void onExtraEntryClick();

        void onApplyClick(GroupDetailBo groupDetailBo);

        void onChatClick(GroupDetailBo groupDetailBo);

        void onInfoClick(GroupDetailBo groupDetailBo);

        void onExpandClick(MyFamInfo bo);
    }

    /**
     * Five card backgrounds; getBackgroundRes picks among them by the id's hash, so adding or
     * removing one changes which background every existing family gets.
     */
    static final int[] BACKGROUNDS = {R.drawable.bg_fam_lv1, R.drawable.bg_fam_lv2, R.drawable.bg_fam_lv3, R.drawable.bg_fam_lv4, R.drawable.bg_fam_lv5};

    private final Context context;
    private final List<MyFamInfo> items;
    /**
     * Set by the owner after construction; every click handler checks it for null at tap time, so
     * taps before it is set do nothing.
     */
    public MyFraAdapterCallBack callback;
    /**
     * Read by bindFamily, where it decides, together with ownership and the row not being
     * recommended, whether the member count is tappable.
     */
    public boolean canExpand;

    public MyFamAdapter(Context context, List<MyFamInfo> items) {
        this.context = context;
        this.items = items;
    }

    /** A family's card background, the same one for the same family id every time. */
    public static int getBackgroundRes(String id) {
        // Null ids hash to 0 and so always take the first background. The remainder is negative
        // for a negative hash, so Math.abs keeps the index within 0..4: a hash of -7 gives -7 % 5
        // = -2, so index 2.
        int hash = id == null ? 0 : id.hashCode();
        return BACKGROUNDS[Math.abs(hash % BACKGROUNDS.length)];
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The rank doubles as the view type, so only rows of the same rank share recycled holders.
        return this.items.get(position).rank;
    }

    @NonNull
    @Override
    public FamHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 1:
                layout = R.layout.my_fam_no_in_group_header;
                break;
            case 2:
                layout = R.layout.item_my_fam_quota;
                break;
            case 4:
                layout = R.layout.item_group_recommend_header;
                break;
            // Ranks 3 and 5, and any other rank, use the family row layout; FamHolder looks up its
            // views only for 3 and 5.
            default:
                layout = R.layout.item_group_list_layout;
                break;
        }
        return new FamHolder(LayoutInflater.from(this.context).inflate(layout, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FamHolder holder, int position) {
        final MyFamInfo info = this.items.get(position);
        switch (info.rank) {
            case 1:
                // The payload is optional here: anything other than a UserGroupQuota shows a
                // remaining count of 0.
                UserGroupQuota quota = info.payload instanceof UserGroupQuota ? (UserGroupQuota) info.payload : null;
                holder.text.setText(this.context.getString(R.string.my_fam_no_in_group_hint, quota == null ? 0 : quota.getRemaining()));
                break;
            case 2:
                UserGroupQuota extra = (UserGroupQuota) info.payload;
                // A status of 0 shows the purchase text; any other status shows the remaining
                // count, with the same hint string as rank 1.
                holder.text.setText(extra.status == 0 ? this.context.getString(R.string.buy_grp_quota)
                        : this.context.getString(R.string.my_fam_no_in_group_hint, extra.getRemaining()));
                holder.itemView.setOnClickListener(v -> {
                    if (this.callback != null) {
                        this.callback.onExtraEntryClick();
                    }
                });
                break;
            case 3:
            case 5:
                bindFamily(holder, info);
                break;
            // Rank 4 and any unlisted rank keep their layout as inflated, with nothing bound.
            default:
                break;
        }
    }

    private void bindFamily(FamHolder holder, final MyFamInfo info) {
        final GroupDetailBo detail = info.groupDetail;
        UserInfo group = detail.getUserInfo();
        holder.groupImage.displayImage(group == null ? null : group.avatar, R.drawable.default_group_avatar);
        holder.groupName.setText(group == null ? "" : group.name);
        holder.groupTag.setVisibility(View.GONE);
        // Concatenating with a string turns the int into text; passing the int itself to setText
        // would be taken as a string resource id.
        holder.userCount.setText("" + detail.memberCount);
        int shown = 0;
        if (info.members != null) {
            for (UserInfo member : info.members) {
                // At most four members are shown, in list order, skipping null members and those
                // without an avatar: for six members where the second has no avatar, the slots get
                // the 1st, 3rd, 4th and 5th.
                if (shown < holder.avatars.length && member != null && !TextUtils.isEmpty(member.avatar)) {
                    holder.avatars[shown].setVisibility(View.VISIBLE);
                    holder.avatars[shown].displayImage(member.avatar, R.drawable.default_icon);
                    shown++;
                }
            }
        }
        // Leftover slots are hidden explicitly because a recycled holder may still show avatars
        // from a family it was bound to before.
        for (int i = shown; i < holder.avatars.length; i++) {
            holder.avatars[i].setVisibility(View.GONE);
        }
        boolean recommended = info.rank == 5;
        // The tap action is fixed at bind time: a recommended row (rank 5) applies, and the user's
        // own family (rank 3) opens its chat.
        holder.rootView.setOnClickListener(v -> {
            if (this.callback == null) {
                return;
            }
            if (recommended) {
                this.callback.onApplyClick(detail);
            } else {
                this.callback.onChatClick(detail);
            }
        });
        holder.groupImage.setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onInfoClick(detail);
            }
        });
        // Ownership compares the family's owner uid with the current account id.
        boolean owner = TextUtils.equals(detail.ownerUid, AccountManager.getInstance().getAccountId());
        if (!recommended && owner && this.canExpand) {
            holder.userCount.setOnClickListener(v -> {
                if (this.callback != null) {
                    this.callback.onExpandClick(info);
                }
            });
        } else {
            // The listener and the clickability are both reset because a recycled holder may still
            // carry the expand listener from an owned family.
            holder.userCount.setOnClickListener(null);
            holder.userCount.setClickable(false);
        }
    }

    /**
     * Looks up only the views of its view type's layout: text for types 1 and 2, the family views
     * for 3 and 5, and for any other type every field stays null.
     */
    static final class FamHolder extends RecyclerView.ViewHolder {
        TextView text;
        View rootView;
        RoundImageView groupImage;
        TextView groupName;
        TextView groupTag;
        TextView userCount;
        /**
         * Four slots that match the four member avatar views of the family layout; bindFamily
         * fills them in order.
         */
        final RoundImageView[] avatars = new RoundImageView[4];

        FamHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                this.text = itemView.findViewById(R.id.my_fam_no_in_group_text1);
            } else if (viewType == 2) {
                this.text = itemView.findViewById(R.id.my_fam_quota_text);
            } else if (viewType == 3 || viewType == 5) {
                this.rootView = itemView.findViewById(R.id.view_root);
                this.groupImage = itemView.findViewById(R.id.group_img);
                this.groupName = itemView.findViewById(R.id.group_name);
                this.groupTag = itemView.findViewById(R.id.group_tag);
                this.userCount = itemView.findViewById(R.id.group_user_count);
                this.avatars[0] = itemView.findViewById(R.id.group_user1);
                this.avatars[1] = itemView.findViewById(R.id.group_user2);
                this.avatars[2] = itemView.findViewById(R.id.group_user3);
                this.avatars[3] = itemView.findViewById(R.id.group_user4);
            }
        }
    }
}
