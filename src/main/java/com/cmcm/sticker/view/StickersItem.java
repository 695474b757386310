package com.cmcm.sticker.view;

import com.cm.show.pages.photo.camera.face.StickerBean;

/**
 * A sticker of the broadcaster's sticker panel: the sticker with its icon, the anchor level that
 * unlocks it, and its state in the panel (1 normal, 2 not downloaded, 3 download failed, 4
 * downloading, 5 selected). The id "0" is the panel's "no sticker" item.
 */
public class StickersItem extends StickerBean {
    private String bitmapPath;
    private int anchorLevel;
    private byte status = 1;

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
