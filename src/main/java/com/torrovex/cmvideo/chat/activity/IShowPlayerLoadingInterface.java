package com.torrovex.cmvideo.chat.activity;

/**
 * Marks a watching room's chat fragment as one that shows the player's loading state. Nothing
 * calls a member through it.
 */
public interface IShowPlayerLoadingInterface {
}
