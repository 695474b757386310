/*
 * Package-visible rank entry pairing a name with an integer score.
 */
package com.torrovex.cmvideo.chat.leaderboard;

public class FansgroupRankInfo {

    String name;
    int score;

}
