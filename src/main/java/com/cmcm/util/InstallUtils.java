/*
 * Empty class: only a public no-argument constructor, no fields or methods.
 */
package com.cmcm.util;

public class InstallUtils {
    public InstallUtils() {
    }
}
