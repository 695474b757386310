package com.cmcm.game;

import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;

/**
 * Takes a room's game and event entrances (the notice board, the star-sign event) to its gift
 * panel: a tap on an activity opens the panel on the activity's gifts, while the panel may open
 * (not while the room records, nor while another panel is in the way).
 */
public class GameToGiftManager {

    /** What the manager needs of the room. */
    public interface GameToGiftInterface {
        /** Opens the room's gift panel on the activity of this place type and id. */
        void onGiftAction(int type, String activityId);

        ChatGiftFragmentV2 getGiftFragment();

        /** Whether the gift panel may open now; a panel in the way is closed. */
        boolean isGiftEnabled();

        /** Starts the room's game again (a lost fight's retry). */
        void restartGame();

        boolean isRecording();

        /** Stops the entrance row's scrolling while the panel opens. */
        void onScrollStop();
    }

    private GameToGiftInterface callback;
    /** The activity last tapped, whose place the panel opened on. */
    public GiftActivityInfo activityInfo;

    public GameToGiftManager(GameToGiftInterface callback) {
        this.callback = callback;
    }

    /** An activity's entrance was tapped: the panel opens on its place. */
    public void onActivityInfo(GiftActivityInfo info) {
        if (info == null) {
            return;
        }
        activityInfo = info;
        onActivityEvent(info.placeType, info.placeId);
    }

    /** An activity's event of this place type asks for the gift panel. */
    public void onActivityEvent(int type, String activityId) {
        if (callback == null || callback.getGiftFragment() == null || callback.isRecording() || !callback.isGiftEnabled()) {
            return;
        }
        callback.onScrollStop();
        callback.onGiftAction(type, activityId);
    }
}
