/*
 * Empty interface that extends IGuideControl and that DefaultGuideManager implements.
 */
package com.cmcm.homepage.guide;

public interface IGuideManager extends IGuideControl {
}
