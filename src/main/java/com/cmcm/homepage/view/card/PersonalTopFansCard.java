/*
 * Renders a profile header card for the home page list. The card shows following, follower and
 * replay counts, a guardian image, up to three top-fan avatars, a guard bar and an optional
 * horizontal strip of recommended friends. Both bind paths, the RecyclerView holder binding and
 * the list-style createView, look up the CardDataBO for the position in HomePageDataMgr and pass
 * the view to bindFansData, which reads the TopFansData carried in the bo's extra field.
 * bindFansData also saves the context and TopFansData in fields, so the one onClick handler
 * registered on the header's views acts on the data from the most recent bind. Each click is
 * wrapped in an AspectJ join point so the click aspect runs after the branch is handled.
 */
package com.cmcm.homepage.view.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.guardin.GuardBarHelper;
import com.cmcm.user.guardin.message.GuardRequest;
import com.cmcm.user.personal.activity.LiveRecordActivity;
import com.cmcm.user.recommend.view.adapter.RecommendViewAdapterNew;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.request.result.IconListResult;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonalTopFansCard extends BaseCard implements View.OnClickListener {
    /**
     * Set to the bound holder's recommend row on each bind, so onClick can hide it when the close
     * icon is tapped.
     */
    public LinearLayout recommendLayout = null;
    private int displayMode = 1;
    /**
     * Copied into the recommend adapter only when that adapter is first created; assigning a new
     * listener later does not reach the existing adapter.
     */
    private  RecommendViewAdapterNew.OnCardListener cardListener3;
    /**
     * While empty, bindFansData skips the guard bar request and its click listener.
     */
    private String targetId = "";
    private String targetName = "";

    private RecommendViewAdapterNew recommendAdapter;
    private Context context;
    private TopFansData fansData;
    /**
     * While false, bindFansData always hides the recommend row, whatever the friend data holds.
     */
    private boolean recommendEnabled = false;

    PersonalTopFansCard() {}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String tab) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_anc_personal_header, parent, false);
        view.setTag(com.cmcm.live.R.id.card_id, this);
        TopFansHolder holder = new TopFansHolder(view);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Context context, String tab) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        // Bounds check against the tab's current HOME_PAGE list. For example, with 4 cards,
        // positions 0 to 3 bind and position 4 returns without touching the view.
        int length = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).size();
        //size和 positon越界问题
        if (position < 0 || position > length - 1) {
            return;
        }
        CardDataBO bo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(position);
        bindFansData(holder.itemView, bo, context);
    }

    @Override
    public final View createView(int position, View convertView, String tab, Context context) {
        if (convertView != null && convertView.getTag() instanceof PersonalShopItemCard.ShopItemHolder) {
            convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_anc_personal_header, null);
            TopFansHolder holder = new TopFansHolder(convertView);
            convertView.setTag(holder);
        }
        // position must be within the tab's card list for get to succeed.
        CardDataBO bo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(position);
        bindFansData(convertView, bo, context);
        data = bo;
        return convertView;
    }

    private void bindFansData(View view, CardDataBO data, Context context) {
        // The holder comes from the plain tag set in the TopFansHolder constructor; a view without
        // it is left unbound.
        TopFansHolder holder = (TopFansHolder) view.getTag();
        if (holder == null) {
            return;
        }
        TopFansData fansData = (TopFansData) data.extra;
        if (fansData == null) {
            return;
        }
        // holder.bound limits the guard setup to once per holder, so rebinding a recycled holder
        // neither repeats the guard info request nor replaces its listener.
        if (!TextUtils.isEmpty(targetId) && !holder.bound) {
            GuardBarHelper guardBarHelper = new GuardBarHelper(targetId, holder.guardLayout);
            guardBarHelper.requestGuardInfo();
            holder.guardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the context field, which is the context of the latest bind rather than
                    // the one current when the listener was set.
                    GuardRequest.open(PersonalTopFansCard.this.context, targetId, targetName);
                    PostALGDataUtil.post(4006);
                }
            });
            holder.bound = true;
        }
        recommendLayout = holder.recommendLayout;
        // These fields are shared with onClick, which uses whatever was bound last.
        this.context = context;
        this.fansData = fansData;
        // The row shows only when recommendations are enabled, the friend and account data are
        // present, there are more than 3 friends, and the profile for this uid is not marked
        // closed. For example, 3 friends hide the row and 4 show it. The close icon in onClick
        // sets the closed flag.
        if (!recommendEnabled || fansData.friendsData == null || fansData.accountInfo == null ||
                fansData.friendsData.friends == null  || fansData.friendsData.friends.size()<= 3 ||
                ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).isProfileClosed(fansData.accountInfo.uid)) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            // The adapter is built once per card; the layout manager and adapter are attached to
            // the recycler of the holder bound at that moment. Later binds only call replaceData.
            if (recommendAdapter == null) {
                recommendAdapter = new RecommendViewAdapterNew(context);
                recommendAdapter.cardListener = cardListener3;

                recommendAdapter.favorListener = new RecommendViewAdapterNew.DoFavorListener() {
                };

                // With nested scrolling off, the horizontal strip does not feed its scrolls into
                // the enclosing scrolling parent.
                holder.recommendRecycler.setNestedScrollingEnabled(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recommendRecycler.setLayoutManager(layoutManager);
                holder.recommendRecycler.setAdapter(recommendAdapter);
            }
            // Cuts the list to topCount and adds one placeholder with pendingCount 1. Example:
            // 10 friends and topCount 5 give 5 real entries plus the placeholder, 6 in all.
            // The trimmed list is written back into the data, so a second bind sees 6, which is
            // not more than 5 + 1, and is not trimmed again.
            if (fansData.friendsData.friends.size() > fansData.friendsData.topCount + 1 && fansData.friendsData.topCount > 0) {
                // subList is a view backed by the full list, so the add below also inserts the
                // placeholder into that backing list at index topCount.
                List<AnchorFriend> items = fansData.friendsData.friends.subList(0, fansData.friendsData.topCount);
                AnchorFriend friend = new AnchorFriend();
                friend.pendingCount = 1;
                items.add(friend);
                fansData.friendsData.friends = items;
            }
            recommendAdapter.replaceData(fansData.friendsData.friends);
        }
        // The counts and the enabling of their layouts happen only here; the holder constructor
        // starts those layouts disabled.
        AccountInfo info = fansData.accountInfo;
        if (info != null) {
            holder.followingLayout.setEnabled(true);
            holder.followingNumText.setText(UserUtils.formatCount(info.followingCount));
            holder.fansLayout.setEnabled(true);
            holder.fansNumText.setText(UserUtils.formatCount(info.followerCount));

            holder.replaysLayout.setEnabled(true);
            // The replay count is shown as a raw number, while the following and follower counts
            // go through UserUtils.formatCount.
            holder.replaysNumText.setText(info.replayCount + "");
        }

        // An empty or null URL falls back to the default icon instead of loading an image.
        if (!TextUtils.isEmpty(fansData.imageUrl)) {
            holder.guardianIcon.displayImage(fansData.imageUrl, com.cmcm.live.R.drawable.default_icon);
        } else {
            holder.guardianIcon.setImageResource(com.cmcm.live.R.drawable.default_icon);
        }

        showTopFans(fansData.topFans, holder);

        // The card itself is the listener, so every click below is routed to onClick and acts on
        // the fields set by the latest bind.
        holder.toFansIcon.setOnClickListener(this);
        holder.topIconLayout.setOnClickListener(this);
        holder.guardianLayout.setOnClickListener(this);
        holder.guardianIcon.setOnClickListener(this);
        holder.followingLayout.setOnClickListener(this);
        holder.fansLayout.setOnClickListener(this);
        holder.replaysLayout.setOnClickListener(this);
        holder.recommendIcon.setOnClickListener(this);
        holder.topFansContainer.setOnClickListener(this);
    }

    /**
     * A null or empty list hides the avatar row but keeps the label and container visible.
     * Otherwise 1, 2 or 3 avatars are shown and each is tagged with its fan's uid. A list longer
     * than three shows only its first three.
     */
    private static void showTopFans(List<IconListResult.Data> topFans, TopFansHolder holder) {
        View topIconLayout = holder.topFansContainer.findViewById(R.id.top_icon_layout);
        View topTextView = holder.topFansContainer.findViewById(R.id.personal_top_fan_tv);

        if (topFans == null || topFans.size() <= 0) {
            topIconLayout.setVisibility(View.GONE);
            topTextView.setVisibility(View.VISIBLE);
            holder.topFansContainer.setVisibility(View.VISIBLE);
        } else {
            holder.topFansContainer.setVisibility(View.VISIBLE);
            topIconLayout.setVisibility(View.VISIBLE);
            topTextView.setVisibility(View.VISIBLE);

            int size = topFans.size();
            // Example: a size of 2 shows icons 1 and 2 and hides the parent of icon 3; a size of 5
            // falls to the else branch and shows entries 0 to 2.
            if (size == 1) {
                setViewVisible(holder.topFanIcon1, true);
                setViewVisible(holder.topFanIcon2, false);
                setViewVisible(holder.topFanIcon3, false);

                holder.topFanIcon1.displayImage(topFans.get(0).face, com.cmcm.live.R.drawable.default_icon);
                holder.topFanIcon1.setTag(topFans.get(0).uid);
            } else if (size == 2) {
                setViewVisible(holder.topFanIcon1, true);
                setViewVisible(holder.topFanIcon2, true);
                setViewVisible(holder.topFanIcon3, false);

                holder.topFanIcon1.setTag(topFans.get(0).uid);
                holder.topFanIcon1.displayImage(topFans.get(0).face, com.cmcm.live.R.drawable.default_icon);
                holder.topFanIcon2.setTag(topFans.get(1).uid);
                holder.topFanIcon2.displayImage(topFans.get(1).face, com.cmcm.live.R.drawable.default_icon);
            } else {
                setViewVisible(holder.topFanIcon1, true);
                setViewVisible(holder.topFanIcon2, true);
                setViewVisible(holder.topFanIcon3, true);

                holder.topFanIcon1.setTag(topFans.get(0).uid);
                holder.topFanIcon1.displayImage(topFans.get(0).face, com.cmcm.live.R.drawable.default_icon);
                holder.topFanIcon2.setTag(topFans.get(1).uid);
                holder.topFanIcon2.displayImage(topFans.get(1).face, com.cmcm.live.R.drawable.default_icon);
                holder.topFanIcon3.setTag(topFans.get(2).uid);
                holder.topFanIcon3.displayImage(topFans.get(2).face, com.cmcm.live.R.drawable.default_icon);
            }
        }
    }

    /**
     * Toggles the avatar's parent rather than the avatar itself, so the whole enclosing slot
     * appears or disappears. The parent is cast to ViewGroup, and a null view or a null parent is
     * ignored.
     */
    private static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Describes the execution of onClick; it is built once in the static initializer and used to
     * create one JoinPoint per click.
     */
    private static final JoinPoint.StaticPart clickStaticPart;
    static {
        Factory factory = new Factory("PersonalTopFansCard.java", PersonalTopFansCard.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.cmcm.homepage.view.card.PersonalTopFansCard",
                        "android.view.View",
                        "view",
                        "",
                        "void"),
                257);
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);

            try {
                switch(view.getId()) {
                    case R.id.guardian_layout:
                    case R.id.guardian_iv:
                        PostALGDataUtil.post(4006);
                        break;
                    case R.id.img_to_fans:
                    case R.id.layout_top_fans:
                    case R.id.top_icon_layout:
                        if (fansData != null && fansData.accountInfo != null) {
                            TopContributionAct.startWithDetails(context, fansData.accountInfo.uid, fansData.accountInfo.nickname, fansData.accountInfo.face);
                        }
                        PostALGDataUtil.post(4007);
                        break;
                    case R.id.layout_following:
                        if (fansData != null) {
                            // Casts the bind context to Activity, so the following and followers
                            // branches need the card to have been bound with an Activity context.
                            FavorActivity.startWithAccount((Activity) context, UserUtils.PageKind.FOLLOWING, fansData.accountInfo, 3);
                        }
                        PostALGDataUtil.post(4009);
                        break;
                    case R.id.layout_fans:
                        FavorActivity.startWithAccount((Activity) context, UserUtils.PageKind.FOLLOWERS, fansData.accountInfo, 3);
                        PostALGDataUtil.post(4008);
                        break;
                    case R.id.layout_replays:
                        if (fansData != null) {
                            LiveRecordActivity.start(context, 2, fansData.accountInfo);
                        }
                        PostALGDataUtil.post(4010);
                        break;
                    case R.id.recommend_icon:
                        // Hides the row at once and records the closed flag for this uid, so the
                        // check in bindFansData keeps the row hidden on later binds.
                        recommendLayout.setVisibility(View.GONE);
                        if (fansData != null && fansData.accountInfo != null) {
                            ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).setProfileClosed(fansData.accountInfo.uid,
                                    true);
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; writing throw here only satisfies the compiler's
            // flow analysis.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged,
        // checked exceptions included.
        throw (T) thrown;
    }

    /**
     * Payload carried in CardDataBO.extra for this card; bindFansData tolerates any of its fields
     * being null.
     */
    public static class TopFansData {
        public List<IconListResult.Data> topFans = null;
        public AccountInfo accountInfo = null;
        public AccountActionUtil.RecomendFriendsData friendsData = null;
        public String imageUrl;
    }

    /**
     * Caches the header's subviews after one findViewById pass; its constructor stores the holder
     * as the itemView's plain tag.
     */
    public static class TopFansHolder extends RecyclerView.ViewHolder {
        public TextView followingNumText = null;
        public TextView fansNumText = null;
        public TextView replaysNumText = null;

        /**
         * Layout
         */
        public ViewGroup fansLayout = null;
        public ViewGroup followingLayout = null;
        public ViewGroup replaysLayout = null;
        public ViewGroup topFansContainer = null;
        public ImageView toFansIcon = null;

        public LinearLayout topIconLayout = null;

        public RoundImageView topFanIcon1 = null;
        public RoundImageView topFanIcon2 = null;
        public RoundImageView topFanIcon3 = null;

        public View rootView;
        public View guardianLayout;
        public RoundImageView guardianIcon;
        public View guardLayout;
        /**
         * Set once the guard bar request and its listener have been installed for this holder.
         */
        public Boolean bound = false;

        public LinearLayout recommendLayout;
        /**
         * Recommended friends
         */
        public ImageView recommendIcon;
        public TextView recommendTitle;
        public RecyclerView recommendRecycler;

        public TopFansHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            guardLayout = itemView.findViewById(R.id.layoutGuard);
            topFanIcon1 = (RoundImageView) itemView.findViewById(R.id.img_top_fan_01);
            topFanIcon2 = (RoundImageView) itemView.findViewById(R.id.img_top_fan_02);
            topFanIcon3 = (RoundImageView) itemView.findViewById(R.id.img_top_fan_03);

            topFansContainer = (ViewGroup) itemView.findViewById(R.id.layout_top_fans);
            toFansIcon = (ImageView) itemView.findViewById(R.id.img_to_fans);
            topIconLayout = (LinearLayout) itemView.findViewById(R.id.top_icon_layout);

            guardianLayout = itemView.findViewById(R.id.guardian_layout);
            guardianIcon = (RoundImageView) itemView.findViewById(R.id.guardian_iv);

            followingNumText = (TextView) itemView.findViewById(R.id.txt_following_num);
            followingLayout = (ViewGroup) itemView.findViewById(R.id.layout_following);
            // The count layouts stay disabled until bindFansData finds accountInfo.
            followingLayout.setEnabled(false);

            fansNumText = (TextView) itemView.findViewById(R.id.txt_fans_num);
            fansLayout = (ViewGroup) itemView.findViewById(R.id.layout_fans);
            fansLayout.setEnabled(false);

            replaysNumText = (TextView) itemView.findViewById(R.id.txt_replays_num);
            replaysLayout = (ViewGroup) itemView.findViewById(R.id.layout_replays);
            replaysLayout.setEnabled(false);

            recommendLayout = itemView.findViewById(R.id.ll_recommend);

            recommendTitle = itemView.findViewById(R.id.recommend_title);
            recommendIcon = (ImageView) itemView.findViewById(R.id.recommend_icon);
            recommendRecycler = (RecyclerView) itemView.findViewById(R.id.recommend_recycler);

            itemView.setTag(this);
        }
    }
}
