package com.ralviria.recordlib.service.core;

/**
 * What the recorder found when it chose the camera preview for this device: whether the device's
 * CPU, or its model, is one of those that need the preview set up the other way. The broadcast
 * start report carries both.
 */
public class CameraPreviewHelper {
    public static boolean isCludeCPU = false;
    public static boolean isCludeMODEL = false;
}
