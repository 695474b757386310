package com.cmcm.record.game;

/**
 * One game category of the game video list: its type id ("gtype"), name, order, status and area.
 * A category made from a name alone has type 0, which lists every game. buildKey and
 * buildDefaultKey name the cards of a category in the home page data.
 */
public class GameType {

    public int type;
    public String name;
    public int order;
    public int status;
    public String area;

    public GameType() {
    }

    public GameType(String name) {
        this.name = name;
    }

    public static String buildKey(int type) {
        return "game_type_" + type;
    }

    /** The key under which a category's video list is kept in the page data. */
    public static String getTypeKey(int type) {
        return buildKey(type);
    }

    public static String buildDefaultKey(int type) {
        return "game_type_default_" + type;
    }
}
