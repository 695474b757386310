/*
 * Handles the anchor sticker list. On success it starts downloads for up to the first four
 * stickers. For an account with no counted up-lives that isNewLiverOrCs, and when StickerManager
 * is enabled, it preloads the sticker whose id matches stickerId, or else the first sticker.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.show.pages.photo.camera.face.StickerManager;
import com.cmcm.sticker.view.StickersItem;
import com.cmcm.user.account.AccountInfo;
import com.torrovex.cmvideo.chat.msgcontent.AnchorStickerListMessage;

import java.util.ArrayList;

final class UpLiveActivityStickerListCallback implements AsyncActionCallback {
    final AccountInfo accountInfo;
    final String stickerId;
    final UpLiveActivity activity;

    UpLiveActivityStickerListCallback(UpLiveActivity upLiveActivity, AccountInfo accountInfo, String stickerId) {
        this.activity = upLiveActivity;
        this.accountInfo = accountInfo;
        this.stickerId = stickerId;
    }

    @Override
    public final void onResult(int result, Object resultMsg) {
        // Any other result code or message type is ignored.
        if (result == 1 && (resultMsg instanceof AnchorStickerListMessage.Result)) {
            ArrayList<StickersItem> stickers = ((AnchorStickerListMessage.Result) resultMsg).stickers;
            // The bound is min(size, 4). Example: seven stickers start four downloads, and two
            // stickers start two.
            for (int i = 0; i < (stickers.size() > 4 ? 4 : stickers.size()); i++) {
                UpLiveActivity.downloadSticker(stickers.get(i));
            }
            // getUpliveTimes(uid) <= 0 limits the preload to accounts with no recorded up-lives.
            if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getUpliveTimes(this.accountInfo.uid) <= 0 && this.accountInfo.isNewLiverOrCs() && StickerManager.isEnabled()) {
                for (StickersItem item : stickers) {
                    // The first matching id wins and returns at once, which skips the fallback
                    // below.
                    if (item != null && item.id.equals(this.stickerId)) {
                        this.activity.preloadSticker(item);
                        return;
                    }
                }
                // With no match, the first sticker is preloaded if the list is not empty.
                if (stickers.size() > 0) {
                    this.activity.preloadSticker(stickers.get(0));
                }
            }
        }
    }
}
