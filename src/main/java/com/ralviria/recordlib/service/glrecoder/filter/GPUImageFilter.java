package com.ralviria.recordlib.service.glrecoder.filter;

/**
 * A picture filter of the GL recorder (a shader drawn over the camera's picture). The renderer is
 * a device this machine lacks: the type is kept for the recorders that hold one, and no filter is
 * drawn.
 */
public class GPUImageFilter {
}
