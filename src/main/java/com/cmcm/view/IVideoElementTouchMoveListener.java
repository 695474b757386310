/*
 * Callback interface with separate touch down, move (integer x and y) and touch up notifications.
 */
package com.cmcm.view;

public interface IVideoElementTouchMoveListener {

    void onTouchDown();

    void onTouchMove(int x, int y);

    void onTouchUp();
}
