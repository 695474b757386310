/*
 * Holds a single private static Object named LOCK, with no methods.
 */
package com.sensetime.sensearsourcemanager.download;

public class DownloadLock {
    private static Object LOCK = new Object();
}
