package com.cm.show.pages.photo.camera.face;

/**
 * The layer of face stickers over the camera picture.
 */
public class FaceLayer {

    /** Told to show the face sticker whose material is at the given url. */
    public interface FaceShowCallback {
        void onShowFace(String url);
    }
}
