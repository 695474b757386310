package com.ralviria.recordlib.service.util;

/**
 * A screen that records: the orientation (Configuration.ORIENTATION_*) it is held in.
 */
public interface OrientationActivity {
    int getOrientation();
}
