package com.cmcm.dynamic.view.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.util.ClassLevelUtil;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens the star-level page for the row's account when the class-level area is tapped.
 */
class RecommendFollowAdapter$1 implements OnClickListener {
    // Join point of onClick, reported to the click tracking aspect
    private static final JoinPoint.StaticPart onClickStaticPart;
    final /* synthetic */ RecommendFollowAdapter this$0;
    final /* synthetic */ AccountInfo val$account;

    RecommendFollowAdapter$1(RecommendFollowAdapter adapter, AccountInfo account) {
        this.this$0 = adapter;
        this.val$account = account;
    }

    @Override
    public void onClick(View view) {
        // The tracking aspect is told in finally, so a click is reported even when launching the
        // page throws.
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                ActivityAct.launchWithoutCloseBar(this.this$0.context, ClassLevelUtil.getStarIndexUrlWithUid(this.val$account.uid), "");
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, escapes onClick unchanged through the generic rethrow.
            throw rethrow(thrown);
        }
    }

    static {
        // The last argument of makeSJP is a source line number reported with the join point; it
        // does not change behavior.
        Factory factory = new Factory("RecommendFollowAdapter.java", RecommendFollowAdapter$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.dynamic.view.adapter.RecommendFollowAdapter$1", "android.view.View", "v", "", "void"), 149);
    }

    // Rethrows the throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
