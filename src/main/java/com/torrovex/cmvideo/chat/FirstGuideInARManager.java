/*
 * Runs a timed guide for a live broadcast on a Handler: message 0 starts it, and later messages
 * request a guide robot or a level upgrade and end the guide if no gift arrives. While the state
 * is 2, an incoming gift plays as a chain of animations (row slide-in, gift image, hit text, then
 * handler message 102 for the coin flight), each step started by the previous one's listener; the
 * last step hands the gift to the callback. rootView, context, coinAnimLayout and lastGift are
 * shared with those listener classes. Outside state 2, gifts go straight to the callback.
 */
package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.broadcastguide.RequestNewBroadcastLevel2;
import com.torrovex.cmvideo.chat.request.param.RequestNewGuideRobot;
import com.calvatra.immsgmodel.GiftMsgContent;

/**
 *
 * 第一次或者后面的引导
 */
public class FirstGuideInARManager {

    /**
     * Only when true does message 0 schedule the robot and upgrade steps; otherwise the guide
     * reports false after 1 s.
     */
    private boolean isLive;
    private final boolean firstUp;

    Context context;
    View rootView;

    /**
     * Highlight overlay that CoinFlyListener sets and CoinAnimEndListener removes and clears; null
     * while none is shown.
     */
    RelativeLayout coinAnimLayout;

    /**
     * Current step: 0 after start, 2 once the robot request is sent, 3 after the upgrade request;
     * only 2 routes gifts into the animation.
     */
    private int state = 0;
    public String anchorId = "";
    public String extraInfo = "";

    // 引导中收到的礼物
    GiftMsgContent lastGift = null;
    private boolean starGift = false;
    private boolean extendedGuide = false;

    /**
     * callback may be null for onGiftReceived, but the handler calls it unchecked, so it must be
     * non-null before message 0 or 16 is handled.
     */
    public FirstGuideInARManager(Context con, View view, boolean isLive,boolean firstUp,  boolean extendedGuide, IFirstUpLiveGuideCallBack cab) {
        this.callback = cab;
        this.rootView = view;
        this.context = con;
        this.isLive = isLive;
        this.firstUp = firstUp;
        this.extendedGuide = extendedGuide;
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so that thread must
     * have one; messages then run there in order.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    state = 0;
                    if (isLive) {
                        // With both flags set, the upgrade request (3) fires at 30 s, well before
                        // the robot step at 90 s.
                        if(firstUp && extendedGuide){
                            sendEmptyMessageDelayed(3, 30*1000);
                        }
                        // Robot step at 90 s in the extended guide, else at 32 s; gifts animate
                        // only after it has run.
                        int delay = extendedGuide ? 90 * 1000 : 32 * 1000;
                        sendEmptyMessageDelayed(2, delay);

                        callback.onGuideStart();
                    }else {
                        // Not live: no steps are scheduled and the guide reports false one second
                        // later through a posted Runnable, which stop() also removes.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyGuideFinished();
                            }
                        }, 1000);
                    }
                    break;
                case 2:
                    // Without a gift, 103 fires 8 s after this step and schedules 16 another 8 s
                    // on, so the guide ends 16 s later; onGiftReceived removes both messages.
                    state = 2;
                    // 请求引导机器人
                    RequestNewGuideRobot req = new RequestNewGuideRobot(anchorId, new AsyncActionCallback() {
                        @Override
                        public void onResult(int status, Object object) {
                            if (status == RequestNewGuideRobot.SUCCEED && isLive) {
                                RequestNewGuideRobot.RetObject retObject = (RequestNewGuideRobot.RetObject) object;
                                // extraInfo keeps the robot's extra info for callers; it stays as
                                // it was if the request fails.
                                extraInfo = retObject.extra_info;
                            }
                        }
                    });
                    HttpManager.sendRequest(req);
                    new StringBuilder("report net").append(System.currentTimeMillis());

                    // 8秒后检查是否仍在等待礼物
                    handler.sendEmptyMessageDelayed(103, 8 * 1000);
                    break;
                case 3:
                    // 发起引导升级
                    state = 3;
                    // The upgrade result goes only to ReportResultCallback; the state stays 3, so
                    // gifts bypass the animation until message 2 sets state 2.
                    RequestNewBroadcastLevel2 request = new RequestNewBroadcastLevel2(new ReportResultCallback(FirstGuideInARManager.this));
                    HttpManager.sendRequest(request);
                    break;
                // Reached only through 103, when no gift arrived during the robot step; reports
                // true.
                case 16:
                    // 引导结束
                    callback.onGuideState(true);
                    break;
                // Sent by HitTextListener 1.8 s after the hit text; places the gift icon and a
                // hidden coin over the row's gift image and starts the coin chain.
                case 102:
                    // 礼物播放结束， 引导礼物播放
                    ViewGroup firstContainer = (ViewGroup) rootView.findViewById(R.id.firstContainer);
                    View giftImage3 = firstContainer.findViewById(R.id.giftImage3);
                    if (giftImage3 != null) {
                        int[] giftLoc = new int[2];
                        giftImage3.getLocationInWindow(giftLoc);
                        LowMemImageView flyView = new LowMemImageView(context);
                        flyView.displayImage(giftImageUrl, R.drawable.guide_gift_icon);
                        ImageView coinView = new ImageView(context);
                        coinView.setImageResource(R.drawable.k_diamond);
                        coinView.setAlpha(0f);
                        ((ViewGroup) rootView).addView(flyView);
                        ((ViewGroup) rootView).addView(coinView);
                        // These casts need rootView to be a FrameLayout, since addView without
                        // params gives children the parent's default params.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flyView.getLayoutParams();
                        lp.leftMargin = giftLoc[0];
                        // Both views sit 40 dp above the gift image, the coin 60 dp to its right.
                        lp.topMargin = giftLoc[1] - DimenUtils.dpToPx(40);
                        lp.width = DimenUtils.dpToPx(34);
                        lp.height = DimenUtils.dpToPx(34);
                        flyView.setLayoutParams(lp);
                        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) coinView.getLayoutParams();
                        lp2.leftMargin = giftLoc[0] + DimenUtils.dpToPx(60);
                        lp2.topMargin = giftLoc[1] - DimenUtils.dpToPx(40);
                        lp2.width = DimenUtils.dpToPx(34);
                        lp2.height = DimenUtils.dpToPx(34);
                        coinView.setLayoutParams(lp2);
                        coinView.getLocationInWindow(new int[2]);
                        // 计算飞到金币数的坐标
                        ViewGroup giftLayout = (ViewGroup) firstContainer.findViewById(R.id.giftLayout);
                        if (giftLayout != null) {
                            View composView = FirstGuideInARManager.this.rootView;
                            final View coinCountView = composView.findViewById(R.id.kcoin_num);
                            if (coinCountView != null) {
                                int[] countLoc = new int[2];
                                coinCountView.getLocationInWindow(countLoc);
                                // If giftLoc x is 100 and dpToPx(60) is 180, the margin is 280; a
                                // count at x 600 gives translation 320, ending at 600. In y the
                                // end top is countLoc[1] minus dpToPx(34), one coin height above
                                // the count's top.
                                ObjectAnimator anim1 = ObjectAnimator.ofFloat(coinView, View.TRANSLATION_X, 0, (countLoc[0] - giftLoc[0] - DimenUtils.dpToPx(60)));
                                ObjectAnimator anim2 = ObjectAnimator.ofFloat(coinView, View.TRANSLATION_Y, -DimenUtils.dpToPx(34), (countLoc[1] - giftLoc[1] - DimenUtils.dpToPx(34) + DimenUtils.dpToPx(40)));
                                ObjectAnimator anim3 = ObjectAnimator.ofFloat(coinView, View.SCALE_X, 1, 0);
                                ObjectAnimator anim4 = ObjectAnimator.ofFloat(coinView, View.SCALE_Y, 1, 0);

                                // Not started here: CoinProgressListener starts it after the
                                // coin's pop-in, and its end runs CoinFlyListener's leaderboard
                                // highlight.
                                final AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.setDuration(300);
                                animatorSet.addListener(new CoinFlyListener(FirstGuideInARManager.this, firstContainer, coinView));
                                animatorSet.playTogether(anim1, anim2, anim3, anim4);

                                // 500 ms from 1 to 10; the listener treats the exact end value 10
                                // as its trigger.
                                ValueAnimator vAnim = ValueAnimator.ofFloat(1f, 10f);
                                vAnim.setDuration(500);
                                vAnim.addUpdateListener(new CoinProgressListener(flyView, giftLayout, coinView, animatorSet));
                                vAnim.start();
                            }
                        }
                    }
                    break;
                case 103:
                    // Only while still in state 2 is the end scheduled; a switch to state 3 in the
                    // meantime skips it.
                    if (state == 2) {
                        // 仍在等待礼物，8秒后结束引导
                        sendEmptyMessageDelayed(16, 8 * 1000);
                    }
                    break;
            }
        }

        // Reports false to the callback; used on the non-live path of message 0.
        private void notifyGuideFinished() {
            callback.onGuideState(false);
        }
    };

    /**
     * onGuideStart follows message 0 when live; onGuideState gets false when not live and true
     * from message 16; onGiftReceived gets gifts directly outside state 2, or after the animation
     * chain.
     */
    public interface IFirstUpLiveGuideCallBack{
        /**
         * 引导开始
         */
        void onGuideStart();

        /**
         * 礼物收到了
         */
        void onGiftReceived(GiftMsgContent giftMsg);

        /**
         * 引导状态回调；非直播时 result 为 false
         */
        void onGuideState(boolean result);
    }

    IFirstUpLiveGuideCallBack callback;
    /**
     * Icon URL of the gift being animated, set by onGiftReceived and read by message 102.
     */
    private String giftImageUrl;

    /**
     * 获取到 礼物
     */
    public final void onGiftReceived(GiftMsgContent msgContent) {

        // Outside state 2 the gift skips all animation and goes straight to the callback when one
        // is set.
        if (state != 2) {
            if (callback != null) {
                callback.onGiftReceived(msgContent);
            }
            return;
        }

        // Removing 103 and 16 keeps the guide from ending while the gift animates; the gift is
        // stored for CoinAnimEndListener.
        handler.removeMessages(103);
        handler.removeMessages(16);
        lastGift = msgContent;
        starGift = false;
        new StringBuilder("receiveGift").append(state);

        // 展示礼物飞入动画
        String logo = msgContent.getLogo();
        String iconUrl = msgContent.getParam1();
        String name = msgContent.getParam2();
        String giftPic = msgContent.getGiftImage();
        String receiver = msgContent.getName();

        // logo, a gift picture (iconUrl or giftPic), name and receiver must all be non-empty;
        // otherwise no animation starts and this method does not pass the gift on.
        if (!TextUtils.isEmpty(logo) && (!TextUtils.isEmpty(iconUrl) || !TextUtils.isEmpty(giftPic)) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(receiver)) {
            giftImageUrl = iconUrl;
            LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.firstContainer);
            LayoutInflater inflater = (LayoutInflater) ApplicationDelegate.getContext().getSystemService("layout_inflater");
            RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.gift_item_layout, null);
            // The container holds one gift row at a time; the row stays GONE until its text and
            // images are set.
            linearLayout.removeAllViews();
            linearLayout.addView(layout);
            layout.setVisibility(View.GONE);
            RoundImageView send_user_iv = (RoundImageView) layout.findViewById(R.id.portrait);
            FrescoImageWarpper giftImageView = (FrescoImageWarpper) layout.findViewById(R.id.giftImage);
            giftImageView.setVisibility(View.GONE);
            TextView sendUserTv = (TextView) layout.findViewById(R.id.userName);
            TextView giftNameTv = (TextView) layout.findViewById(R.id.giftName);

            View officalGiftImg = layout.findViewById(R.id.rl_offical_gift);
            officalGiftImg.setVisibility(View.VISIBLE);
            send_user_iv.displayImage(logo, R.drawable.default_icon);
            giftNameTv.setText(name);
            RoundImageView giftImageView3 = (RoundImageView)layout.findViewById(R.id.giftImage3);
            if (starGift) {
                giftImageView3.displayImage(iconUrl, R.drawable.guide_star_icon);
            }else{
                giftImageView3.displayImage(iconUrl, R.drawable.guide_gift_icon);
            }
            giftImageView3.setVisibility(View.VISIBLE);
            sendUserTv.setText(receiver);
            // The offset is dpToPx(183): the row slides in from that far left while fading from
            // 0.2 to 1 in 200 ms.
            float offset = DimenUtils.dpToPx(233 - 50);
            layout.setVisibility(View.VISIBLE);
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(layout, View.TRANSLATION_X, new float[] {-offset, 0.0F});
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(layout, View.ALPHA, new float[] {0.2F, 1.0F});
            AnimatorSet showSet = new AnimatorSet();
            showSet.setDuration(200L);
            showSet.playTogether(new Animator[] {translateAnim, alphaAnim});
                // GiftShowListener continues the chain when this set ends.
                showSet.addListener(new GiftShowListener(this, layout));
            showSet.start();
            new StringBuilder("showGiftGuideAni").append(state);
        }
    }

    /**
     * Drops every pending message and posted Runnable; running animations go on, and a finishing
     * HitTextListener can still queue 102 afterwards.
     */
    public final void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
