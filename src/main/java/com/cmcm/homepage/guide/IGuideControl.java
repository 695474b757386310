/*
 * Interface with no methods that IGuideManager extends.
 */
package com.cmcm.homepage.guide;

public interface IGuideControl {
}
