package com.cmcm.cmlive.activity;

/**
 * A screen's start-up work, in four stages that run once the app is ready for each: when the user
 * is logged in, once per process, when the account is ready, and when a visitor is ready. A null
 * task skips its stage.
 */
public interface IAsyncInitListener {
    Runnable createFirstInitTask();

    Runnable createSecondInitTask();

    Runnable createThirdInitTask();

    Runnable createFourthInitTask();
}
