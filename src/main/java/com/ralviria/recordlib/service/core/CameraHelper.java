package com.ralviria.recordlib.service.core;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.List;

/**
 * The camera's count and the choice of its preview size.
 */
public class CameraHelper {

    private CameraHelper() {
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Sets on parameters the supported preview size nearest to width x height (the camera's
     * landscape size, the long side first) and returns it; among sizes as near, the larger one.
     * The surface the preview shows on does not change the choice.
     */
    public static Camera.Size setupPreviewParams(Camera.Parameters parameters, int width, int height, SurfaceView surfaceView) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        long bestDistance = Long.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                long distance = Math.abs((long) size.width * size.height - (long) width * height)
                        + Math.abs((long) size.width * height - (long) size.height * width);
                if (best == null || distance < bestDistance
                        || (distance == bestDistance && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDistance = distance;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            return best;
        }
        return parameters.getPreviewSize();
    }
}
