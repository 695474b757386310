package com.torrovex.cmvideo.chat.activity;

/**
 * The states of the room's gift game (the level template game) that the gift panel's hint
 * follows.
 */
public class ChatGiftEnum {

    public enum GameState {
        /** The game has finished; the panel shows no game hint. */
        DISABLED,
        /** Waiting for the game to start. */
        WAITING,
        /** Running: the hint tells the gap to the top gifter. */
        PLAYING,
        /** About to end. */
        DYING
    }
}
