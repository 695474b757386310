package com.cmcm.game.pkgame.data;

import java.util.ArrayList;

/**
 * A PK battle shown as a home or social card: both sides' scores, the state (0 is finished), the
 * winner's user id (empty for a draw) and the avatars of each side's watchers.
 */
public class PKVideoData {

    public int leftScore;

    public int rightScore;

    public int state;

    public String winnerId;

    public ArrayList<String> leftAvatars = new ArrayList<>();

    public ArrayList<String> rightAvatars = new ArrayList<>();
}
