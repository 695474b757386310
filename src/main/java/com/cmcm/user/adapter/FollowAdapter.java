/*
 * Backs a ListView of followers, followings, friends or recommended users. Each AnchorFriend row
 * shows an avatar, badges, level, sex, a live marker and a follow control. Callers set the page
 * context with setPageInfo and setSelfFlag, then add rows with addFriends or empty the list with
 * clearFriends; getView reads that context to decide which views show. One onClick serves every
 * row view: avatar and row taps open the user's page, while follow-control taps flip a
 * FollowItemValue shared by the row's three follow views, send the request through
 * FollowCommonManager and report it. Request callbacks post their UI work, including
 * notifyDataSetChanged, to the handler.
 */
package com.cmcm.user.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoEditActivity;
import com.cmcm.live.R;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.UserUtils;
import com.cmcm.view.AnchorLevelView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FollowAdapter extends BaseAdapter implements View.OnClickListener {
    private UserUtils.PageKind pageKind;
    private UserUtils.PageType pageType;
    private UserUtils.FollowType followType;
    /**
     * Taken from HandlerUtils for the activity. The follow callbacks post their loading-indicator
     * and list-refresh work through it.
     */
    private Handler handler = null;
    private Activity activity;
    /**
     * These two flags record whether a newFans value of 1 (first flag) or 2 (second flag) has
     * already been kept. They persist across addFriends calls and reset only in clearFriends.
     */
    private boolean hasFirstStatus = false;
    private boolean hasSecondStatus = false;
    /**
     * This stays 0 in this class, so getView shows the live marker for any non-zero isLive.
     */
    private int selectedIndex = 0;
    /**
     * Set by setSelfFlag. getView combines it with FollowType.FRIEND to hide the follow control on
     * rows already followed.
     */
    private boolean isSelfAccount;

    private List<AnchorFriend> friends = new ArrayList();

    public FollowAdapter(Activity activity) {
        this.activity = activity;
        this.handler = HandlerUtils.getHandler(activity);
    }

    /**
     * getView, onClick and openLiveRoom read these values. Until this is called they are null and
     * every comparison against them is false. In that case getView shows levelIcon, and
     * openLiveRoom opens nothing unless a ME_TAG check applies.
     */
    public final void setPageInfo(UserUtils.PageType pageType, UserUtils.FollowType followType, UserUtils.PageKind pageKind) {
        this.pageType = pageType;
        this.followType = followType;
        this.pageKind = pageKind;
    }

    /**
     * A null list is ignored. Entries already present according to contains, and so AnchorFriend's
     * equality, are skipped, and order is kept. For example, a batch [A(1), B(2)] keeps both
     * markers, but a later batch [C(1), D(2)] resets C and D to 0.
     */
    public final void addFriends(List<AnchorFriend> friends) {
        if (friends != null) {
            for (AnchorFriend friend: friends) {
                if (!this.friends.contains(friend)) {
                    // Only the first friend of each marker type keeps its marker
                    if (friend.newFans == 1 && hasFirstStatus) {
                        friend.newFans = 0;
                    } else if (friend.newFans == 1 && !hasFirstStatus) {
                        hasFirstStatus = true;
                    } else if (friend.newFans == 2 && hasSecondStatus) {
                        friend.newFans = 0;
                    } else if (friend.newFans == 2 && !hasSecondStatus) {
                        hasSecondStatus = true;
                    }
                    this.friends.add(friend);
                }
            }
        }
    }

    /**
     * Resetting both flags lets the next friends added with marker 1 or 2 keep them again.
     */
    public final void clearFriends() {
        this.friends.clear();
        hasSecondStatus = false;
        hasFirstStatus = false;
    }

    @Override
    public int getCount() {
        return this.friends.size();
    }

    @Override
    public Object getItem(int position) {
        return this.friends.get(position);
    }

    /**
     * The id comes from AnchorFriend.hashCode, so two distinct friends can share an id.
     */
    @Override
    public long getItemId(int position) {
        return (long) this.friends.get(position).hashCode();
    }

    /**
     * Listeners are attached only when a row is inflated, because this one handler serves every
     * row. Tags are reassigned on every bind, so a click always sees the data of the row currently
     * shown.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnchorFriend friend = (AnchorFriend) this.friends.get(position);
        FollowItemHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new FollowItemHolder();
            view = LayoutInflater.from(this.activity).inflate(R.layout.item_follow_layout, parent, false);
            holder.rootView = view.findViewById(R.id.follow_list_root);
            holder.avatar = (RoundImageView)view.findViewById(R.id.follow_list_img);
            holder.rootView.setOnClickListener(this);
            holder.avatar.setOnClickListener(this);
            holder.nameText = (TextView)view.findViewById(R.id.follow_name);
            holder.signText = (TextView)view.findViewById(R.id.follow_user_sign);
            holder.liveLayout = view.findViewById(R.id.live_layout);
            holder.levelIcon = (ImageView)view.findViewById(R.id.follow_user_level);
            holder.classLevel = (AnchorLevelView)view.findViewById(R.id.class_level);
            holder.followingView = view.findViewById(R.id.following_follow);
            holder.followButton = view.findViewById(R.id.follow_btn);
            holder.followStatus = (ImageView)view.findViewById(R.id.follow_status);
            holder.followingView.setOnClickListener(this);
            holder.followStatus.setOnClickListener(this);
            holder.followButton.setOnClickListener(this);
            holder.sexIcon = (RoundImageView)view.findViewById(R.id.follow_sex);
            holder.nameBadge = (RoundImageView)view.findViewById(R.id.follow_name_badge);
            view.setTag(holder);
        } else {
            holder = (FollowItemHolder)convertView.getTag();
            view = convertView;
        }

        // If the friend or its account is null, the view is returned as it was inflated or last
        // bound.
        if (holder != null && friend != null && friend.account != null) {
            holder.avatar.displayImage(friend.account.face, R.drawable.default_icon);
            // openLiveRoom casts these tags to AccountInfo, so the avatar and the root must carry
            // the account.
            holder.avatar.setTag(friend.account);
            holder.rootView.setTag(friend.account);
            if (!TextUtils.isEmpty(friend.account.wornBadge)) {
                holder.nameBadge.setVisibility(View.VISIBLE);
                holder.nameBadge.displayImage(friend.account.wornBadge, 0);
            } else {
                holder.nameBadge.setVisibility(View.GONE);
            }

            // The follow control on the logged-in user's own row is made INVISIBLE, which keeps
            // its space, instead of GONE.
            if (TextUtils.equals(AccountManager.getInstance().getAccountId(), friend.account.uid)) {
                holder.followingView.setVisibility(View.INVISIBLE);
            } else {
                holder.followingView.setVisibility(View.VISIBLE);
            }

            holder.nameText.setText(friend.account.nickname);
            ImageView levelView;
            // Pages that are neither the following list nor the recommend page show the user level
            // through levelIcon; those two show anchorLevel instead. For example, FOLLOWERS on ME
            // uses levelIcon, while FOLLOWING on any page uses classLevel.
            if (this.followType != UserUtils.FollowType.FOLLOWING && UserUtils.PageType.RECOMMEND != this.pageType) {
                holder.levelIcon.setVisibility(View.VISIBLE);
                holder.classLevel.setVisibility(View.GONE);
                levelView = holder.levelIcon;
                int level = (int)friend.account.level;
                this.activity.getResources();
                setLevelIcon(levelView, level);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
                holder.classLevel.setVisibility(View.VISIBLE);
                holder.classLevel.setLevel(friend.account.anchorLevel);
            }

            // A new value is made on each bind and the same instance is tagged on all three follow
            // views, so onClick toggles one object whichever view was tapped. followed is true
            // only when ship is 1.
            FollowItemValue value = new FollowItemValue();
            value.followed = isFirstStatus(friend.ship);
            value.uid = friend.account.uid;
            holder.followingView.setTag(value);
            holder.followButton.setTag(value);
            holder.followStatus.setTag(value);
            // On the user's own friend list, rows already followed hide the follow control
            // completely.
            if (this.isSelfAccount && this.followType == UserUtils.FollowType.FRIEND) {
                updateFollowButton(holder.followButton, holder.followStatus, holder.followingView, value.followed, true);
            } else {
                updateFollowButton(holder.followButton, holder.followStatus, holder.followingView, value.followed, false);
            }

            holder.sexIcon.setVisibility(View.VISIBLE);
            if (friend.account.sex.equals("1")) {
                holder.sexIcon.setImageResource(R.drawable.ic_male_badge);
            } else if (friend.account.sex.equals("0")) {
                holder.sexIcon.setImageResource(R.drawable.ic_female_badge);
            } else {
                holder.sexIcon.setImageResource(R.drawable.ic_unknow_badge);
            }

            if (friend.account.isLive == this.selectedIndex) {
                holder.liveLayout.setVisibility(View.GONE);
            } else {
                holder.liveLayout.setVisibility(View.VISIBLE);
            }

            // This check runs last, so it overrides the follow-control and level visibility set
            // above for the own-row case and by updateFollowButton.
            if (this.pageType == UserUtils.PageType.ME_TAG) {
                holder.followingView.setVisibility(View.GONE);
                holder.levelIcon.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Sets the button background and status icon from followed. Only when followed and
     * hideWhenFollowed are both true is followingView made GONE; otherwise its visibility stays as
     * getView left it. If the button or the icon is null, nothing changes.
     */
    private static void updateFollowButton(View button, ImageView statusIcon, View followingView, boolean followed, boolean hideWhenFollowed) {
        if (button != null && statusIcon != null) {
            if (followed) {
                button.setBackgroundResource(R.drawable.follow_recommend_live_unfollow_btn_bg);
                statusIcon.setImageResource(R.drawable.following_icon);
                if (hideWhenFollowed) {
                    followingView.setVisibility(View.GONE);
                    return;
                }
            } else {
                button.setBackgroundResource(R.drawable.follow_recommend_live_follow_btn_bg);
                statusIcon.setImageResource(R.drawable.unfollowing_icon);
            }

        }
    }

    /**
     * Delegates to UserUtils.setLevelImage.
     */
    public static void setLevelIcon(ImageView view, int level) {
        UserUtils.setLevelImage(view, level);
    }

    /**
     * The three follow-control ids take the follow path, and the avatar and root ids open the
     * user's page. A view with any other id only reaches the tracking report in the finally block.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id != R.id.following_follow && id != R.id.follow_btn && id != R.id.follow_status) {
                if (id == R.id.follow_list_img) {
                    openLiveRoom(view);
                } else if (id == R.id.follow_list_root) {
                    openLiveRoom(view);
                }
            } else if (!AccountManager.getInstance().isLoggedIn()) {
                // A user who is not logged in is sent to login and nothing is toggled.
                ApplicationDelegate.getHost().showLogin(ApplicationDelegate.getContext(), 2, 4);
            } else {
                if (view == null) {
                    return;
                }

                Object tag = view.getTag();
                if (tag == null || !(tag instanceof FollowItemValue)) {
                    return;
                }

                final FollowItemValue itemValue = (FollowItemValue) tag;
                // Tapping the follow control on one's own row does nothing.
                if (TextUtils.equals(AccountManager.getInstance().getAccountId(), itemValue.uid)) {
                    return;
                }
                if (pageType == UserUtils.PageType.ME && followType == UserUtils.FollowType.FOLLOWERS) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_40010");
                    // kid is computed before the toggle. It is 1 when this tap is about to follow
                    // (currently not followed) and 2 when it is about to unfollow.
                    tracer.set("kid", !itemValue.followed ? 1 : 2);
                    tracer.report();
                }

                // The flip happens before the request, so followWithItemType receives the target
                // state. onFollowChanged flips it back.
                itemValue.followed = !itemValue.followed;

                if (activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showLoading2();
                }

                // itemValue goes in as the request's item and comes back as object in onResult.
                // The equality check there means only the response for this tap updates the list.
                FollowCommonManager.followWithItemType(itemValue.uid, itemValue.followed, itemValue, new FollowCommonManager.FollowCommonCallBack() {
                    @Override
                    public final void onResult(Object object, boolean result) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (activity != null && activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).hideLoading2();
                                }
                            }
                        });
                        if (object != null && object instanceof FollowItemValue) {
                            FollowItemValue cacheValue = (FollowItemValue) object;
                            if (cacheValue.equals(itemValue)) {
                                // Writing ship into the friends list makes the next getView,
                                // triggered by the posted notifyDataSetChanged, build a
                                // FollowItemValue that shows the new state.
                                FollowAdapter.updateFollowState(FollowAdapter.this.friends, cacheValue);
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        FollowAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public final void onFollowChanged(boolean result) {
                        // The request failed: revert the local toggle
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // Only the row's tag object flips back; the friends list was not
                                // changed for this tap, so the next bind still reads the old ship.
                                itemValue.followed = !itemValue.followed;
                                if (activity != null && activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).hideLoading2();
                                }

                            }
                        });
                    }
                });
                // resFrom is 23 for the followers page and 22 for the following page. It is 21 for
                // the recommend page and for any other or unset kind.
                byte resFrom = 21;
                if (pageKind == UserUtils.PageKind.FOLLOWERS) {
                    resFrom = 23;
                } else if (pageKind == UserUtils.PageKind.FOLLOWING) {
                    resFrom = 22;
                } else if (pageKind == UserUtils.PageKind.RECOMMEND) {
                    resFrom = 21;
                }

                // The report goes out right after the request starts and uses the toggled value:
                // action 2 when following, 3 when unfollowing. It does not wait for the callback.
                if (itemValue.followed) {
                    AccountReportUtil.reportFollow(2, resFrom, itemValue.uid, AccountManager.getInstance().getAccountId());
                } else {
                    AccountReportUtil.reportFollow(3, resFrom, itemValue.uid, AccountManager.getInstance().getAccountId());
                }
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(Factory.makeJP(clickPoint, this, this, view));
        }
    }

    /**
     * Static join point for onClick, built once in the static initializer and reused for every
     * click report.
     */
    private static final JoinPoint.StaticPart clickPoint;

    static {

        Factory factory = new Factory("FollowAdapter.java", FollowAdapter.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.FollowAdapter", "android.view.View", "v", "", "void"), 249);
    }

    /**
     * Scans for the first friend whose account uid matches, skipping null friends and null
     * accounts. It sets that friend's ship to 1 when followed and 0 otherwise. Later entries with
     * the same uid are left alone, and with no match the list is unchanged. For example, value
     * {uid "7", followed true} sets ship = 1 on the first friend with uid "7".
     */
    public static void updateFollowState(List<AnchorFriend> list, FollowItemValue value) {
        if (value != null && list != null) {
            Iterator<AnchorFriend> iterator = list.iterator();
            AnchorFriend friend;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                friend = iterator.next();
            } while (friend == null || friend.account == null || !TextUtils.equals(friend.account.uid, value.uid));

            if (value.followed) {
                friend.ship = 1;
            } else {
                friend.ship = 0;
            }
        }
    }

    /**
     * The tag is cast to AccountInfo. On ME_TAG pages inside a live VideoEditActivity, the account
     * goes back to that activity and no page opens; otherwise the ME_TAG case falls through.
     * RECOMMEND is checked before followType, so RECOMMEND with FOLLOWING opens with source 4, not
     * 3. If no case matches, nothing opens.
     */
    private void openLiveRoom(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null) {
                AccountInfo info = (AccountInfo)tag;
                if (this.pageType == UserUtils.PageType.ME_TAG) {
                    Activity current = this.activity;
                    if (current instanceof VideoEditActivity && !current.isFinishing() && !this.activity.isDestroyed()) {
                        ((VideoEditActivity)this.activity).onAccountSelected(info);
                        return;
                    }
                }

                if (this.pageType == UserUtils.PageType.RECOMMEND) {
                    CalvaTraClient.getInstance().liveInterface.openAnchorPage(this.activity, info.uid, null, 4, true);
                } else if (this.followType == UserUtils.FollowType.FOLLOWERS) {
                    CalvaTraClient.getInstance().liveInterface.openAnchorPage(this.activity, info.uid, null, 4, true);
                } else if (this.followType == UserUtils.FollowType.FOLLOWING) {
                    CalvaTraClient.getInstance().liveInterface.openAnchorPage(this.activity, info.uid, null, 3, true);
                } else if (this.followType == UserUtils.FollowType.FRIEND) {
                    CalvaTraClient.getInstance().liveInterface.openAnchorPage(this.activity, info.uid, null, 25, true);
                }

            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null accountId while logged out counts as
     * self.
     */
    public final void setSelfFlag(String accountId) {
        if (TextUtils.equals(accountId, AccountManager.getInstance().getAccountId())) {
            this.isSelfAccount = true;
        } else {
            this.isSelfAccount = false;
        }

    }

    /**
     * A ship of 1 means followed; this seeds FollowItemValue.followed in getView.
     */
    public static boolean isFirstStatus(int status) {
        return status == 1;
    }

    /**
     * Caches a row's child views and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    static final class FollowItemHolder {
        public RoundImageView avatar;
        public TextView nameText;
        public TextView signText;
        public ImageView levelIcon;
        public AnchorLevelView classLevel;
        public RoundImageView nameBadge;
        public RoundImageView sexIcon;
        public View followButton;
        public View followingView;
        public ImageView followStatus;

        public View rootView;
        public View liveLayout;
        private FollowItemHolder() {
        }
    }
}
