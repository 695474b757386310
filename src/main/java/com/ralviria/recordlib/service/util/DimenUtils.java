package com.ralviria.recordlib.service.util;

/**
 * The dp and screen conversions under the name the recorder and call views use; they are those of
 * com.cm.common.common.DimenUtils.
 */
public class DimenUtils extends com.cm.common.common.DimenUtils {
}
