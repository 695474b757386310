/*
 * Builds the home page's personal card. It shows follower and following counts with a new-follower
 * badge, up to four moments in a horizontal strip, and a three-column grid of profile items.
 * createView inflates a view or reuses one whose MomentCardViews tag caches its children, then
 * refills it from the current account and from HomePageDataMgr card lists, so it must run again
 * whenever that data changes. One MomentAdapter is shared across binds, and one MyPersonalAdapter
 * has its list swapped on each bind. Taps on the count areas reach onClick, which opens the
 * follower or following list, reports tracer events and hands the click to the click aspect.
 */
package com.cmcm.homepage.view.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.CalvaTraAppFlavor;
import com.cmcm.cmlive.activity.MyMomentActivity;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.personal.adapter.MyPersonalAdapter;
import com.cmcm.user.personal.bo.ClassifyBaseHelper;
import com.cmcm.user.personal.bo.ClassifyBo;
import com.cmcm.user.personal.fragment.MyAttributeBaseFragment;
import com.cmcm.util.HomeUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.XRoundRectImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonalFixedItemCard extends BaseCard implements View.OnClickListener {
    /**
     * Created on the first bind that has moments and reused after that; its list is replaced on
     * each later bind.
     */
    private MomentAdapter mMomentAdapter;
    /**
     * Context of the latest createView call. onClick and the moment cells cast it to Activity, so
     * it must be one when clicks arrive.
     */
    Context mContext;
    /**
     * Copy of at most four moments from the account's anchor page list, rebuilt on every bind.
     */
    private ArrayList<CardDataBO> mMomentData;
    /**
     * Static, so one value governs every instance of this card; this class only reads it.
     */
    public static boolean sMomentsEnabled = false;
    private static boolean sLoaded = false;
    private OnCardListener mListener;
    /**
     * Created lazily on the first createView and kept, so the grid keeps the same adapter across
     * rebinds.
     */
    private MyPersonalAdapter mPersonalAdapter;

    /**
     * Views of one moment cell: the square cover, a watermark overlay and a video badge.
     */
    static final class MomentViewHolder extends RecyclerView.ViewHolder {
        private XRoundRectImageView coverImage;
        private LowMemImageView watermarkImage;
        private LowMemImageView videoIcon;

        public MomentViewHolder(View view) {
            super(view);
            coverImage = (XRoundRectImageView) view.findViewById(R.id
                    .img_cover);
            watermarkImage = (LowMemImageView) view.findViewById(R
                    .id.img_ins_watermark);
            videoIcon = (LowMemImageView) view.findViewById(R.id
                    .img_ins_video);
        }
    }

    /**
     * Cached child views of an inflated card, stored as the root's tag so a reused view skips the
     * findViewById lookups.
     */
    static final class MomentCardViews {
        TextView fansCountText;
        View fansLayout;
        View followingLayout;
        TextView followingCountText;
        TextView newFollowersTag;
        FrameLayout shootGuideLayout;
        FrameLayout myFeedEntryLayout;
        FrameLayout shootButton;
        RecyclerView momentsList;
        TextView momentsNumText;
        RecyclerView personalItemList;
    }

    /**
     * Binds moment cards into the horizontal strip; createView reassigns mCards before each
     * notifyDataSetChanged.
     */
    static final class MomentAdapter extends RecyclerView.Adapter {
        Context mContext;
        ArrayList<CardDataBO> mCards;

        public MomentAdapter(Context ctx, ArrayList<CardDataBO> items) {
            mContext = ctx;
            mCards = items;
        }

        @Override
        public int getItemCount() {
            return mCards.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item root's layout_ attributes are not applied;
            // onBindViewHolder sets the cover size directly instead.
            return new MomentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_moment, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MomentViewHolder viewHolder = (MomentViewHolder) holder;
            CardDataBO data = mCards.get(position);
            // Side length is a quarter of the screen width after 80dp is taken off, so four cells
            // fit in a row: on a 1080px screen at 3x density, (1080 - 240) / 4 = 210px.
            long dimen_width = BloodEyeApplication.screenWidth;
            int width = (int) ((dimen_width - DimenUtils.dpToPx(80.0F)) / 4L);

            // Width and height are set equal so each cover is square, and this runs before the
            // type check, so items without a feed are sized too.
            ViewGroup.LayoutParams params = viewHolder.coverImage.getLayoutParams();
            params.width = width;
            params.height = width;
            viewHolder.coverImage.setLayoutParams(params);

            // Items whose extra is not a FeedBO keep the new size but get no image, click listener
            // or badge update.
            if (data.extra == null || !(data.extra instanceof FeedBO)) {
                return;
            }
            FeedBO feed = (FeedBO) data.extra;
            String coverUrl = "";
            switch (feed.type) {
                case INS_IMAGE:
                    coverUrl = feed.coverUrl;
                    break;
                case INS_VIDEO:
                    coverUrl = feed.coverUrl;
                    break;
                case REPLAY:
                    coverUrl = feed.coverUrl;
                    break;
                case SHORT_VIDEO:
                    coverUrl = feed.coverUrl;
                    break;
            }
            viewHolder.coverImage.displayImage(coverUrl, R.drawable.bg_video);

            // Any cover opens the full moments screen rather than the tapped item.
            viewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyMomentActivity.launch((Activity) mContext);
                }
            });

            // INS_VIDEO shows the watermark and the video icon, INS_IMAGE only the watermark, and
            // every other type hides both, which also resets a recycled holder.
            if (feed.type == FeedBO.FeedType.INS_VIDEO) {
                viewHolder.watermarkImage.setVisibility(View.VISIBLE);
                viewHolder.videoIcon.setVisibility(View.VISIBLE);
            } else if (feed.type == FeedBO.FeedType.INS_IMAGE) {
                viewHolder.watermarkImage.setVisibility(View.VISIBLE);
                viewHolder.videoIcon.setVisibility(View.GONE);
            } else {
                viewHolder.watermarkImage.setVisibility(View.GONE);
                viewHolder.videoIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void setCardListener(OnCardListener listener) {
        mListener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup, Context context, String str) {
        return null;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i, Context context, String str) {
    }

    @Override
    public final View createView(int i, View view, String str, final Context context) {
        MomentCardViews cardViews;
        mContext = context;
        if (mPersonalAdapter == null) {
            mPersonalAdapter = new MyPersonalAdapter(mContext);
        }
        if (view == null || !(view.getTag() instanceof MomentCardViews)) {
            cardViews = new MomentCardViews();
            view = LayoutInflater.from(context).inflate(R.layout.layout_my_attribute_content_new, null);
            cardViews.fansLayout = view.findViewById(R.id.personal_fans_layout);
            cardViews.fansCountText = (TextView) view.findViewById(R.id.personal_fans_count_tv);
            cardViews.followingLayout = view.findViewById(R.id.personal_following_layout);
            cardViews.followingCountText = (TextView) view.findViewById(R.id.personal_followings_count_tv);
            cardViews.newFollowersTag = (TextView) view.findViewById(R.id.personal_followers_new_tag_tv);
            cardViews.shootGuideLayout = (FrameLayout) view.findViewById(R.id.layout_guide_shoot_vid);
            cardViews.myFeedEntryLayout = (FrameLayout) view.findViewById(R.id.layout_my_feed_entry);
            cardViews.shootButton = (FrameLayout) view.findViewById(R.id.btn_shot);
            cardViews.momentsList = (RecyclerView) view.findViewById(R.id.list_moments);
            cardViews.momentsNumText = (TextView) view.findViewById(R.id.txt_moments_num);
            cardViews.personalItemList = (RecyclerView) view.findViewById(R.id.all_item_listv);
            view.setTag(cardViews);
        }
        // The base card's data field becomes card i of the home page list for key str; the
        // ArrayList get throws if i is out of range.
        data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, str).get(i);
        cardViews = (MomentCardViews) view.getTag();
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        if (!(cardViews == null || info == null)) {
            cardViews.fansLayout.setOnClickListener(this);
            cardViews.followingLayout.setOnClickListener(this);
            cardViews.newFollowersTag.setOnClickListener(this);
            TextView tv = cardViews.newFollowersTag;
            // Badge rule: a count from 1 to 9999 shows as "+N", so 25 becomes "+25"; 10000 or more
            // shows "..."; zero or less hides the badge but keeps its space, because INVISIBLE is
            // used rather than GONE.
            int newFollowerCount = HomeUtil.getNewFollowerCount(info);
            if (newFollowerCount > 0) {
                if (tv != null) {
                    tv.setVisibility(View.VISIBLE);
                    if (newFollowerCount < 10000) {
                        tv.setText("+" + String.valueOf(newFollowerCount));
                    } else {
                        tv.setText("...");
                    }
                }
            } else if (tv != null) {
                tv.setVisibility(View.INVISIBLE);
            }
            // The handler message is sent only when the host is a VideoListActivity; other hosts
            // skip it.
            if (mContext instanceof VideoListActivity) {
                VideoListActivity activity = (VideoListActivity) mContext;
                activity.handler.sendEmptyMessage(401);
            }
            cardViews.fansCountText.setText(UserUtils.formatCount(info.followerCount));
            cardViews.followingCountText.setText(UserUtils.formatCount(info.followingCount));
            // The list key combines the account id with the context's hash, so a different host
            // context reads a different list.
            ArrayList<CardDataBO> moments = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr
                    .DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(AccountManager
                    .getInstance().getAccountId(), mContext.hashCode()));
            // Copying through a new ArrayList keeps the adapter off HomePageDataMgr's backing
            // list; 7 moments give the first 4, and 2 moments give both.
            if (moments.size() > 4) { //just get 4 for home page
                mMomentData = new ArrayList<>(moments.subList(0, 4));
            } else {
                mMomentData = new ArrayList<>(moments.subList(0, moments.size()));
            }

            // When moments are off, both the shoot guide and the feed entry stay hidden. Otherwise
            // an empty list may offer the shoot guide, and a non-empty list the feed entry. Each
            // entry is shown only for the CalvaTra product.
            if (!sMomentsEnabled) {
                cardViews.shootGuideLayout.setVisibility(View.GONE);
                cardViews.myFeedEntryLayout.setVisibility(View.GONE);
            } else {
                if (mMomentData.size() == 0) {
                    if (VideoListActivity.isShortVideoEnabled()) {
                        // Reported with type 2 whenever this branch runs with short video on, even
                        // when the guide itself stays hidden.
                        reportMomentEvent(2, 1);
                        if (CommonsSDK.isCalvaTraProduct()) {
                            cardViews.shootGuideLayout.setVisibility(View.VISIBLE);
                        } else {
                            cardViews.shootGuideLayout.setVisibility(View.GONE);
                        }
                        cardViews.myFeedEntryLayout.setVisibility(View.GONE);

                        // A new listener replaces the old one on each bind; the click casts
                        // mContext to VideoListActivity, so the host must be that activity.
                        cardViews.shootButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reportMomentEvent(2, 3);
                                ShortVideoRecorderActivity.launch((VideoListActivity) mContext, 1, 1);
                            }
                        });
                    } else {
                        cardViews.shootGuideLayout.setVisibility(View.GONE);
                        cardViews.myFeedEntryLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Type 1 is reported on every bind that finds at least one moment.
                    reportMomentEvent(1, 1);
                    cardViews.shootGuideLayout.setVisibility(View.GONE);


                    if (CommonsSDK.isCalvaTraProduct()) {
                        cardViews.myFeedEntryLayout.setVisibility(View.VISIBLE);
                    } else {
                        cardViews.myFeedEntryLayout.setVisibility(View.GONE);
                    }
                    // Launches from the context captured by this bind rather than the mContext
                    // field.
                    cardViews.myFeedEntryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyMomentActivity.launch((Activity) context);
                        }
                    });
                    // The adapter is created once and attached, with a horizontal layout manager,
                    // to any moments list that does not already hold it.
                    if (mMomentAdapter == null) {
                        mMomentAdapter = new MomentAdapter(mContext, mMomentData);
                    }
                    if (cardViews.momentsList.getAdapter() != mMomentAdapter) {
                        cardViews.momentsList.setAdapter(mMomentAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        cardViews.momentsList.setLayoutManager(layoutManager);
                    }
                    // Reassigned even right after creation, so a reused adapter shows this bind's
                    // list; notifyDataSetChanged then redraws every cell.
                    mMomentAdapter.mCards = mMomentData;
                    mMomentAdapter.notifyDataSetChanged();
                }
            }

            ClassifyBaseHelper mClassifyHelper = CalvaTraAppFlavor.getClassifyHelper(mContext);
            List<ClassifyBo> items = mClassifyHelper.getItems();
            if (mPersonalAdapter.dataList != null) {
                mPersonalAdapter.dataList.clear();
            }
            mPersonalAdapter.dataList = items;
            // The grid is given the full height of all its rows, so it never scrolls itself
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3) {
                          @Override
                          public boolean canScrollVertically() {
                              return false;
                          }
            };
            cardViews.personalItemList.setLayoutManager(layoutManager);
            cardViews.personalItemList.setAdapter(mPersonalAdapter);
            // Height is the helper's level times 102dp, so a level of 2 at 3x density gives 2 *
            // 306 = 612px; the width fills the parent.
            cardViews.personalItemList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                  .LayoutParams.MATCH_PARENT, mClassifyHelper.getLevel() * DimenUtils.dpToPx(102.0F)));
        }
        return view;
    }

    /**
     * Static description of onClick(View), used to build the join point that is handed to the
     * click aspect.
     */
    private static final JoinPoint.StaticPart CLICK_JOIN_POINT;

    static {
        // Built once at class load.
        Factory factory = new Factory("PersonalFixedItemCard.java", PersonalFixedItemCard.class);
        CLICK_JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig
                ("1", "onClick", "com.cmcm.homepage.view.card.PersonalFixedItemCard", "android.view.View", "v", "", "void"), 239);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(CLICK_JOIN_POINT, this, this, view);
        JoinPoint joinPoint = point;
        try {
            switch (view.getId()) {
                case R.id.personal_fans_layout:
                case R.id.personal_followers_new_tag_tv:
                    FavorActivity.openFollowers((Activity) mContext, 2);
                    // The follower event is sent only for a positive delta, with the current
                    // follower count and the delta; 120 followers and a delta of 5 send
                    // followers=120, gap=5.
                    int deltaFollows = MyAttributeBaseFragment.getNewFollowerDeltaCount();
                    if (deltaFollows > 0) {
                        BaseTracer tracer = new BaseTracerImpl("kewl_40020");
                        tracer.set("followers", AccountManager.getInstance().getCurrentInfo().followerCount);
                        tracer.set("gap", deltaFollows);
                        tracer.report();
                    }
                    ConfigManager.getInstance();
                    // The current follower count is saved under last_followers_tag on every
                    // followers tap, whether or not the delta was positive.
                    ConfigManager.setIntValue("last_followers_tag", AccountManager.getInstance().getCurrentInfo().followerCount);
                    PostALGDataUtil.postAction(1511);
                    return;
                case R.id.personal_following_layout:
                    new BaseTracerImpl("kewl_40007").report();
                    FavorActivity.openFollowing((Activity) mContext);
                    PostALGDataUtil.postAction(1512);
                    return;
                default:
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    /**
     * Sends one video-moment event, with tag as "types" and action as "action"; the shoot button
     * sends (2, 3).
     */
    static void reportMomentEvent(int tag, int action) {
        BaseTracer tracer = new BaseTracerImpl("kewl_prodfile_videomoment");
        tracer.set("types", tag);
        tracer.set("action", action);
        tracer.report();
    }
}
