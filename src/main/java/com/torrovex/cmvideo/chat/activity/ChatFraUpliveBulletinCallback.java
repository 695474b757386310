/*
 * Reacts to taps on bulletin board items in the live-hosting chat fragment. It first prepares the
 * fragment's bulletin state and hands the guide the bulletin view's pass rectangle. After 300 ms
 * on the fragment's handler, it reads the tapped view's tag and, by its type, opens a bulletin, a
 * shop or an unavailable notice. When the board hides, it hides the bulletin view.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.torrovex.cmvideo.chat.bulletin.BulletinInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinShopInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinUnableInfo;
import com.torrovex.cmvideo.chat.bulletin.BulletinView;
import com.torrovex.cmvideo.chat.bulletin.view.BulletinBoardFragment;

final class ChatFraUpliveBulletinCallback implements BulletinBoardFragment.BulletinCallback {
    final ChatFraUplive fragment;

    ChatFraUpliveBulletinCallback(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    /**
     * Show.
     *
     * @param view the view
     */
    @Override
    public final void onBulletinClick(final View view) {
        ChatFraUplive.prepareBulletin(this.fragment);
        this.fragment.bulletinGuide.setPassRect(this.fragment.bulletinView.getRectForPass());
        this.fragment.handler.postDelayed(new Runnable() {

            @Override
            public final void run() {
                // The tag is read inside the delayed runnable, so it is whatever the view carries
                // 300 ms after the tap; a tag of any other type, or null, does nothing.
                Object tag = view.getTag();

                if (tag instanceof BulletinInfo.BulletinRes) {
                    BulletinInfo.BulletinRes bulletinRes = (BulletinInfo.BulletinRes) view.getTag();
                    BulletinInfo bulletinInfo = new BulletinInfo();
                    bulletinInfo.res = bulletinRes;
                    bulletinInfo.id = bulletinRes.id;
                    // The position comes from the fragment's current bulletin view, and update()
                    // runs after each coordinate is set.
                    bulletinInfo.x = (int) ChatFraUpliveBulletinCallback.this.fragment.bulletinView.getX();
                    bulletinInfo.update();
                    bulletinInfo.y = (int) ChatFraUpliveBulletinCallback.this.fragment.bulletinView.getY();
                    bulletinInfo.update();
                    // The existing bulletin is cleared first, then the new info with the copied id
                    // and position is shown.
                    ChatFraUplive.clearBulletin(ChatFraUpliveBulletinCallback.this.fragment);
                    ChatFraUplive.showBulletinInfo(ChatFraUpliveBulletinCallback.this.fragment, bulletinInfo);
                } else if (tag instanceof BulletinShopInfo) {
                    BulletinShopInfo shopInfo = (BulletinShopInfo) tag;
                    ChatFraUplive.showBulletinShop(ChatFraUpliveBulletinCallback.this.fragment, shopInfo);
                } else if (tag instanceof BulletinUnableInfo) {
                    ChatFraUplive.showBulletinUnable(ChatFraUpliveBulletinCallback.this.fragment);
                }
            }
        }, 300);
    }

    @Override
    public final void onHide() {
        BulletinView bulletinView = this.fragment.bulletinView;
        // With no bulletin view yet, hiding is simply skipped.
        if (bulletinView != null) {
            bulletinView.setVisibility(View.GONE);
        }
    }
}
