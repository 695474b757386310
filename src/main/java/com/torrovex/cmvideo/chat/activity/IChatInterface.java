package com.torrovex.cmvideo.chat.activity;

/**
 * The type of the room's chat fragments (ChatFraSdk and what extends it). Nothing calls a member
 * through it; the fragments are reached through their own classes.
 */
public interface IChatInterface {
}
