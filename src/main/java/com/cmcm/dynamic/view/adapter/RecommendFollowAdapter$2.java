package com.cmcm.dynamic.view.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Toggles a suggested friend's selection; logged-out users are sent to login instead and nothing
 * changes.
 */
class RecommendFollowAdapter$2 implements OnClickListener {
    // Join point of onClick, reported to the click tracking aspect
    private static final JoinPoint.StaticPart onClickStaticPart;
    final /* synthetic */ AnchorFriend val$friend;
    final /* synthetic */ RecommendFollowAdapter this$0;

    RecommendFollowAdapter$2(RecommendFollowAdapter adapter, AnchorFriend friend) {
        this.this$0 = adapter;
        this.val$friend = friend;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginMainAct.start(BloodEyeApplication.getInstance(), 2, 4);
                } else {
                    Object tagObj = view.getTag();
                    // The tag is the FollowItemValue set in getView; without it nothing toggles.
                    if (tagObj != null && tagObj instanceof FollowItemValue) {
                        FollowItemValue v = (FollowItemValue) tagObj;
                        v.checked = !v.checked;
                        // Looked up under the clicked view, so following_checked must be a child
                        // of follow_area or this returns null and the next line fails.
                        ImageView circleIV = view.findViewById(R.id.following_checked);
                        if(circleIV.getVisibility() != View.VISIBLE){
                            circleIV.setVisibility(View.VISIBLE);
                        }else{
                            circleIV.setVisibility(View.INVISIBLE);
                        }
                        // ship follows the visible state, so after a tap on an unchecked row it
                        // becomes 1; the tag's checked and ship can drift apart if they ever start
                        // unequal.
                        val$friend.ship = circleIV.getVisibility() == View.VISIBLE ? 1 : 0;
                    }
                }
            } finally {
                // Reported in finally so the click counts even when a branch throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        Factory factory = new Factory("RecommendFollowAdapter.java", RecommendFollowAdapter$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.dynamic.view.adapter.RecommendFollowAdapter$2", "android.view.View", "v", "", "void"), 167);
    }

    // Rethrows the throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
