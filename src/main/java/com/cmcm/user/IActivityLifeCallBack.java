package com.cmcm.user;

/**
 * Lets a list request ask whether the screen that started it is still there before it hands on
 * the result.
 */
public interface IActivityLifeCallBack {
    boolean isActivityAlive();
}
