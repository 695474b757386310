package com.cm.show.pages.photo.camera.face;

import android.content.Context;

/**
 * A face detector that the recorder uses to place face stickers; the build flavor provides it.
 */
public interface IFaceDetect {

    /** Whether the detector can run on this device (its model and libraries are there). */
    boolean isAvailable(Context context);
}
