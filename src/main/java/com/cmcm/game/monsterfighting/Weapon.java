package com.cmcm.game.monsterfighting;

/** A weapon of a monster fight, shown by its icon. */
public class Weapon {
    public String iconUrl = "";
}
