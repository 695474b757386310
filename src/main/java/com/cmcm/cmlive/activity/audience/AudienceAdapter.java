/*
 * Feeds a RecyclerView with audience entries, plus a header slot at position 0 when a head view is
 * set and a footer slot that is always last. View types 2, 0 and 1 route creation to the header,
 * row and footer holders, and binding fills each row from the entry at its layout position minus
 * the header offset. A tap on a row's follow button reaches the adapter's own onClick, which flips
 * the entry's relation and calls FollowCommonManager.follow. Its callbacks sync the list, post an
 * AudienceFollowEvent on EventBus and refresh the rows. Each click body runs inside try/finally,
 * so the analytics aspect always gets the join point built in the static block.
 */
package com.cmcm.cmlive.activity.audience;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.audience.model.bean.AudienceBeanDetail;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.user.viplevel.VipLevelView;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The adapter is itself the click listener for every follow button, so one onClick serves all rows
 * and finds its entry through the button's tag.
 */
public class AudienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {
    /**
     * Describes the adapter's own onClick, built once in the static block below.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;
    // join points for the click listeners of the header and of each audience row
    private static final JoinPoint.StaticPart headClickJoinPoint;
    private static final JoinPoint.StaticPart itemClickJoinPoint;
    /**
     * Set from outside to mark that no more pages will load. The footer reads it only when
     * binding, so a change shows after the footer is rebound.
     */
    public boolean isEnd = false;
    private Activity activity;
    private List<AudienceBeanDetail> audienceList;
    /**
     * Used only to post notifyDataSetChanged after a successful follow request.
     */
    private Handler handler = null;
    public onUserIconClickListener userIconClickListener;
    /**
     * Value 1 shows the VIP level view and picks event 5028 on follow. Any other value shows the
     * plain level image and picks 5029.
     */
    private int pageType;
    /**
     * Only checked against null, to switch the header slot on and shift rows by one. The header
     * row inflates its own layout and never attaches this view.
     */
    public View headView;

    /**
     * Starts with an empty list, so the first layout holds only the footer.
     */
    public AudienceAdapter(int type, Activity activity) {
        this.audienceList = new ArrayList<>();
        this.pageType = type;
        this.activity = activity;
        handler = HandlerUtils.getHandler(activity);
    }

    /**
     * Announces an insert at position 0, because the header takes that slot and pushes every row
     * and the footer down by one.
     */
    public final void setHeadView(View headView) {
        this.headView = headView;
        notifyItemInserted(0);
    }

    /**
     * Null or empty input is ignored. No notify call is made here or in clearAudiences, so callers
     * must refresh the adapter after changing the list.
     */
    public final void addAudiences(List<AudienceBeanDetail> beanDetails) {
        if (beanDetails != null && beanDetails.size() > 0) {
            audienceList.addAll(beanDetails);
        }
    }

    public final void clearAudiences() {
        if (audienceList != null) {
            audienceList.clear();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the footer and 2 is the header. Any other value, including the default 0,
        // inflates an audience row.
        if (viewType == 1) {
            View loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_audience_foot,
                    parent, false);
            return new FootViewHolder(loadMoreView);
        } else if (viewType == 2) {
            View loadMoreView = LayoutInflater.from(activity).inflate(R.layout.item_audience_head,
                    parent, false);
            return new HeadViewHolder(loadMoreView);
        }
        View itemAudienceView = LayoutInflater.from(activity).inflate(R.layout.item_audience,
                parent, false);
        return new AudienceViewHolder(itemAudienceView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer's look depends only on the item count and isEnd.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            if (getItemCount() == 1) {//观众为0
                footViewHolder.loadText.setVisibility(View.GONE);
                footViewHolder.progressBar.setVisibility(View.GONE);
            } else if (isEnd || getItemCount() < 6) {
                footViewHolder.progressBar.setVisibility(View.GONE);
                footViewHolder.loadText.setVisibility(View.VISIBLE);
            } else {
                footViewHolder.progressBar.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof HeadViewHolder) {
            // The listener is set again on every bind, and it replaces the previous one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JoinPoint joinPoint = Factory.makeJP(headClickJoinPoint, this, this, view);
                    try {
                        PostALGDataUtil.postEvent(5025);
                        ActivityAct.launch(activity, ServerAddressUtils.getVipUrl(), true);
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    }
                }

            });

        } else if (holder instanceof AudienceViewHolder) {
            final AudienceViewHolder audienceViewHolder = (AudienceViewHolder) holder;
            // Clicks are told apart by view id in onClick, and the entry is read from the tag set
            // further down.
            audienceViewHolder.followButton.setOnClickListener(this);
            // Recomputed from the layout position rather than the adapter position. With a header,
            // layout position 3 maps to list index 2.
            position = audienceViewHolder.getLayoutPosition() - (headView != null ? 1 : 0);
            final int p = position;
            final AudienceBeanDetail beanDetail = audienceList.get(position);
            audienceViewHolder.avatarView.displayImage(beanDetail.face, R.drawable.default_round_img);
            audienceViewHolder.nameView.setText(beanDetail.uname);

            if (pageType == 1) {
                //豪华用户显示逻辑
                audienceViewHolder.levelView.setVisibility(View.GONE);
                audienceViewHolder.vipLevelView.setVisibility(View.VISIBLE);
                audienceViewHolder.vipLevelView.setVipLevelInfo(beanDetail.vipInfo);
            } else {
                audienceViewHolder.vipLevelView.setVisibility(View.GONE);
                audienceViewHolder.levelView.setVisibility(View.VISIBLE);
                activity.getResources();
                UserUtils.setLevelImage(audienceViewHolder.levelView, beanDetail.level);
            }

            // An empty badge or effect URL makes the view display resource 0 instead of a URL.
            // This matters because holders are recycled, and a stale image from another user would
            // otherwise stay visible.
            if (TextUtils.isEmpty(beanDetail.wornBadge)) {
                audienceViewHolder.badgeView.displayImage(0);
            } else {
                audienceViewHolder.badgeView.displayImage(beanDetail.wornBadge, 0);
            }

            if (TextUtils.isEmpty(beanDetail.headEffectUrl)) {
                audienceViewHolder.bgImageView.displayImage(0);
            } else {
                audienceViewHolder.bgImageView.displayImage(beanDetail.headEffectUrl, 0);
            }

            // Chooses the icon and button background from the entry's follow state, so a refresh
            // after the relation changes redraws them.
            if (beanDetail.isMutual()) {
                audienceViewHolder.followStatusView.setImageResource(R.drawable.following_icon);
                audienceViewHolder.followButton
                        .setBackgroundResource(R.drawable.follow_recommend_live_unfollow_btn_bg);
            } else {
                audienceViewHolder.followStatusView.setImageResource(R.drawable.unfollowing_icon);
                audienceViewHolder.followButton
                        .setBackgroundResource(R.drawable.follow_recommend_live_follow_btn_bg);
            }

            // The logged-in user's own row hides the follow controls. onClick checks the same uid
            // again before sending anything.
            if (TextUtils.equals(beanDetail.uid, AccountManager.getInstance().getAccountId())) {
                audienceViewHolder.followButton.setVisibility(View.GONE);
                audienceViewHolder.followStatusView.setVisibility(View.GONE);

            } else {
                audienceViewHolder.followButton.setVisibility(View.VISIBLE);
                audienceViewHolder.followStatusView.setVisibility(View.VISIBLE);
            }

            // Ties the button to this entry so onClick can read it back after recycling.
            audienceViewHolder.followButton.setTag(beanDetail);
            // Uses the index captured at bind time. If the list changes without a rebind, this
            // index can point to another entry.
            audienceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this, view);
                    try {
                        if (userIconClickListener != null) {
                            userIconClickListener.onUserIconClick(audienceList.get(p));
                        }
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The footer always counts, and the header adds one more. With a head view and 3 entries
        // the count is 5: header 0, rows 1 to 3, footer 4.
        return headView == null ? audienceList.size() + 1 : audienceList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a head view, an empty list gives count 1, so position 0 is the footer.
        if (headView == null) {
            if (position == getItemCount() - 1) {
                return 1;
            }
        } else {
            if (position == 0) {
                return 2;
            }

            if (position == getItemCount() - 1) {
                return 1;
            }

        }
        // The base adapter returns 0 here, which onCreateViewHolder treats as an audience row.
        return super.getItemViewType(position);
    }


    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        try {
            if (v.getId() == R.id.audience_follow) {
                // A return inside the try still runs the finally block, so the aspect is notified
                // even when the login screen opens instead.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    ApplicationDelegate.getInstance().openLogin(ApplicationDelegate.getContext(), 2, 4);
                    return;
                }

                Object tag = v.getTag();
                // Any other tag type, or a missing tag, leaves the click with no effect.
                if (tag instanceof AudienceBeanDetail) {
                    final AudienceBeanDetail beanDetail = (AudienceBeanDetail) tag;

                    if (!TextUtils.equals(AccountManager.getInstance().getAccountId(), beanDetail.uid)) {
                        // The analytics event is sent before the request, whatever its outcome.
                        if (pageType == 1) {
                            PostALGDataUtil.postEvent(5028);
                        } else {
                            PostALGDataUtil.postEvent(5029);
                        }
                        // Flips the follow flag before the request is sent, so the row can show
                        // the new state at once. The flag comes from beanDetail.isMutual() as read before
                        // this line.
                        beanDetail.relation = beanDetail.isMutual() ? 0 : 1;
                        // beanDetail.isMutual() is read after the flip, so the request gets the state
                        // that was just set.
                        FollowCommonManager.follow(beanDetail.uid, beanDetail.isMutual(), 6, new FollowCommonManager.FollowCommonCallBack() {
                            @Override
                            public final void onResult(Object data, boolean follow) {
                                // Both callbacks get the requested flag: onResult comes when the
                                // request succeeded and keeps that state, onFollowChanged when
                                // it was refused and restores the previous one.
                                beanDetail.relation = follow ? 1 : 0;
                                // Copies the callback's relation onto every list entry with the
                                // same uid up to the first match, in case the list holds a
                                // different object for that user.
                                updateFollowState(beanDetail);
                                EventBus.getDefault().post(new AudienceFollowEvent(beanDetail, pageType));
                                // The refresh is posted through the handler instead of being
                                // called inline from the callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudienceAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public final void onFollowChanged(boolean follow) {
                                // Unlike onResult, this sets the opposite of the given flag and
                                // posts the event without refreshing the rows.
                                beanDetail.relation = follow ? 0 : 1;
                                EventBus.getDefault().post(new AudienceFollowEvent(beanDetail, pageType));
                            }
                        });
                    }
                }
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    /**
     * Scans linearly and stops at the first entry with a matching uid, writing relation 1 or 0
     * from the argument's isMutual. Null entries are skipped, and a null argument returns at once.
     */
    public final void updateFollowState(AudienceBeanDetail beanDetail) {
        if (beanDetail == null || audienceList == null) {
            return;
        }
        for (AudienceBeanDetail detail : audienceList) {
            if (detail != null && TextUtils.equals(detail.uid, beanDetail.uid)) {
                if (beanDetail.isMutual()) {
                    detail.relation = 1;
                } else {
                    detail.relation = 0;
                }
                break;
            }
        }
    }

    static {
        // Builds the static descriptions of the three onClick methods the aspect receives: the
        // adapter's own, then the header listener class $1 and the row listener class $2.
        Factory factory = new Factory("AudienceAdapter.java", AudienceAdapter.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.cmcm.cmlive.activity.audience.AudienceAdapter", "android.view.View",
                        "v", "", "void"),
                208);
        Factory headFactory = new Factory("AudienceAdapter.java", AudienceAdapter.class);
        headClickJoinPoint = headFactory.makeSJP("method-execution",
                headFactory.makeMethodSig("1", "onClick",
                        "com.cmcm.cmlive.activity.audience.AudienceAdapter$1", "android.view.View",
                        "v", "", "void"),
                118);
        Factory itemFactory = new Factory("AudienceAdapter.java", AudienceAdapter.class);
        itemClickJoinPoint = itemFactory.makeSJP("method-execution",
                itemFactory.makeMethodSig("1", "onClick",
                        "com.cmcm.cmlive.activity.audience.AudienceAdapter$2", "android.view.View",
                        "v", "", "void"),
                169);
    }

    /**
     * Holds the footer's end-of-list text and progress spinner. onBindViewHolder toggles them.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        ViewGroup bottomView;
        TextView loadText;
        ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            bottomView = (ViewGroup) itemView.findViewById(R.id.bottom_view);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_live_reload);
            loadText = (TextView) itemView.findViewById(R.id.load_text);
        }
    }

    /**
     * Needs no view lookups, because its only behaviour is the click listener set in
     * onBindViewHolder.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches every view an audience row binds, so binding does no lookups.
     */
    final class AudienceViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatarView;
        private TextView nameView;
        private ImageView levelView;
        private View followButton;
        private ImageView followStatusView;
        private RoundImageView badgeView;
        private VipLevelView vipLevelView;
        private LowMemImageView bgImageView;

        public AudienceViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.audience_img);
            nameView = (TextView) itemView.findViewById(R.id.audience_name);
            levelView = (ImageView) itemView.findViewById(R.id.audience_level);
            followButton = itemView.findViewById(R.id.audience_follow);
            followStatusView = (ImageView) itemView.findViewById(R.id.follow_status);
            badgeView = (RoundImageView) itemView.findViewById(R.id.audience_badge);
            vipLevelView = (VipLevelView) itemView.findViewById(R.id.audience_viplevel);
            bgImageView = (LowMemImageView) itemView.findViewById(R.id.audience_img_bg);
        }
    }

    /**
     * Receives the entry of a tapped row. It is called only when userIconClickListener is set.
     */
    public interface onUserIconClickListener {

        void onUserIconClick(AudienceBeanDetail beanDetail);
    }

}
