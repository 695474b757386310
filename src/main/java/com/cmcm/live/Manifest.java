/*
 * Declares an empty permission holder with no constants.
 */
package com.cmcm.live;

public final class Manifest {
    public static final class permission {
    }
}
