/*
 * Backs a ListView of suggested anchors, each row showing an avatar, nickname, follower and praise
 * counts, and a check mark for whether the user follows them. Follow state lives in one
 * FollowItemValue per AnchorFriend kept in itemValues; it is created from the friend's ship status
 * on first bind and reused on later binds and clicks. Tapping the row opens the anchor's page
 * using the uid stored as the row's tag. Tapping the follow area flips the stored state, updates
 * the check mark and sends the follow change, or opens login when the user is signed out.
 */
package com.cmcm.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.view.RoundImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 引导关注页的list
 */
public class OldGuidFollowAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Static description of onClick, combined with each clicked view into the join point given to
     * the click aspect.
     */
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    private Context context;
    private List<AnchorFriend> friends;
    private boolean showVerified;
    /**
     * Per-friend follow state keyed by the AnchorFriend object, so lookups depend on that class's
     * equals and hashCode; entries are added on first bind and never removed.
     */
    private final Map<AnchorFriend, FollowItemValue> itemValues = new HashMap<AnchorFriend, FollowItemValue>();

    static {
        Factory factory = new Factory("OldGuidFollowAdapter.java", OldGuidFollowAdapter.class);
        ON_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.user.adapter.OldGuidFollowAdapter", "android.view.View",
                        "v", "", "void"), 140);
    }

    public OldGuidFollowAdapter(Context context, List<AnchorFriend> friends) {
        this.context = context;
        this.friends = friends;
    }

    public static class ViewHolder {
        private ImageView checkedIcon;
        private RoundImageView avatar;
        private TextView followersText;
        private TextView nameText;
        private TextView praiseText;
        private View divider;
        private View rootView;
        private RelativeLayout followArea;
    }

    public interface FollowClickCallBack {
    }

    /**
     * A null friends list is shown as empty.
     */
    @Override
    public int getCount() {
        if (this.friends != null) {
            return this.friends.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is derived from the friend's hashCode.
        return (long) this.friends.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountInfo accountInfo;
        View view;
        ViewHolder mHolder;
        accountInfo = ((AnchorFriend) this.friends.get(position)).account;
        // A new row is inflated and its views are looked up once, with this adapter as the click
        // listener for the row and for the follow area; recycled rows reuse the holder stored in
        // the view tag.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.guide_follow_list, null);
            mHolder = new ViewHolder();
            mHolder.avatar = (RoundImageView) view.findViewById(R.id.guide_follow_image);
            mHolder.nameText = (TextView) view.findViewById(R.id.guide_follow_name);
            mHolder.followersText = (TextView) view.findViewById(R.id.guide_follow_followers);
            mHolder.praiseText = (TextView) view.findViewById(R.id.guide_follow_praise_num);
            mHolder.checkedIcon = (ImageView) view.findViewById(R.id.following_checked);
            mHolder.divider = view.findViewById(R.id.guide_follow_divider);
            mHolder.rootView = view.findViewById(R.id.guide_follow_root);
            mHolder.rootView.setOnClickListener(this);
            mHolder.followArea = (RelativeLayout) view.findViewById(R.id.follow_area);
            mHolder.followArea.setOnClickListener(this);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.avatar.displayImage(accountInfo.face, R.drawable.default_icon);
        String userName = accountInfo.nickname;
        // When showVerified is set, nicknames of 20 or more characters are cut to their first 15
        // followed by an ellipsis, so a 22-character name shows 15 characters and then "...".
        if (this.showVerified && !TextUtils.isEmpty(userName) && userName.length() >= 20) {
            userName = userName.substring(0, 15) + "...";
        }
        mHolder.nameText.setText(userName);
        mHolder.followersText.setText(String.valueOf(accountInfo.followerCount));
        mHolder.praiseText.setText(accountInfo.praiseCount);
        // One tag object is kept per friend, so a toggle survives when the row is recycled and rebound.
        FollowItemValue itemValue = this.itemValues.get(this.friends.get(position));
        // The first bind seeds the follow flag from FollowAdapter.isFirstStatus on the friend's
        // ship value and records the uid for later follow calls.
        if (itemValue == null) {
            itemValue = new FollowItemValue();
            itemValue.isFollowed = FollowAdapter.isFirstStatus(((AnchorFriend) this.friends.get(position)).ship);
            itemValue.userId = accountInfo.uid;
            this.itemValues.put(this.friends.get(position), itemValue);
        }
        // The follow area carries the state object and the row root carries the uid; onClick reads
        // these tags back.
        mHolder.followArea.setTag(itemValue);
        mHolder.checkedIcon.setVisibility(itemValue.isFollowed ? View.VISIBLE : View.INVISIBLE);
        mHolder.rootView.setTag(accountInfo.uid);
        // The last row has no divider.
        if (position == this.friends.size() - 1) {
            mHolder.divider.setVisibility(View.GONE);
        } else {
            mHolder.divider.setVisibility(View.VISIBLE);
        }
        if (this.showVerified) {
            mHolder.avatar.setVirefiedType(accountInfo.verifiedStatus);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ON_CLICK_PART, this, this, view);
        try {
            switch (view.getId()) {
                // Row taps open the anchor page for the tagged uid and report an event with kid 3;
                // a tap without a tag does nothing.
                case R.id.guide_follow_root:
                    if (view != null) {
                        Object tUID = view.getTag();
                        if (tUID != null) {
                            AnchorAct.startWithVideo(this.context, tUID.toString(), null, 0, true);
                            BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_30010");
                            baseTracer.set("kid", 3);
                            baseTracer.report();
                            return;
                        }
                        return;
                    }
                    return;
                case R.id.follow_area:
                    // Follow taps need a signed-in user; otherwise the login screen opens from the
                    // application context.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        Object tag = view.getTag();
                        if (tag != null && (tag instanceof FollowItemValue)) {
                            FollowItemValue itemValue = (FollowItemValue) tag;
                            // The shared state object is flipped first, so the next bind of this
                            // friend shows the new value; an event with kid 2 is reported only
                            // when the flip turns following on.
                            itemValue.isFollowed = !itemValue.isFollowed;
                            if (itemValue.isFollowed) {
                                BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_30010");
                                baseTracer.set("kid", 2);
                                baseTracer.report();
                            }
                            ImageView checkedIcon = (ImageView) view.findViewById(R.id.following_checked);
                            // The check icon toggles between VISIBLE and INVISIBLE, so it keeps
                            // its space.
                            checkedIcon.setVisibility(checkedIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                            // The follow request receives the new state and the state object; both
                            // callback methods are empty, so nothing here reverts the check mark,
                            // whatever the result.
                            FollowCommonManager.followWithItem(itemValue.userId, itemValue.isFollowed, itemValue, new FollowCommonManager.FollowCommonCallBack() {
                                @Override
                                public final void onFollowChanged(boolean isUserAction) {
                                }

                                @Override
                                public final void onResult(Object result, boolean follow) {
                                }
                            });
                            return;
                        }
                        return;
                    }
                    LoginMainAct.start(BloodEyeApplication.getContext(), 2, 4);
                    return;
                default:
                    return;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        }
    }
}
