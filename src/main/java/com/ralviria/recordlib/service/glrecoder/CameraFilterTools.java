package com.ralviria.recordlib.service.glrecoder;

/**
 * The beauty filter's strengths (0 off to 1 full): smoothing, fairness, pink and rosy tones, set
 * by the broadcast screen from the cloud settings before the camera starts.
 */
public class CameraFilterTools {
    public static float FILTER_GPU_IMAGE_BILATERAL_EX_SMOOTH = 0f;
    public static float FILTER_GPU_IMAGE_BILATERAL_EX_FARI = 0f;
    public static float FILTER_GPU_IMAGE_BILATERAL_EX_PINK = 0f;
    public static float FILTER_GPU_IMAGE_BILATERAL_EX_ROSY = 0f;
}
