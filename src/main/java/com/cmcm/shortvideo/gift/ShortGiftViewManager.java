package com.cmcm.shortvideo.gift;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift bar of a short video being watched (its views are looked up by the page, from the
 * chat_short_gift_* stubs): the top three senders (a tap opens the sender), the count of senders
 * (a tap opens the gift rank), a coin gift and a star gift (a tap sends one to the video's owner)
 * and the message that slides in with the user's gift and its run of sends (x1, x2, ...), gone
 * three seconds after the last one. The gifts and senders come from the work manager.
 */
public class ShortGiftViewManager implements View.OnClickListener, ShortGiftWorkManager.Callback {

    /** The page that shows the bar. */
    public interface ShortGiftViewCallBack {
        void onTopUserClick(ShortGiftTopBean bean);

        void onAction(int action);

        void onShowRank();
    }

    /** The report of a gift sent from the bar, as the page reports its gift button. */
    static final int ACTION_GIFT = 17;
    static final long MESSAGE_SHOW_MS = 3000;

    /** Where the message waits, off the screen's left edge. */
    public static float messageTranslationX;

    public final View rootView;
    public final ShortGiftWorkManager workManager;
    final Handler handler;
    final Activity activity;
    final ShortGiftViewCallBack callBack;

    public final RoundImageView[] topAvatars = new RoundImageView[3];
    public final TextView[] topNames = new TextView[3];
    public final View[] topNameContainers = new View[3];
    public final FrameLayout[] topItems = new FrameLayout[3];
    public View messageContainer;
    public RoundImageView messageUserIcon;
    public FrescoImageWarpper messageGiftIcon;
    public TextView messageHitText;
    public TextView messageContent;
    public final LowMemImageView[] giftIcons = new LowMemImageView[2];
    public View giftListContainer;
    public final TextView[] giftTexts = new TextView[2];
    public final View[] giftContainers = new View[2];
    public final View[] giftItems = new View[2];
    public View totalView;
    public TextView totalText;

    /** The run of sends the message shows, and how many messages were shown. */
    public int comboCount;
    public int comboIndex;
    public boolean messageShowing;
    public String algData;
    /** How many sent gifts to the video. */
    public int boardNum;
    private List<ShortGiftTopBean> tops = new ArrayList<>();
    private boolean shown;

    private final Runnable hideMessage = new Runnable() {
        @Override
        public void run() {
            hideMessage();
        }
    };

    public ShortGiftViewManager(Handler handler, View rootView, Activity activity, String shortVideoId, String ownerUid,
                                String feedId, ShortGiftViewCallBack callBack) {
        this.handler = handler;
        this.rootView = rootView;
        this.activity = activity;
        this.callBack = callBack;
        messageTranslationX = -activity.getResources().getDisplayMetrics().widthPixels;
        workManager = new ShortGiftWorkManager(handler, ownerUid, shortVideoId, feedId, this);
        workManager.loadTop();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < topItems.length; i++) {
            if (v == topItems[i] && i < tops.size()) {
                if (callBack != null) {
                    callBack.onTopUserClick(tops.get(i));
                }
                return;
            }
        }
        for (int i = 0; i < giftIcons.length; i++) {
            if (v == giftIcons[i]) {
                GiftV2 gift = workManager.getGift(i);
                if (gift != null) {
                    workManager.sendGift(gift);
                    if (callBack != null) {
                        callBack.onAction(ACTION_GIFT);
                    }
                }
                return;
            }
        }
        if (v == totalView && callBack != null) {
            callBack.onShowRank();
        }
    }

    @Override
    public void onGiftListLoaded() {
        for (int i = 0; i < giftItems.length; i++) {
            GiftV2 gift = workManager.getGift(i);
            if (giftItems[i] == null) {
                continue;
            }
            giftItems[i].setVisibility(gift == null ? View.GONE : View.VISIBLE);
            if (gift != null) {
                giftIcons[i].displayImage(gift.imageUrl, 0);
                giftTexts[i].setText(String.valueOf(gift.gold));
            }
        }
    }

    @Override
    public void onTopLoaded(List<ShortGiftTopBean> tops, int total) {
        this.tops = tops;
        boardNum = total;
        for (int i = 0; i < topItems.length; i++) {
            if (topItems[i] == null) {
                continue;
            }
            boolean has = i < tops.size();
            topItems[i].setVisibility(has && shown ? View.VISIBLE : View.GONE);
            if (has) {
                topAvatars[i].displayImage(tops.get(i).avatarUrl, R.drawable.default_icon);
                topNames[i].setText(String.valueOf(i + 1));
                topNameContainers[i].setVisibility(View.VISIBLE);
            }
        }
        if (totalText != null) {
            totalText.setText(String.valueOf(total));
        }
    }

    @Override
    public void onGiftSent(GiftV2 gift, int count, boolean sent) {
        if (!sent) {
            ToastUtils.show(activity, R.string.chat_gift_send_failure, 0);
            return;
        }
        if (messageContainer == null) {
            return;
        }
        comboCount = count;
        AccountInfo me = AccountManager.getInstance().getCurrentInfo();
        messageUserIcon.displayImage(me == null ? null : me.face, R.drawable.default_icon);
        messageGiftIcon.displayImage(gift.imageUrl, 0);
        messageContent.setText(gift.name);
        messageHitText.setText("x" + count);
        if (!messageShowing) {
            messageShowing = true;
            comboIndex++;
            messageContainer.setVisibility(View.VISIBLE);
            messageContainer.animate().translationX(0).setDuration(300).start();
        }
        handler.removeCallbacks(hideMessage);
        handler.postDelayed(hideMessage, MESSAGE_SHOW_MS);
    }

    final void hideMessage() {
        handler.removeCallbacks(hideMessage);
        if (!messageShowing) {
            return;
        }
        messageShowing = false;
        comboCount = 0;
        workManager.resetCombo();
        if (messageContainer != null) {
            messageContainer.animate().translationX(messageTranslationX).setDuration(300).start();
        }
    }

    /** The bar shows: gifts, and the senders there are. */
    public void show() {
        shown = true;
        if (giftListContainer != null) {
            giftListContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < topItems.length; i++) {
            if (topItems[i] != null) {
                topItems[i].setVisibility(i < tops.size() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The bar goes away (comments, sharing or the rank are shown). */
    public void hide() {
        shown = false;
        if (giftListContainer != null) {
            giftListContainer.setVisibility(View.GONE);
        }
        for (FrameLayout item : topItems) {
            if (item != null) {
                item.setVisibility(View.GONE);
            }
        }
        hideMessage();
    }

    /** The page goes: no message waits to go away. */
    public void release() {
        handler.removeCallbacks(hideMessage);
        if (messageContainer != null) {
            messageContainer.animate().cancel();
        }
    }
}
