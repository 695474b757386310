/*
 * Declares a guide manager that implements IGuideManager and carries an empty nested listener
 * interface.
 */
package com.cmcm.homepage.guide;

public class DefaultGuideManager implements IGuideManager {

    public interface OnGuideListener {
    }
}
