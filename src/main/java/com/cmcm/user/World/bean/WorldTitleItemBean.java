package com.cmcm.user.World.bean;

/**
 * The title row above a section of the world and group lists; type names the section (1
 * leaderboard, 2 TWS, 3 around, 4 group live activity, 5 live members, 6 global).
 */
public class WorldTitleItemBean {
    public int type;

    public WorldTitleItemBean(int type) {
        this.type = type;
    }
}
