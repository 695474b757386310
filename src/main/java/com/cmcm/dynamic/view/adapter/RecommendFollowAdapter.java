/*
 * Binds the recommended anchors in the public mFriends list into guide_follow_item rows showing
 * avatar, name, fan count, signature, live tag, anchor level and a check mark. Each bind attaches
 * three fresh click listeners that capture that row's data. The level block opens a star-level
 * page, the follow area toggles the check mark, and the rest of the row opens the anchor's
 * profile. The selection lives in each AnchorFriend's ship field, not in the views, so a recycled
 * row redraws whatever ship holds. Each listener reports its click to the tracking aspect in a
 * finally block, so the report is sent even when the work throws.
 */
package com.cmcm.dynamic.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.ClassLevelUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RecommendFollowAdapter extends BaseAdapter {
    /**
     * Callers fill and change this list directly; the adapter neither copies it nor checks for
     * null, and getCount and getView read it live.
     */
    public List<AnchorFriend> mFriends = new ArrayList();
    Context context;

    public RecommendFollowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every position gives a null item and id 0, so rows can be reached only through mFriends,
     * never through getItem or stable ids.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public int getCount() {
        return this.mFriends.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is kept, so each bind looks every child up again by id. The row is
        // inflated without a parent.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.guide_follow_item, null);
        }

        // A position outside 0..size-1 or a null friend returns the view unbound, so a recycled
        // view would still show the previous row's data.
        if (convertView != null && position < this.mFriends.size() && position >= 0) {
            AnchorFriend friend = this.mFriends.get(position);
            if (friend != null) {
                final AccountInfo account = friend.account;
                RoundImageView avatarView = (RoundImageView)convertView.findViewById(R.id.guide_follow_avatar);
                // friend.account is dereferenced without a null check, so every AnchorFriend in
                // the list needs an account.
                avatarView.displayImage(account.face, R.drawable.default_icon);
                avatarView.setVirefiedType(account.verifiedStatus);
                TextView nameView = (TextView)convertView.findViewById(R.id.guide_follow_name);
                nameView.setText(StringUtil.formatNickname(account.nickname));
                ImageView levelBgView = (ImageView)convertView.findViewById(R.id.user_level_bg);
                // The level is drawn as a bitmap built from account.level cast to int, which is
                // why the number text below is cleared.
                levelBgView.setImageBitmap(Commons.getAvatarBitmap((int)account.level));
                TextView levelNumberView = (TextView)convertView.findViewById(R.id.user_level_number);
                levelNumberView.setText("");
                TextView fansView = (TextView)convertView.findViewById(R.id.guide_follow_fans);
                fansView.setText(String.valueOf(account.followerCount));
                TextView descView = (TextView)convertView.findViewById(R.id.guide_follow_desc);
                descView.setText(AccountInfo.getStringOrDefault(account.signature, BloodEyeApplication.getInstance().getString(com.cmcm.chat.R.string.sign_default)));
                TextView liveTagView = (TextView)convertView.findViewById(R.id.follow_live_tag);
                // The live tag is shown only when account.isLoggedIn is true and is removed from
                // the layout otherwise.
                liveTagView.setVisibility(account.isLoggedIn?View.VISIBLE:View.GONE);
                ImageView checkedView = (ImageView)convertView.findViewById(R.id.following_checked);
                // Only ship value 1 shows the mark. Any other value, such as 0, makes it
                // INVISIBLE, which keeps its space so the row layout does not shift when it is
                // toggled.
                if(friend.ship == 1){
                    checkedView.setVisibility(View.VISIBLE);
                }else{
                    checkedView.setVisibility(View.INVISIBLE);
                }
                /* 用户等级 */
                View ll_class_level = convertView.findViewById(R.id.ll_class_level);
                ImageView personal_class_img = (ImageView)convertView.findViewById(R.id.personal_class_img);
                TextView personal_class_name_tv = (TextView)convertView.findViewById(R.id.personal_class_name_tv);
                // A new listener is made on each bind, so a recycled view never keeps a listener
                // that points to an earlier row's account.
                ll_class_level.setOnClickListener(new StarLevelClickListener(this, account));

                ll_class_level.setVisibility(View.VISIBLE);
                personal_class_img.setImageResource(Commons.getLevelResId(account.anchorLevel));
                personal_class_name_tv.setText(Commons.getLevelText(account.anchorLevel));

                View followArea = convertView.findViewById(R.id.follow_area);
                // The tag mirrors ship and uid for this row; FriendCheckClickListener reads it and
                // flips checked.
                FollowItemValue v = new FollowItemValue();
                v.checked = friend.ship == 1;
                v.userId = account.uid;
                followArea.setTag(v);

                followArea.setOnClickListener(new FriendCheckClickListener(this, friend));

                // The whole row opens the profile. The follow area and the level block have their
                // own listeners, so taps on them do not reach this one.
                convertView.setOnClickListener(new ProfileClickListener(this, account));
            }
        }

        return convertView;
    }

    /**
     * Opens the star-level web page for the captured account's uid, using the adapter's context.
     */
    static class StarLevelClickListener implements OnClickListener {
        // Join point of onClick, reported to the click tracking aspect
        private static final JoinPoint.StaticPart onClickStaticPart;
        final RecommendFollowAdapter adapter;
        final AccountInfo account;

        StarLevelClickListener(RecommendFollowAdapter adapter, AccountInfo account) {
            this.adapter = adapter;
            this.account = account;
        }

        @Override
        public void onClick(View view) {
            try {
                // The join point is built before the work so that the finally block can report it
                // whether the launch returns or throws.
                JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
                try {
                    ActivityAct.launchWithoutCloseBar(this.adapter.context, ClassLevelUtil.getStarIndexUrlWithUid(this.account.uid), "");
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable thrown) {
                // The generic rethrow lets any Throwable caught here, checked or not, pass out
                // unchanged without being declared. Its return type lets the call be written as a
                // throw statement.
                throw rethrow(thrown);
            }
        }

        static {
            Factory factory = new Factory("RecommendFollowAdapter.java", StarLevelClickListener.class);
            // The static part describes onClick's signature for the tracking aspect. It is built
            // once per class when the class loads.
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.dynamic.view.adapter.RecommendFollowAdapter$StarLevelClickListener", "android.view.View", "v", "", "void"), 149);
        }

        // Rethrows the throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static class FriendCheckClickListener implements OnClickListener {
        // Join point of onClick, reported to the click tracking aspect
        private static final JoinPoint.StaticPart onClickStaticPart;
        final AnchorFriend friend;
        final RecommendFollowAdapter adapter;

        FriendCheckClickListener(RecommendFollowAdapter adapter, AnchorFriend friend) {
            this.adapter = adapter;
            this.friend = friend;
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
                try {
                    // When no user is logged in, the login screen opens and the selection is left
                    // unchanged.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        LoginMainAct.start(BloodEyeApplication.getInstance(), 2, 4);
                    } else {
                        Object tagObj = view.getTag();
                        // Only the FollowItemValue tag set in getView is acted on; any other tag
                        // makes the click do nothing beyond being reported.
                        if (tagObj != null && tagObj instanceof FollowItemValue) {
                            FollowItemValue v = (FollowItemValue) tagObj;
                            v.checked = !v.checked;
                            // findViewById searches only the clicked view and its descendants, so
                            // the check mark must sit inside the follow_area layout.
                            ImageView circleIV = view.findViewById(R.id.following_checked);
                            if(circleIV.getVisibility() != View.VISIBLE){
                                circleIV.setVisibility(View.VISIBLE);
                            }else{
                                circleIV.setVisibility(View.INVISIBLE);
                            }
                            // ship is taken from the new visibility. For example, a visible mark
                            // becomes INVISIBLE and ship becomes 0, so the next getView draws the
                            // same state.
                            friend.ship = circleIV.getVisibility() == View.VISIBLE ? 1 : 0;
                        }
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        static {
            Factory factory = new Factory("RecommendFollowAdapter.java", FriendCheckClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.dynamic.view.adapter.RecommendFollowAdapter$FriendCheckClickListener", "android.view.View", "v", "", "void"), 167);
        }

        // Rethrows the throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Opens the anchor page, with video, for the captured account. An empty or null uid makes the
     * tap do nothing.
     */
    static class ProfileClickListener implements OnClickListener {
        // Join point of onClick, reported to the click tracking aspect
        private static final JoinPoint.StaticPart onClickStaticPart;
        final RecommendFollowAdapter adapter;
        final AccountInfo account;

        ProfileClickListener(RecommendFollowAdapter adapter, AccountInfo account) {
            this.adapter = adapter;
            this.account = account;
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
                try {
                    String userId = this.account.uid;
                    if (!TextUtils.isEmpty(userId)) {
                        AnchorAct.startWithVideo(this.adapter.context, userId, null, 7, true);
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        static {
            Factory factory = new Factory("RecommendFollowAdapter.java", ProfileClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.dynamic.view.adapter.RecommendFollowAdapter$ProfileClickListener", "android.view.View", "v", "", "void"), 188);
        }

        // Rethrows the throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
