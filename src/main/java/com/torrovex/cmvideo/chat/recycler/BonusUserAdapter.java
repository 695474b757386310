/*
 * Shows a list of users who grabbed bonuses as reusable list rows, one per entry in the shared
 * users list. getView inflates the row layout only when no recycled row is given and caches its
 * child views in a UserViewHolder stored as the row's tag. Every call then fills that row from the
 * user at its position. addUsers appends to the same list and asks the attached list to redraw.
 */
package com.torrovex.cmvideo.chat.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.gift.GrabAllBonusesResult;

import java.util.ArrayList;
import java.util.List;

public class BonusUserAdapter extends BaseAdapter {

    private Context context;
    private List<GrabAllBonusesResult.BonusUser> users = new ArrayList<>();

    public BonusUserAdapter(Context context, List<GrabAllBonusesResult.BonusUser> users) {
        super();
        this.context = context;
        // The caller's list is kept by reference, not copied, so later changes the caller makes to
        // it show up in the rows; a null list makes getCount throw.
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so a given user's id changes when entries are added
        // before it.
        return i;
    }

    public final void addUsers(List<GrabAllBonusesResult.BonusUser> list) {
        // With a null list the new users are dropped, but the redraw below still runs.
        if (users != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        UserViewHolder viewHolder;
        // A null itemView means there is no recycled row, so a new one is inflated and given its
        // holder; otherwise the holder set as the tag is reused and no lookups by id are needed.
        if (itemView == null) {
            viewHolder = new UserViewHolder();

            itemView = LayoutInflater.from(context).inflate(R.layout.bonus_user_adapter_layout, null);
            viewHolder.icon = itemView.findViewById(R.id.user_icon);
            viewHolder.name = itemView.findViewById(R.id.user_name);
            viewHolder.gender = itemView.findViewById(R.id.img_gender);
            viewHolder.topIcon = itemView.findViewById(R.id.top_icon);
            viewHolder.bonusValue = itemView.findViewById(R.id.bonus_value);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder)itemView.getTag();
        }

        GrabAllBonusesResult.BonusUser user = users.get(i);

        viewHolder.icon.displayImage(user.iconUrl, R.drawable.default_icon);
        viewHolder.icon.setVirefiedType(user.verifiedType);
        // Gender goes through string concatenation so the check does not depend on the field's
        // type; only a value printing as "0" picks the female drawable, and anything else picks
        // male.
        boolean bGirl = TextUtils.equals("" + user.gender, "0");
        viewHolder.gender.setImageResource(bGirl ? R.drawable.female : R.drawable.male);
        // The truncated name is written back into the user object, so binding again is stable: a
        // 20-character name becomes 13 characters plus "..." (16 in all), and cutting that again
        // gives the same text.
        if (user.name.length() > 13) {
            user.name = user.name.substring(0, 13) + "...";
        }
        viewHolder.name.setText(user.name);
        // INVISIBLE rather than GONE keeps the marker's space, so rows with and without it line
        // up.
        viewHolder.topIcon.setVisibility(user.topFlag == 1 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.bonusValue.setText(user.bonusValue);

        return itemView;
    }

    static final class UserViewHolder {
        RoundImageView icon;
        TextView name;
        ImageView gender;
        View topIcon;
        TextView bonusValue;
    }
}
