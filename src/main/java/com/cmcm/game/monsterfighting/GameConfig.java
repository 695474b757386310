package com.cmcm.game.monsterfighting;

/** A monster fight's configuration: the page that tells about the fight and its rewards. */
public class GameConfig {
    public String url = "";
}
