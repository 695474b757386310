/*
 * Fills a list of ranked supporters from the HotList entries in items. Each row gets a medal or
 * rank number, an avatar, an optional badge, a name, a gold total, a follow toggle and a thanks
 * icon. getView binds each row through a cached ViewHolder and tags the follow area with its
 * HotList. That tag lets the shared onClick flip the follow icon at once and then settle it from
 * the FollowCommonManager callback. Tapping an unthanked thanks icon sends a
 * BroadcastRewardThanksMessage whose ThanksResultCallback marks the item thanked and refreshes the
 * list. On the first row a tip popup may appear beside the thanks icon and is dismissed after
 * three seconds.
 */
package com.cmcm.user.anchor.level;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class AnchorLevelPayListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Rows in display order: a row's index plus one is the rank it shows, so the order in which
     * items are added decides the ranking.
     */
    public List<AnchorLevelGrowthMessage.HotList> items = new ArrayList<>();
    Context context;
    /**
     * Static, so every adapter instance shares it; onClick sets it true on each click and back to
     * false after handling a follow-area click.
     */
    public static boolean isClicking;
    /**
     * Passed to the thanks request and to every trackReward call; nothing in this class assigns
     * it.
     */
    String sourceTag;
    /**
     * Appends only, never clears; null or empty input is ignored. It does not call
     * notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public final void addItems(List<AnchorLevelGrowthMessage.HotList> list) {
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
    }
    /**
     * Tip popup for the first row; set back to null after its timed dismissal so a later bind of
     * row 0 can build a new one.
     */
    PopupWindow thanksPopup = null;
    /**
     * Set only when the context is a BaseActivity; otherwise it stays null, and the loading
     * indicator and the first-row tip are skipped.
     */
    BaseActivity activity;
    public AnchorLevelPayListAdapter(Context context) {
        this.context = context;
        if (context != null && context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnchorLevelGrowthMessage.HotList hotItem = items.get(position);
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is supplied, so the follow-area listener is
        // attached once per row view and kept across binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);

            // Inflated with a null parent, so the inflater does not apply layout params from the
            // parent to the root.
            convertView = layoutInflater.inflate(R.layout.item_broadcast_reward, null);
            viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.ranking_list_item_num_img);

            viewHolder.rankText = (TextView) convertView.findViewById(R.id.ranking_list_item_num_text);
            viewHolder.avatar = (RoundImageView) convertView.findViewById(R.id.ranking_list_item_image); // 头像
            viewHolder.verifiedBadge = (RoundImageView) convertView.findViewById(R.id.ranking_list_verified_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.ranking_list__item_name);
            viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.ranking_list_item_level_img); // 等级
            viewHolder.contriLabel = (TextView) convertView.findViewById(R.id.ranking_list_item_no1_contri);
            viewHolder.contriValue = (TextView) convertView.findViewById(R.id.ranking_list_item_no1_contri_num);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.ranking_list_item_ranking_type);
            viewHolder.followIcon = (ImageView) convertView.findViewById(R.id.ranking_list_item_follow_img);
            viewHolder.followArea = (LinearLayout) convertView.findViewById(R.id.ranking_list_follow_click_area);
            viewHolder.followArea.setOnClickListener(this);
            viewHolder.thanksIcon= (ImageView) convertView.findViewById(R.id.thanks_iv);

            convertView.setTag(viewHolder);
        }


        // Reads the holder back from the tag for both newly inflated and recycled rows.
        viewHolder = (ViewHolder) convertView.getTag();
        if (hotItem != null) {
            // Positions 0 to 2 show a medal image in place of the number: position 1 gets medal_2,
            // while position 5 shows the text "6".
            if (position < 3) {
                viewHolder.rankText.setVisibility(View.GONE);
                viewHolder.rankIcon.setVisibility(View.VISIBLE);

                int iconResId;
                if (position == 0) {
                    iconResId = R.drawable.leaderboard_medal_1;
                } else if (position == 1) {
                    iconResId = R.drawable.leaderboard_medal_2;
                } else {
                    iconResId = R.drawable.leaderboard_medal_3;
                }
                viewHolder.rankIcon.setImageResource(iconResId);
            } else {
                viewHolder.rankIcon.setVisibility(View.GONE);
                viewHolder.rankText.setVisibility(View.VISIBLE);
                viewHolder.rankText.setText(String.valueOf(position + 1));
            }

            viewHolder.avatar.displayImage(hotItem.faceUrl, R.drawable.default_icon);

            // A null or empty badge hides the view. Both branches set visibility because a
            // recycled row may still show the previous row's badge.
            if (!TextUtils.isEmpty(hotItem.wornBadge)) {
                viewHolder.verifiedBadge.setVisibility(View.VISIBLE);
                viewHolder.verifiedBadge.displayImage(hotItem.wornBadge, 0);
            } else {
                viewHolder.verifiedBadge.setVisibility(View.GONE);
            }

            viewHolder.nameText.setText(hotItem.nickname);


            // The icon is hidden for the signed-in user's own row or an empty relation; see
            // updateFollowIcon.
            updateFollowIcon(viewHolder.followIcon, hotItem.relation, hotItem.uid);

            // onClick is shared by all rows, so this tag is how it knows which user's follow area
            // was tapped.
            viewHolder.followArea.setTag(hotItem);

            TextView contriLabel = viewHolder.contriLabel;
            ImageView typeIcon = viewHolder.typeIcon;
            TextView contriValue = viewHolder.contriValue;
            contriLabel.setText(R.string.ranking_list_send);
            // gold is passed to UserUtils.formatLargeCount as its decimal string.
            String strContriValue = UserUtils.formatLargeCount("" + hotItem.gold);
            contriValue.setText(strContriValue);
            typeIcon.setImageResource(R.drawable.com_coin);


            // When CommonsSDK.isMatchProduct() is true the thanks icon is hidden, and neither the
            // tip nor the click listener is set up.
            if (CommonsSDK.isMatchProduct()) {
                viewHolder.thanksIcon.setVisibility(View.GONE);
            }else {
                // isThanks of 1 shows the disabled image and disables the view; any other value
                // shows it as tappable. The state is set on every bind because rows are recycled.
                if (hotItem.isThanks == 1) {
                    viewHolder.thanksIcon.setImageResource(R.drawable.broadcast_reward_disable_icon);
                    viewHolder.thanksIcon.setEnabled(false);
                } else {
                    viewHolder.thanksIcon.setImageResource(R.drawable.broadcast_reward_enable_icon);
                    viewHolder.thanksIcon.setEnabled(true);

                }

                // The first item shows a tip next to its thanks icon
                if (position == 0) {
                    final View anchorView = viewHolder.thanksIcon;
                    // The tip needs a live activity and the config flag
                    // live_end_reward_thanks_show still false.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !ServiceConfigManager.getInstance(context).getBoolean(
                            "live_end_reward_thanks_show", false)) {
                        // A new popup is built only when none is showing, so binding row 0 again
                        // while the tip is up does not stack a second one.
                        if (anchorView != null && ((thanksPopup == null) || !thanksPopup.isShowing())) {
                            View view = LayoutInflater.from(ApplicationDelegate.getContext())
                                    .inflate(R.layout.live_end_pop_thanks_tip_layout, null);
                            thanksPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            thanksPopup.setTouchable(true);
                            thanksPopup.setFocusable(false);
                            thanksPopup.setOutsideTouchable(true);
                            // A background drawable is set alongside setOutsideTouchable(true),
                            // since PopupWindow relies on one on older platform versions for
                            // outside taps to dismiss it.
                            thanksPopup.setBackgroundDrawable(new BitmapDrawable());
                            thanksPopup.setAnimationStyle(R.style.game_popupwindow_anim_style);
                            if (view != null) {
                                view.setLayoutParams(
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                // Measures the content before it is shown so its width is known
                                // for the x offset below.
                                view.measure(View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED);
                                // Posted so that the anchor has been laid out and getWidth returns
                                // its real size.
                                anchorView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity != null && activity.isFinishing()) {
                                            return;
                                        }

                                        if (thanksPopup != null) {
                                            // The x offset lines up the popup's right edge with
                                            // the icon's: a popup 300 px wide over a 60 px icon
                                            // gives -240. The y offset lifts it 8 dp, which is -24
                                            // px at density 3.
                                            thanksPopup.showAsDropDown(anchorView, -(thanksPopup.getContentView()
                                                            .getMeasuredWidth() - anchorView.getWidth()),
                                                    -(int) (8 * context.getResources().getDisplayMetrics().density));
                                            // Dismisses the tip after 3000 ms and clears the
                                            // field, so row 0 can show the tip again on a later
                                            // bind while the config flag is still false.
                                            anchorView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (thanksPopup != null && thanksPopup.isShowing()) {
                                                        try {
                                                            thanksPopup.update();
                                                            thanksPopup.dismiss();
                                                            thanksPopup = null;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }, 3000);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }


                // A new listener is set on each bind so that it captures this bind's hotItem and
                // position.
                viewHolder.thanksIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an unthanked item sends a request, but the click is tracked either
                        // way. The track call passes the 1-based rank and 1 for following or 2
                        // otherwise.
                        if (hotItem.isThanks == 0) {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                // The loading indicator is hidden again in
                                // ThanksResultCallback.onResult.
                                activity.showLoading2();
                            }
                            BroadcastRewardThanksMessage message = new BroadcastRewardThanksMessage(
                                    sourceTag, hotItem.uid,
                                    new ThanksResultCallback(AnchorLevelPayListAdapter.this, hotItem));
                            HttpManager.getInstance().send(message);
                        }

                        BroadcastRewardListAct.trackReward(3, sourceTag, hotItem.uid, position + 1,
                                TextUtils.equals(hotItem.relation, "1") ? 1 : 2);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Hides the icon when status is null or empty, or when uid is the signed-in account's id.
     * Status "0" shows the follow image and "1" the following image; any other value leaves
     * visibility and image as they were.
     */
    public static void updateFollowIcon(ImageView followIcon, String status, String uid) {
        if (status == null || TextUtils.isEmpty(status) || (uid != null && !TextUtils.isEmpty(uid) && uid.equals(AccountManager
                .getInstance().getAccountId()))) {
            followIcon.setVisibility(View.GONE);
            return;
        }
        switch (status) {
            case "0": {
                followIcon.setVisibility(View.VISIBLE);
                followIcon.setImageResource(R.drawable.follow);
                break;
            }
            case "1": {
                followIcon.setVisibility(View.VISIBLE);
                followIcon.setImageResource(R.drawable.leaderboard_discover_following_ico);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        isClicking = true;
        int clickedId = view.getId();
        if (clickedId == R.id.ranking_list_follow_click_area) {
            Object tagObject = view.getTag();
            if (tagObject != null && tagObject instanceof AnchorLevelGrowthMessage.HotList) {
                final AnchorLevelGrowthMessage.HotList hotItem = (AnchorLevelGrowthMessage.HotList) tagObject;
                // view is the follow area, so the icon is looked up among its children.
                final ImageView followIcon = (ImageView) view.findViewById(R.id.ranking_list_item_follow_img);
                // The next relation flips "1" to "0" and turns anything else, including null or
                // empty, into "1". The icon shows it at once, before the server replies.
                String afterRelation = "1";
                if (!TextUtils.isEmpty(hotItem.relation)) {
                    switch (hotItem.relation) {
                        case "1": {
                            afterRelation = "0";
                            break;
                        }
                        case "0":
                        default: {
                            afterRelation = "1";
                            break;
                        }
                    }
                }
                updateFollowIcon(followIcon, afterRelation, hotItem.uid);
                // follow is false only when the current relation is "1", so that case unfollows
                // and every other case follows.
                boolean follow = true;
                if (!TextUtils.isEmpty(hotItem.relation)) {
                    switch (hotItem.relation) {
                        case "1":
                            follow = false;
                            break;
                        case "0":
                        default:
                            follow = true;
                            break;
                    }
                }
                FollowCommonManager.follow(hotItem.uid, follow, new FollowCommonManager.FollowCommonCallBack() {
                    @Override
                    public void onResult(Object obj, final boolean followed) {
                        HandlerUtils.getHandler(context).post(new Runnable() {

                            @Override
                            public void run() {
                                // The server result decides the stored relation: followed gives
                                // "1", otherwise "0". The icon is redrawn from it, replacing the
                                // early icon set in onClick.
                                if (followed) {
                                    hotItem.relation = "1";
                                } else {
                                    hotItem.relation = "0";
                                }
                                updateFollowIcon(followIcon, hotItem.relation, hotItem.uid);
                                // trackReward code 4 with the item's current 1-based rank, found
                                // by uid, and 1 for following or 2 otherwise.
                                BroadcastRewardListAct.trackReward(4, sourceTag, hotItem.uid,
                                        getRankPosition(AnchorLevelPayListAdapter.this, hotItem),
                                        TextUtils.equals(hotItem.relation, "1") ? 1 : 2);
                            }
                        });
                    }

                    @Override
                    public void onFollowChanged(final boolean followed) {
                        HandlerUtils.getHandler(context).post(new Runnable() {
                            @Override
                            public void run() {
                                // Redraws from hotItem.relation, which this path leaves unchanged,
                                // so the icon returns to its state before the tap.
                                updateFollowIcon(followIcon, hotItem.relation, hotItem.uid);
                                BroadcastRewardListAct.trackReward(4, sourceTag, hotItem.uid,
                                        getRankPosition(AnchorLevelPayListAdapter.this, hotItem),
                                        TextUtils.equals(hotItem.relation, "1") ? 1 : 2);
                            }
                        });
                    }
                });
            }
            isClicking = false;
        }
    }


    /**
     * Returns the 1-based index of the first item whose uid equals data's uid. It returns 0 when
     * data is null, the list is empty or nothing matches; a match at index 2 gives 3.
     */
    static int getRankPosition(AnchorLevelPayListAdapter adapter, AnchorLevelGrowthMessage.HotList data) {
        int rankingRank = 0;
        if ((data != null) && (adapter.items != null && !adapter.items
                .isEmpty())) {
            int i = 0;
            while (i < adapter.items.size()) {
                AnchorLevelGrowthMessage.HotList d = adapter.items.get(i);
                if (d != null && TextUtils.equals(d.uid, data.uid)) {
                    rankingRank = i + 1;
                    break;
                }
                i++;
            }
        }
        return rankingRank;
    }


    /**
     * Caches a row's child views so that getView skips the findViewById lookups when a row is
     * recycled.
     */
    final class ViewHolder {
        public ImageView rankIcon;
        public TextView rankText;
        public RoundImageView avatar;
        public RoundImageView verifiedBadge;
        public TextView nameText;
        public ImageView levelIcon;
        public TextView contriLabel;
        public TextView contriValue;
        public ImageView typeIcon;
        public ImageView followIcon;
        public View followArea;
        public ImageView thanksIcon;


    }
}
