package com.keniu.security.util;

/**
 * The dp and screen conversions under the name the login and anchor views use; they are those of
 * com.cm.common.common.DimenUtils.
 */
public class DimenUtils extends com.cm.common.common.DimenUtils {
}
