package com.torrovex.cmvideo.chat.activity;

/**
 * Marks a watching room's chat fragment as one that shows the end of the live. Nothing calls a
 * member through it.
 */
public interface IShowEndLiveInterface {
}
