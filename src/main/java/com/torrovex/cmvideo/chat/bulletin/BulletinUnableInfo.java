package com.torrovex.cmvideo.chat.bulletin;

/**
 * A bulletin board item the host may not use yet, with why.
 */
public class BulletinUnableInfo {
    public String reason = "";
}
