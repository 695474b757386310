package com.torrovex.cmvideo.chat.leaderboard;

/**
 * Told by the star page of a live that the shown star changed, with the star's page.
 */
public interface StarH5CallBack {
    void onUpdateStar(String starId, String url);
}
