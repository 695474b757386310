package com.cmcm.game.monsterfighting;

/** A weapon of a monster fight, shown by its icon; chosen by its id, for its cost in coins (null: free). */
public class Weapon {
    public String iconUrl = "";
    public String weaponId = "";
    public Integer cost;
}
