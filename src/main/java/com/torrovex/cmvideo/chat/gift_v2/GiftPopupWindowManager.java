package com.torrovex.cmvideo.chat.gift_v2;

/**
 * What decides whether a gift preview that finished loading may still show: the area the gift
 * panel shows now, and whether previews are enabled at all.
 */
public class GiftPopupWindowManager {

    /** The area whose gifts the panel shows; empty for none. */
    public String currentArea = "";

    public boolean previewEnabled = true;
}
