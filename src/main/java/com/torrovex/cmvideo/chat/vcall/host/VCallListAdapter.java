/*
 * Supplies the rows of the host's call-user list: avatar, level badge, name and one action button
 * whose tap reports that row's user to ItemClickInterface. Rows are recycled through ViewHolder
 * tags. The button carries its row position as a tag, and onClick looks the user up by that
 * position in the adapter's own list. setUsers copies the given list into that internal list, so
 * later changes to the caller's list appear only after setUsers is called again. When listType is
 * 11, the first row of each list index gets a role header.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;
import java.util.List;

public class VCallListAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * The adapter's own copy of the rows, filled only by setUsers; getView and onClick index into
	 * it by position.
	 */
	private List<VCallUser> users = new ArrayList<>();
	private ItemClickInterface itemClickListener;
	private Context context;
	/**
	 * Package-visible and set from outside. The value 11 turns on role headers and turns off the
	 * special-user styling.
	 */
	int listType;

	public VCallListAdapter(Context context, ItemClickInterface itemClickListener)
	{
		this.itemClickListener = itemClickListener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return users == null? 0:users.size();
	}

	@Override
	public Object getItem(int position) {

		return users == null? null:users.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		VCallUser user = (VCallUser)getItem(position);
		if(user != null && users != null)
		{
			ViewHolder holder = null;
			// A recycled view is reused only when its tag is a ViewHolder; any other view is
			// replaced by a freshly inflated one.
			if(convertView != null && convertView.getTag() instanceof ViewHolder)
			{
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			else
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_vcall_hostlist, null);
				holder.headImage = (RoundImageView)view.findViewById(R.id.nomal_user_head);
				holder.nameText = (TextView)view.findViewById(R.id.user_name);
				// The name's width is capped at the screen width minus 170dp. For example, a
				// 1080px screen at density 3 gives 1080 − 510 = 570px.
				holder.nameText.setMaxWidth(DimenUtils.getScreenWidth() - DimenUtils.dpToPx(170.0F));
				holder.levelBackground = (ImageView)view.findViewById(R.id.user_level_bg);
				holder.levelNumber = (TextView)view.findViewById(R.id.user_level_number);
				holder.divider = (View)view.findViewById(R.id.vacll_liner);
				holder.roleText = (TextView) view.findViewById(R.id.text_role);
				holder.specialHead = (LowMemImageView) view.findViewById(R.id.special_user_head);
				holder.typeIcon = (LowMemImageView) view.findViewById(R.id.user_head_type);

				holder.preButton = (TextView)view.findViewById(R.id.pre_tv);
				// The click listener is attached once, when the row is inflated; only the position
				// tag is updated on each bind.
				holder.preButton.setOnClickListener(this);
				view.setTag(holder);
			}
			if(holder != null)
			{
					holder.headImage.setTag(user.face);
					holder.levelNumber.setText("");
					String role = "";
					// user.level must be an integer string, or parseInt throws
					// NumberFormatException.
					holder.levelBackground.setImageBitmap(UserUtils.createBadgeBitmap(Integer.parseInt(user.level)));
					// The tag was set to user.face just above, so this branch runs for any
					// non-null face and picks the loaded image or the default by whether face is
					// empty. face must not be null, since equalsIgnoreCase is called on it.
					if (user.face.equalsIgnoreCase((String)holder.headImage.getTag())) {
						if (!StringUtil.isEmpty((String) holder.headImage.getTag()))
							holder.headImage.displayImage((String) holder.headImage.getTag(), R.drawable.default_icon);
						else
							holder.headImage.setImageResource(R.drawable.default_icon);
					} else {
						holder.headImage.setImageResource(R.drawable.default_icon);
					}
					// An empty verifyType leaves the verified marker untouched; a non-empty one
					// must parse as an integer.
					if ( !StringUtil.isEmpty(user.verifyType) )
						holder.headImage.setVirefiedType(Integer.parseInt(user.verifyType));
					// Users of type 1 with a searchName show that name; all others show the
					// nickname, with null rendered as "null".
					if (user.type == 1 && user.searchName != null) {
						holder.nameText.setText(user.searchName);
					} else {
						holder.nameText.setText("" + user.nickname);
					}

					// The position tag is rewritten on every bind, so a recycled button reports
					// its current row and not the row it was first made for.
					holder.preButton.setTag(position);
					// list type 11 is the music list, which shows role headers instead of the special-user button
					if ((listType != 11) && user.isSpecial) {
						holder.preButton.setText(R.string.vcall_list_button_pre);
						holder.specialHead.setVisibility(View.VISIBLE);
						holder.typeIcon.setVisibility(View.VISIBLE);
						holder.preButton.setBackgroundResource(R.drawable.bg_unfollow_guide_new);
					} else {
						holder.preButton.setText(R.string.vcall_list_button_inv);
						holder.specialHead.setVisibility(View.GONE);
						holder.typeIcon.setVisibility(View.GONE);
					}

					// Only the first row holding a given list index gets a header, so users of one
					// index should be contiguous. For example, indices [0,0,1,2,2] give headers at
					// rows 0, 2 and 3.
					if (listType == 11) {
						int rolePosition = users.get(position).getListIndex();
						if (indexOfRole(rolePosition) == position) {
							switch (rolePosition) {
								case 0:
									role = ApplicationDelegate.getContext().getString(R.string.normal_role_music);
									break;
								case 1:
									role = ApplicationDelegate.getContext().getString(R.string.judges_role_music);
									break;
								case 2:
									role = ApplicationDelegate.getContext().getString(R.string.performer_role_music);
									break;
							}
						}
					}
					// An empty role, which covers non-music lists, non-first rows and unknown
					// index values, hides the header.
					if (TextUtils.isEmpty(role)) {
						holder.roleText.setVisibility(View.GONE);
					} else {
						holder.roleText.setVisibility(View.VISIBLE);
						holder.roleText.setText(role);
					}
			}
		}
		return view;
	}

	/**
	 * Linear scan that returns the first position with the given list index, or -1 if there is
	 * none. It runs once per bound row in the music list.
	 */
	private int indexOfRole(int type) {
		for(int i = 0; i < users.size(); i++) {
			if (users.get(i).getListIndex() == type) {
				return i;
			}
		}
		return -1;
	}

	public static class ViewHolder
	{
		private RoundImageView headImage;
		private ImageView levelBackground;
		private TextView levelNumber;
		private TextView nameText;
		private TextView preButton;
		private LowMemImageView specialHead, typeIcon;
		private View divider;
		private TextView roleText;
	}
	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getView, read back from the current users list.
		this.itemClickListener.onItemClick(users.get((Integer)v.getTag()));
	}

	/**
	 * A null argument is ignored and the current rows stay; an empty list clears them.
	 * notifyDataSetChanged then redraws the list.
	 */
	public final void setUsers(List<VCallUser> users)
	{
		if(users != null && this.users != null)
		{
			this.users.clear();
			this.users.addAll(users);
			notifyDataSetChanged();
		}
	}

	public interface ItemClickInterface
	{
		void onItemClick(VCallUser user);
	}
}
