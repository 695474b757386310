package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.torrovex.cmvideo.chat.bulletin.BulletinInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinShopInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinUnableInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinView;
import com.torrovex.cmvideo.chat.bulletin.view.BulletinBoardFragment;

/**
 * Bulletin board callbacks that open the tapped bulletin item or hide the bulletin view.
 */
final class ChatFraUpliveBulletinCallback implements BulletinBoardFragment.BulletinCallback {
    final ChatFraUplive this$0;

    ChatFraUpliveBulletinCallback(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    /**
     * Show.
     *
     * @param view the view
     */
    @Override
    public final void onBulletinClick(final View view) {
        ChatFraUplive.prepareBulletin(this.this$0);
        // The guide's pass-through rect is set from the bulletin view before the delayed step
        // runs.
        this.this$0.bulletinGuide.setPassRect(this.this$0.bulletinView.getRectForPass());
        // The content switch is delayed by 300 ms; the view's tag picks which screen opens next.
        this.this$0.handler.postDelayed(new Runnable() {

            @Override
            public final void run() {
                Object obj = view.getTag();

                // A tag of any other type, or a null tag, opens nothing.
                if (obj instanceof BulletinInfo.BulletinRes) {
                    BulletinInfo.BulletinRes bulletinRes = (BulletinInfo.BulletinRes) view.getTag();
                    BulletinInfo bulletinInfo = new BulletinInfo();
                    bulletinInfo.res = bulletinRes;
                    bulletinInfo.id = bulletinRes.id;
                    // The position is read when the task runs, not when the view was tapped.
                    bulletinInfo.x = (int) ChatFraUpliveBulletinCallback.this.this$0.bulletinView.getX();
                    bulletinInfo.update();
                    bulletinInfo.y = (int) ChatFraUpliveBulletinCallback.this.this$0.bulletinView.getY();
                    bulletinInfo.update();
                    // The current bulletin is cleared before the new one is shown.
                    ChatFraUplive.ClearBulletin(ChatFraUpliveBulletinCallback.this.this$0);
                    ChatFraUplive.ShowBulletinInfo(ChatFraUpliveBulletinCallback.this.this$0, bulletinInfo);
                } else if (obj instanceof BulletinShopInfo) {
                    BulletinShopInfo shopInfo = (BulletinShopInfo) obj;
                    ChatFraUplive.ShowBulletinShop(ChatFraUpliveBulletinCallback.this.this$0, shopInfo);
                } else if (obj instanceof BulletinUnableInfo) {
                    ChatFraUplive.ShowBulletinUnable(ChatFraUpliveBulletinCallback.this.this$0);
                }
            }
        }, 300);
    }

    @Override
    public final void onHide() {
        BulletinView bulletinView = this.this$0.bulletinView;
        // The bulletin view may be absent, so it is null-checked.
        if (bulletinView != null) {
            bulletinView.setVisibility(View.GONE);
        }
    }
}
