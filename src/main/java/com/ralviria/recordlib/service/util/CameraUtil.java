package com.ralviria.recordlib.service.util;

import android.hardware.Camera;

/**
 * The camera's mounting and the preview rotation that shows its picture upright.
 */
public class CameraUtil {
    /** The camera sensor's orientation (0, 90, 180 or 270), 0 when the camera is unknown. */
    public static int getCameraOrientation(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The rotation for Camera.setDisplayOrientation with the screen turned by displayDegrees; a
     * front camera's picture is mirrored, so its rotation is counted the other way.
     */
    public static int getDisplayOrientation(int displayDegrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + displayDegrees) % 360;
            return (360 - result) % 360;
        }
        return (info.orientation - displayDegrees + 360) % 360;
    }
}
