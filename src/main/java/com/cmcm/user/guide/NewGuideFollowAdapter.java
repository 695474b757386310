/*
 * Binds AnchorFriend items into grid cells for the follow guide and keeps each item's selection in
 * its ship field: 0 is unselected and any other value is selected. reshuffle takes a new list and
 * appends three blank entries. Those blanks render without avatar or text and ignore taps, and
 * selectAll and deselectAll skip them by stopping three short of the end. Every change of ship is
 * reported to the SelectListener, which the owning screen uses to keep its own selection list, and
 * is followed by notifyDataSetChanged to redraw all cells.
 */
package com.cmcm.user.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.util.UserUtils;
import com.cmcm.view.ListAnimImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户引导——关注
 */

public class NewGuideFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the grid shows nothing until reshuffle. reshuffle keeps the caller's list
     * object and appends to it, so that list grows by three.
     */
    List<AnchorFriend> friends = new ArrayList<>();
    private Context context;
    SelectListener selectListener;

    public NewGuideFollowAdapter(Context context, SelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_user_recommend, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list, or other holder types, are left unbound.
        if (null == holder || !(holder instanceof FriendViewHolder) || position < 0 || position >= friends.size()) {
            return;
        }

        FriendViewHolder viewHolder = (FriendViewHolder) holder;

        final AnchorFriend friend = friends.get(position);
        ListAnimImageView.UrlData data = new ListAnimImageView.UrlData();
        AccountInfo account = friend.account;

        // With a null account, the avatar, name, badge, select icon and visibility keep whatever
        // an earlier bind set on this recycled cell.
        if (account != null) {
            data.url = account.face;

            // An empty face URL shows the default drawable instead of starting an image load.
            if (TextUtils.isEmpty(account.face)) {
                viewHolder.coverView.getIamge().setImageResource(R.drawable.topic_logo_default);
            } else {
                viewHolder.coverView.onGetViewInList(data, null);
            }

            viewHolder.nameView.setText(account.nickname);
            viewHolder.livingLayout.setVisibility(account.isLoggedIn ? View.VISIBLE : View.GONE);
            viewHolder.fansView.setText(UserUtils.formatCount(account.followerCount));
            viewHolder.selectView.setImageResource(friend.ship == 0 ? R.drawable.recommend_selected : R.drawable.recommend_selected_on);

            // placeholder items have neither avatar nor name
            if (TextUtils.isEmpty(account.face) && TextUtils.isEmpty(account.nickname)) {
                // INVISIBLE rather than GONE for the bottom bar and cover keeps the blank cell at
                // its full size in the grid.
                viewHolder.selectView.setVisibility(View.GONE);
                viewHolder.fansLayout.setVisibility(View.GONE);
                viewHolder.bottomLayout.setVisibility(View.INVISIBLE);
                viewHolder.coverView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.selectView.setVisibility(View.VISIBLE);
                viewHolder.fansLayout.setVisibility(View.VISIBLE);
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.coverView.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is attached on each bind, so it always refers to the friend now bound at
        // this position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before ship is flipped; notifyDataSetChanged then redraws
                // every icon. Placeholders ignore clicks.
                if (friend.account != null && TextUtils.isEmpty(friend.account.face) && TextUtils.isEmpty(friend.account.nickname)) {
                    return;
                }
                // The listener is told before ship is flipped, so it receives the friend with its
                // old state.
                if (friend.ship == 0) {
                    selectListener.onSelect(friend);
                    friend.ship = 1;
                } else {
                    selectListener.onDeselect(friend);
                    friend.ship = 0;
                }

                notifyDataSetChanged();
            }
        });

        // At most two tags are shown. ["x"] shows only the first label, and a null or empty list
        // hides both.
        List<String> tags = friend.tags;

        if (tags != null && !tags.isEmpty()) {
            viewHolder.firstTagView.setVisibility(View.VISIBLE);
            viewHolder.firstTagView.setText(tags.get(0));

            if (tags.size() > 1) {
                viewHolder.secondTagView.setVisibility(View.VISIBLE);
                viewHolder.secondTagView.setText(tags.get(1));
            } else {
                viewHolder.secondTagView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.firstTagView.setVisibility(View.GONE);
            viewHolder.secondTagView.setVisibility(View.GONE);
        }
    }

    /**
     * ship is set before onSelect, unlike a tap. Items already selected are reported again, and
     * the listener's contains check stops duplicates. For example, with 12 items the first 9 are
     * selected. With 3 or fewer items, nothing happens.
     */
    public void selectAll() {
        AnchorFriend friend;

        if (friends.size() > 3) {
            int size = friends.size() - 3;

            for (int i = 0; i < size; i++) {
                friend = friends.get(i);

                friend.ship = 1;
                selectListener.onSelect(friend);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Mirror of selectAll: it clears ship and reports onDeselect for every real item, including
     * ones that were not selected.
     */
    public void deselectAll() {
        AnchorFriend friend;

        if (friends.size() > 3) {
            int size = friends.size() - 3;

            for (int i = 0; i < size; i++) {
                friend = friends.get(i);

                friend.ship = 0;
                selectListener.onDeselect(friend);
            }

            notifyDataSetChanged();
        }
    }

    static final class FriendViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, fansView;
        ImageView selectView;
        ListAnimImageView coverView;
        TextView firstTagView, secondTagView;
        Group livingLayout, fansLayout;
        View bottomLayout;

        public FriendViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.name_tv);
            fansView = (TextView) view.findViewById(R.id.fans_tv);
            fansLayout = (Group) view.findViewById(R.id.fans_layout);
            firstTagView = (TextView) view.findViewById(R.id.first_tag_tv);
            secondTagView = (TextView) view.findViewById(R.id.second_tag_tv);
            coverView = (ListAnimImageView) view.findViewById(R.id.cover_iv);
            selectView = (ImageView) view.findViewById(R.id.select_iv);
            livingLayout = (Group) view.findViewById(R.id.living_layout);
            bottomLayout = view.findViewById(R.id.bottom_layout);

            // Cell height is a third of the screen width minus 36dp. The division is integer, so
            // adding 0.5 does not round it. For example, 1080 px minus 108 px (36dp at density 3)
            // gives 972, and 972 / 3 = 324 px. Only the height is set here.
            int screenWidth = DimenUtils.getScreenWidth();
            int itemWidth = screenWidth - DimenUtils.dpToPx(36.0f);
            int itemHeight = (int) ((itemWidth / 3) + 0.5f);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            layoutParams.height = itemHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replaces the list and pads it. The padding, the re-reporting of pre-selected items and the
     * redraw must all happen in this call, because the owner clears its selection just before
     * calling it.
     */
    public void reshuffle(List<AnchorFriend> friends) {
        this.friends = friends;

        // pad the list with three empty placeholder items
        int size = 3;

        for (int i = 0; i < size; i++) {
            AnchorFriend friend = new AnchorFriend();
            friend.account = new AccountInfo();

            this.friends.add(friend);
        }

        // Items arriving with ship 1 are reported through onSelect, so the owner's selection and
        // follow button match the new list.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i) != null && friends.get(i).ship == 1) {
                selectListener.onSelect(friends.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The count includes the three placeholders, so the owner subtracts 3 when comparing against
     * its selection.
     */
    @Override
    public int getItemCount() {
        return this.friends.size();
    }

    /**
     * Implemented by the owning screen. Both methods are called for taps and for select-all and
     * deselect-all, and onSelect also for items that arrive pre-selected in reshuffle.
     */
    public interface SelectListener {
        void onSelect(AnchorFriend friend);

        void onDeselect(AnchorFriend friend);
    }
}
