/*
 * Helpers for the tag preference page. Two joiners turn the selected entries of FondBo lists into
 * comma-separated id strings. One method plays a pulse animation on an ImageView and then hides
 * it. Two methods send tracer events stamped with the current account id. The methods are static,
 * share no state and need no call order.
 */
package com.cmcm.homepage.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.homepage.bo.FondBo;
import com.cmcm.homepage.bo.FondBroadcastBo;
import com.cmcm.homepage.bo.FondTagBo;
import com.cmcm.user.account.AccountManager;

import java.util.List;

/**
 * 喜好标签页面的 id 拼接与数据埋点工具类  FondUtils
 */

public class FondUtils {


    /**
     * Only type-0 items are used, and of each one only the first broadcast entry is looked at.
     * That entry counts when access_select_status(0,1) returns 1. For example, three such items
     * whose first entries have statuses 1, 0, 1 and ids "7", "8", "9" yield "7,9". Null or empty
     * entries are skipped.
     */
    public static String joinBroadcastIds(List<FondBo> addedRoomList) {
        if (addedRoomList == null || addedRoomList.isEmpty()) {
            return "";
        }
        final StringBuilder idsBuilder = new StringBuilder();
        FondBo fondBo;
        for (int i = 0; i < addedRoomList.size(); i++) {
            fondBo = addedRoomList.get(i);
            if (fondBo == null || fondBo.type != 0 || fondBo.broadcastList == null || fondBo.broadcastList.size() <= 0) {
                continue;
            }
            final FondBroadcastBo broadcastBo = fondBo.broadcastList.get(0);
            if (broadcastBo == null) {
                continue;
            }
            if (broadcastBo.access_select_status(0,1) != 1) {
                continue;
            }
            String broadId = broadcastBo.access_broadcast_id("",1);
            // A separator goes in only once something is already appended, so the string never
            // starts with a comma.
            if (idsBuilder.length() > 0) {
                idsBuilder.append(",");
            }
            idsBuilder.append(broadId);
        }
        return idsBuilder.toString();
    }

    /**
     * Unlike joinBroadcastIds, this reads only the last element of the list. It yields "" unless
     * that element is type 1 with a non-empty tagList, and it then joins the ids of tags whose
     * access_select_status(0,1) is 1.
     */
    public static String joinTagIds(List<FondBo> fondTagList) {
        if (fondTagList == null || fondTagList.isEmpty()) {
            return "";
        }
        final StringBuilder idsBuilder = new StringBuilder();
        // Every element before the last one is ignored.
        final FondBo fondBo = fondTagList.get(fondTagList.size() - 1);
        if (fondBo == null || fondBo.type != 1 || fondBo.tagList == null || fondBo.tagList.size() <= 0) {
            return idsBuilder.toString();
        }
        final List<FondTagBo> fondTagList2 = fondBo.tagList;
        String tagId;
        for (int i = 0; i < fondTagList2.size(); i++) {
            final FondTagBo fondTagBo = fondTagList2.get(i);
            if (fondTagBo == null) {
                continue;
            }
            if (fondTagBo.access_select_status(0,1) != 1) {
                continue;
            }
            tagId = fondTagBo.access_tag_id("",1);
            if (idsBuilder.length() > 0) {
                idsBuilder.append(",");
            }
            idsBuilder.append(tagId);
        }
        return idsBuilder.toString();
    }

    /**
     * 播放缩放渐隐动画，结束后隐藏
     */
    public static void playPulseAnimation(final ImageView view) {
        if (view == null) {
            return;
        }
        // 动画开始前先设为可见
        view.setVisibility(View.VISIBLE);
        // Passing false lets each child keep its own interpolator. The children run on this
        // timeline: 0–200 ms scale 1.0→1.4 with fade-in, 200–300 ms back to 1.0, 300–400 ms up to
        // 1.1, 400–500 ms back to 1.0, then 500–900 ms fade-out.
        final AnimationSet animationSet = new AnimationSet(false);
        // Every scale pivots on the view's centre (0.5, 0.5 relative to itself), so the view
        // pulses in place.
        final ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        final AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        final ScaleAnimation scaleAnimation20 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        final ScaleAnimation scaleAnimation21 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        scaleAnimation1.setDuration(200);
        alphaAnimation1.setDuration(200);
        scaleAnimation2.setDuration(100);
        scaleAnimation2.setStartOffset(200);

        scaleAnimation20.setDuration(100);
        scaleAnimation20.setStartOffset(300);
        scaleAnimation21.setDuration(100);
        scaleAnimation21.setStartOffset(400);

        alphaAnimation2.setDuration(400);
        alphaAnimation2.setStartOffset(500);
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(scaleAnimation2);

        animationSet.addAnimation(scaleAnimation20);
        animationSet.addAnimation(scaleAnimation21);

        animationSet.addAnimation(alphaAnimation2);
        view.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hiding and clearing at the end leaves the view gone without a leftover
                // transformation. The setVisibility call at the top of the method makes it visible
                // again on the next play.
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }
        });
    }

    /**
     * 喜好- 标签页面上报
     */
    public static void reportTagPage(int pageId, int logs) {
        // This records event "kewl_tag_page" with a fixed source of 2 and passes pageId and logs
        // through unchanged.
        final BaseTracer tracer = new BaseTracerImpl("kewl_tag_page");
        tracer.putInt("source", 2);
        tracer.putInt("pageid", pageId);
        tracer.putInt("logs", logs);
        tracer.putString("userid2", AccountManager.getInstance().getAccountId())
                .report();
    }

    /**
     * 喜好- 标签结果上报
     */
    public static void reportTagResult(String face, String tag) {
        // This records event "kewl_tag_result" with the same fixed source of 2, the given face and
        // tag strings, and the account id, then calls report.
        final BaseTracer tracer = new BaseTracerImpl("kewl_tag_result");
        tracer.putInt("source", 2);
        tracer.putString("face",face)
                .putString("tag",tag)
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .report();
    }

}
