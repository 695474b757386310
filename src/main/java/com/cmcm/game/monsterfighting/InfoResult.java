package com.cmcm.game.monsterfighting;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a room's monster fight stands: the activity and its info, its kind, the monster (id, level,
 * resource tag and the resource package's url), the status (1 counting down to the fight, 2
 * fighting, 3 defeated), the seconds left to show, the monster's volume left of its total, the
 * entrance's order and weight among the room's entrances, the fight's configuration and its
 * weapons.
 */
public class InfoResult {
    public String actId = "";
    public String infoId = "";
    public int type;
    public String monsterId = "";
    public int level;
    public String monsterResTag = "";
    public String resUrl = "";
    public int status;
    public long leftShowTime;
    public long volumeLeft;
    public long volumeTotal;
    public int entranceOrder;
    public int entranceWeight;
    public GameConfig gameConfig = new GameConfig();
    /** What the server gave with the info, handed back with a weapon's choice. */
    public String extraInfo = "";
    public List<Weapon> weapons = new ArrayList<>();

    /** The monster's volume left, never below 0 nor above its total when the total is known. */
    public void updateVolumeLeft(long left) {
        long value = Math.max(0L, left);
        volumeLeft = volumeTotal > 0 ? Math.min(value, volumeTotal) : value;
    }

    @Override
    public String toString() {
        return "InfoResult{actId=" + actId + ", infoId=" + infoId + ", status=" + status + ", level=" + level
                + ", volume=" + volumeLeft + "/" + volumeTotal + "}";
    }
}
