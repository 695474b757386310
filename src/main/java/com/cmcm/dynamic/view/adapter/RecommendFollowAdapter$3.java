package com.cmcm.dynamic.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens the account's profile page when the whole row is tapped.
 */
class RecommendFollowAdapter$3 implements OnClickListener {
    // Join point of onClick, reported to the click tracking aspect
    private static final JoinPoint.StaticPart onClickStaticPart;
    final /* synthetic */ RecommendFollowAdapter this$0;
    final /* synthetic */ AccountInfo val$account;

    RecommendFollowAdapter$3(RecommendFollowAdapter adapter, AccountInfo account) {
        this.this$0 = adapter;
        this.val$account = account;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                String userId = this.val$account.uid;
                // An empty or null userId does nothing, so rows without an id stay inert but are
                // still reported.
                if (!TextUtils.isEmpty(userId)) {
                    AnchorAct.startWithVideo(this.this$0.context, userId, null, 7, true);
                }
            } finally {
                // The aspect gets the join point whether or not the page was started.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // Lets any throwable pass unwrapped through a method that declares none.
            throw rethrow(thrown);
        }
    }

    static {
        Factory factory = new Factory("RecommendFollowAdapter.java", RecommendFollowAdapter$3.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.dynamic.view.adapter.RecommendFollowAdapter$3", "android.view.View", "v", "", "void"), 188);
    }

    // Rethrows the throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
